/*
 * Carries what is needed to create a character: position and facing, name, level, map id, an
 * optional aura id and free-form extra text.
 */
package Requests;

import com.jme3.math.Vector3f;
import com.jme3.network.serializing.Serializable;

@Serializable
public class CreateCharacterRequest extends Request {

    private Vector3f loc;
    private Vector3f dir;
    private String name;
    private byte lvl;
    private short gameMapId;
    private boolean fromMonsterMaker;//true when request of creature from Monster Maker 
    /**
     * -1 is the default, and both constructors leave it there; setAuraId narrows its int to short.
     */
    private short auraId = -1;
    private String additionalInfo = null;

    public CreateCharacterRequest() {
    }

    /**
     * Level is narrowed to byte and map id to short, so a level of 200 is stored as -56 and getLvl
     * returns that signed value; loc and dir are kept by reference.
     */
    public CreateCharacterRequest(String name, int id, Vector3f loc, Vector3f dir, int lvl, int gameMapId) {
        this.id = (short) id;
        this.loc = loc;
        this.dir = dir;
        this.name = name;
        this.lvl = (byte) lvl;
        this.gameMapId = (short) gameMapId;
        this.auraId = -1;
        this.additionalInfo = null;
    }

    public int getAuraId() {
        return auraId;
    }

    public void setAuraId(int auraId) {
        this.auraId = (short) auraId;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public boolean isFromMonsterMaker() {
        return fromMonsterMaker;
    }

    public void setFromMonsterMaker(boolean fromMonsterMaker) {
        this.fromMonsterMaker = fromMonsterMaker;
    }

    public Vector3f getDir() {
        return dir;
    }

    public void setDir(Vector3f dir) {
        this.dir = dir;
    }

    public Vector3f getLoc() {
        return loc;
    }

    public void setLoc(Vector3f loc) {
        this.loc = loc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLvl() {
        return lvl;
    }

    /**
     * Unlike the int getters, the level and map setters take the narrow types directly.
     */
    public void setLvl(byte lvl) {
        this.lvl = lvl;
    }

    public int getGameMapId() {
        return gameMapId;
    }

    public void setGameMapId(short gameMapId) {
        this.gameMapId = gameMapId;
    }

    /**
     * Leaves out level, aura, the creator flag and extra info.
     */
    @Override
    public String toString() {
        return "CreateCharacterRequest{" + "id=" + id + ", loc=" + loc + ", dir=" + dir + ", name=" + name + ", mapId=" + gameMapId + '}';
    }
}
