/*
 * Message carrying an interaction result byte and a target id, which the constructor stores both
 * as the inherited id and in its own short field.
 */
package Requests;

import com.jme3.network.serializing.Serializable;

@Serializable
public class InteractionInfoRequest extends Request {

    private byte res;
    private short targetId;

    public InteractionInfoRequest() {
    }

    public InteractionInfoRequest(byte res, int targetId) {
        super(targetId);
        this.res = res;
        this.targetId = (short) targetId;
    }

    public int getRes() {
        return res;
    }
    public int getTargetId(){
        return targetId;
    }
}
