package Requests;

import com.jme3.network.serializing.Serializable;

/**
 * Sent to a client at login: the exported dungeon plan, or null when the server has no plan, and
 * the serial of the running game.
 */
@Serializable
public class EnvLoadRequest extends Request {

    private String[][][] matrix;
    private String gameSerial;

    public EnvLoadRequest() {
    }

    public EnvLoadRequest(String[][][] matrix, String gameSerial) {
        this.matrix = matrix;
        this.gameSerial = gameSerial;
    }

    public EnvLoadRequest(String gameSerial) {
        this(null, gameSerial);
    }

    public String[][][] getMatrix() {
        return matrix;
    }

    public String getGameSerial() {
        return gameSerial;
    }

    @Override
    public String toString() {
        return "EnvLoadRequest{" + "gameSerial=" + gameSerial + '}';
    }
}
