/*
 * Message carrying only the inherited id; both constructors make it reliable.
 */
package Requests;

import com.jme3.network.serializing.Serializable;

@Serializable
public class ResetRequest extends Request {

    public ResetRequest() {
    }

    public ResetRequest(int id) {
        this.id = (short) id;
        this.setReliable(true);
    }
}
