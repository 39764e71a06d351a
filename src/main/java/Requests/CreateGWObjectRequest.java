/*
 * Describes an object to place on a map: position, its own rotation and the map's rotation, map
 * id, key type and object class as byte codes, and open and broken flags. The full constructor
 * sets everything except additionalInfo, which stays -1 unless setAdditionalInfo is called.
 */
package Requests;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.network.serializing.Serializable;

@Serializable
public class CreateGWObjectRequest extends Request {

    private Vector3f loc;
    private Quaternion q;
    private Quaternion mapRotation;
    private int gameMapId;
    private byte keyTypeEnumOrdinal;
    private byte objectClass;
    private boolean open;//if object must be open by default
    private boolean broken;
    private byte additionalInfo = -1;

    public CreateGWObjectRequest() {
    }

    /**
     * The mapQ argument becomes mapRotation; loc and both quaternions are kept by reference.
     */
    public CreateGWObjectRequest(int id, Vector3f loc, Quaternion q, Quaternion mapQ, int gameMapId, byte keyTypeEnumOrdinal, byte objectClass, boolean open, boolean broken) {
        super(id);
        this.loc = loc;
        this.q = q;
        this.gameMapId = gameMapId;
        this.keyTypeEnumOrdinal = keyTypeEnumOrdinal;
        this.objectClass = objectClass;
        this.open = open;
        this.mapRotation = mapQ;
        this.broken = broken;
    }

    /**
     * Omits mapRotation, broken and additionalInfo.
     */
    @Override
    public String toString() {
        return "CreateGWObjectRequest{" + "loc=" + loc + ", q=" + q + ", gameMapId=" + gameMapId + ", keyTypeEnumOrdinal=" + keyTypeEnumOrdinal + ", objectClass=" + objectClass + ", open=" + open + '}';
    }

    public Vector3f getLoc() {
        return loc;
    }

    public void setLoc(Vector3f loc) {
        this.loc = loc;
    }

    public Quaternion getQ() {
        return q;
    }

    public void setQ(Quaternion q) {
        this.q = q;
    }

    public Quaternion getMapRotation() {
        return mapRotation;
    }

    public void setMapRotation(Quaternion mapRotation) {
        this.mapRotation = mapRotation;
    }

    public int getGameMapId() {
        return gameMapId;
    }

    /**
     * Takes a byte, so only ids from -128 to 127 can be set here, while the constructor accepts
     * any int.
     */
    public void setGameMapId(byte gameMapId) {
        this.gameMapId = gameMapId;
    }

    public byte getKeyTypeEnumOrdinal() {
        return keyTypeEnumOrdinal;
    }

    public void setKeyTypeEnumOrdinal(byte keyTypeEnumOrdinal) {
        this.keyTypeEnumOrdinal = keyTypeEnumOrdinal;
    }

    public byte getObjectClass() {
        return objectClass;
    }

    public void setObjectClass(byte objectClass) {
        this.objectClass = objectClass;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * broken has no setter and is fixed by the constructor.
     */
    public boolean isBroken() {
        return broken;
    }

    public byte getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * Narrows to byte, so 200 becomes -56.
     */
    public void setAdditionalInfo(int additionalInfo) {
        this.additionalInfo = (byte) additionalInfo;
    }
}
