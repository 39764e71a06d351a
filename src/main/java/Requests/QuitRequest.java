/*
 * Message naming the leaving entity's id, -1 until set; both constructors end up reliable through
 * the Request constructor.
 */
package Requests;

import com.jme3.network.serializing.Serializable;

@Serializable
public class QuitRequest extends Request {

    int leaverId = -1;

    public QuitRequest() {
        this.setReliable(true);
    }

    public QuitRequest(int id) {
        this.leaverId = id;
    }

    public int getLeaverId() {
        return leaverId;
    }

    public void setLeaverId(int id) {
        leaverId = id;
    }
}
