/*
 * Asks for the character with the carried id to take another character as its target, both ids
 * narrowed to short.
 */
package Requests;

import com.jme3.network.serializing.Serializable;

@Serializable
public class AggroRequest extends Request {

    private short targetId;

    /**
     * Starts with target -1 and, unlike the other constructor, marks the request reliable.
     */
    public AggroRequest() {
        this.targetId = -1;
        this.setReliable(true);
    }

    public AggroRequest(int id, int targetId) {
        this.id = (short) id;
        this.targetId = (short) targetId;
    }

    public short getTargetId() {
        return targetId;
    }

    public void setTargetId(int id) {
        this.targetId = (short) id;
    }
}
