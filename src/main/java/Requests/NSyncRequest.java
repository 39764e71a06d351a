/*
 * Base for position sync messages. set copies a character's id, move animation id, mezzed flag,
 * location, view direction, run speed and celerity into compact fields and marks the message
 * unreliable; subclasses turn these back into character state in applyData. The view direction is
 * squeezed into one byte spanning 360 degrees.
 */
package Requests;

import Entity.GameCharacter;

import Enum.ObjectStateEnum;

import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.network.serializing.Serializable;

@Serializable
public abstract class NSyncRequest extends Request {

    protected short celerity;
    protected short runSpeed;
    protected byte info;
    protected NVector3f location = new NVector3f();
    protected byte view;
    /**
     * Degrees per radian; it is transient, so it is not sent.
     */
    protected final transient float RAD = 180 / FastMath.PI;
    protected boolean mezzed;

    public NSyncRequest() {
    }

    public void set(GameCharacter p) {
        this.id = (short) p.getId();
        info = (byte) p.getMoveAnimId();
        mezzed = p.isMezzed();
        location.set(p.getLoc());
        view = vectorToDeg(p.getViewDirection());
        // Buffed values are truncated to short, so any fraction is dropped.
        runSpeed = p.getValueAndBuff(ObjectStateEnum.RUNSPEED).shortValue();
        celerity = p.getValueAndBuff(ObjectStateEnum.CELERITY).shortValue();
        // Overrides the reliable flag set by the Request constructor, so sync updates go without a
        // delivery guarantee.
        this.setReliable(false);
    }

    // Encodes the horizontal angle of v as a byte, 255 steps for 360 degrees.
    private byte vectorToDeg(Vector3f v) {
        // A zero x gives an infinite slope, whose atan is 90 degrees. For (-1, 0, 1), alpha is 45;
        // the x<0, z>0 branch makes it 225, and 225 * 255 / 360 = 159.375 truncates to 159, stored
        // as byte -97.
        float coefDir = v.z / v.x;
        float alpha = FastMath.abs(FastMath.atan(coefDir)) * RAD;
        if (v.x < 0 && v.z <= 0) {
            alpha = 180 - alpha;
            byte b = (byte) (alpha * 255 / 360);
            return b;
        }
        if (v.x < 0 && v.z > 0) {
            alpha = 180 + alpha;
            byte b = (byte) (alpha * 255 / 360);
            return b;
        }
        if (v.x >= 0 && v.z > 0) {
            alpha = 360 - alpha;
            byte b = (byte) (alpha * 255 / 360);
            return b;
        }
        byte b = (byte) (alpha * 255 / 360);
        return b;
    }

    public Vector3f getViewDirection() {
        Vector3f v = new Vector3f(0, 0, 0);
        float val;
        if (view < 0) {
            // A negative byte is shifted back into 0..255, and the division runs in int
            // arithmetic, so angles return in whole degrees: -97 gives 159 * 360 / 255 = 224, and
            // (cos, 0, -sin) of 224 degrees is about (-0.72, 0, 0.69).
            val = (view + 256) * 360 / 255;
        } else {
            val = view * 360 / 255;
        }
        val /= RAD;
        v.set(FastMath.cos(val), 0, -FastMath.sin(val));
        return v;
    }

    public void setViewDirection(Vector3f viewDirection) {
        view = vectorToDeg(viewDirection);
    }

    public boolean isMezzed() {
        return mezzed;
    }

    public void setMezzed(boolean mezzed) {
        this.mezzed = mezzed;
    }

    public byte getInfo() {
        return info;
    }

    public void setInfo(byte info) {
        this.info = info;
    }

    public Vector3f getLocation() {
        return location.toVector3f();
    }

    public void setLocation(NVector3f location) {
        this.location = location;
    }

    public float getCelerity() {
        return celerity;
    }

    public void setCelerity(float celerity) {
        this.celerity = (short) celerity;
    }

    public float getRunSpeed() {
        return runSpeed;
    }

    public void setRunSpeed(float runSpeed) {
        this.runSpeed = (short) runSpeed;
    }

    public abstract void applyData(GameCharacter p);
}
