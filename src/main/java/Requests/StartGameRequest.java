/*
 * Sends a player what is needed to start a game: a location, an optional message and a map of
 * named integer stats, marked reliable when built with values.
 */
package Requests;

import com.jme3.math.Vector3f;
import com.jme3.network.serializing.Serializable;

import java.util.HashMap;

@Serializable
public class StartGameRequest extends Request {

    private Vector3f loc;
    private String msg = null;
    private HashMap<String, Integer> stats;

    public StartGameRequest() {
    }

    public StartGameRequest(int id, String msg, Vector3f loc, HashMap<String, Integer> stats) {
        this.msg = msg;
        this.loc = loc;
        this.id = (short) id;
        this.stats = stats;
        setReliable(true);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Vector3f getLoc() {
        return loc;
    }

    public void setLoc(Vector3f loc) {
        this.loc = loc;
    }

    /**
     * Unboxes the map value, so a missing "Lvl" key or a null stats map throws
     * NullPointerException; getXp behaves the same for "Xp".
     */
    public int getLvl() {
        return getStatsValue("Lvl");
    }

    public Integer getStatsValue(String key) {
        return stats.get(key);
    }

    public int getXp() {
        return getStatsValue("Xp");
    }

    @Override
    public String toString() {
        return "StartGameRequest{" + "loc=" + loc + ", msg=" + msg + ", stats=" + stats + '}';
    }
}
