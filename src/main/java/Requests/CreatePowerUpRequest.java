/*
 * Describes a power-up to spawn: position, name, its enum ordinal and remaining time. Both
 * constructors delegate to the four-value set, which is where the fields are assigned.
 */
package Requests;

import Trigger.PowerUp;

import com.jme3.math.Vector3f;
import com.jme3.network.serializing.Serializable;

@Serializable
public class CreatePowerUpRequest extends Request {

    private Vector3f loc;
    private String name;
    private short powerUpEnumId;

    private float timeLeft;

    public CreatePowerUpRequest() {
    }

    public CreatePowerUpRequest(PowerUp p) {
        set(p);
    }

    public CreatePowerUpRequest(Vector3f loc, String name, short powerUpEnumId, float timeLeft) {
        set(loc, name, powerUpEnumId, timeLeft);
    }

    /**
     * Final because a constructor calls it; reads the power-up's world translation, name, enum
     * ordinal narrowed to short and remaining time.
     */
    public final void set(PowerUp p) {
        set(p.getWorldTranslation(), p.getName(), (short) p.getPowerUpEnum().ordinal(), p.getTimeLeft());
    }

    /**
     * Stores loc by reference, so a vector its owner changes later changes this request too.
     */
    public final void set(Vector3f loc, String name, short powerUpEnumId, float timeLeft) {
        this.loc = loc;
        this.name = name;
        this.powerUpEnumId = powerUpEnumId;
        this.timeLeft = timeLeft;
    }

    public float getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(float timeLeft) {
        this.timeLeft = timeLeft;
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

    public short getPowerUpEnumId() {
        return powerUpEnumId;
    }

    public void setPowerUpEnumId(short powerUpEnumId) {
        this.powerUpEnumId = powerUpEnumId;
    }

    /**
     * Omits timeLeft.
     */
    @Override
    public String toString() {
        return "CreatePowerUpRequest{" + "loc=" + loc + ", name=" + name + ", powerUpEnumId=" + powerUpEnumId + '}';
    }
}
