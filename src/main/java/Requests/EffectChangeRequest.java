/*
 * Message pairing a request id with an effect id stored as a byte, which stays -1 when built
 * without arguments.
 */
package Requests;

import com.jme3.network.serializing.Serializable;

@Serializable
public class EffectChangeRequest extends Request {

    private byte effectId = -1;

    public EffectChangeRequest() {
    }

    public EffectChangeRequest(int id, int effectId) {
        super(id);
        this.effectId = (byte) effectId;
    }

    public int getEffectId() {
        return effectId;
    }
}
