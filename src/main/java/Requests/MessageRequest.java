/*
 * Chat or status message holding text, a channel color id and a game-ready flag; the boolean
 * constructor fills in a fixed text and then sets the flag.
 */
package Requests;

import com.jme3.network.serializing.Serializable;

@Serializable
public class MessageRequest extends Request {

    private boolean gameReady = false;
    private String msg = null;
    private byte colorId = 0;
    /**
     * -1 marks a message that is not combat info, and isCombatInfoRequest tests only this field.
     */
    private byte msgTypeOrdinal = -1;

    public static enum InfoMessageType {

        crit,
        defense,
        absorb,
        shieldBreak
    }

    public MessageRequest() {
    }

    public MessageRequest(int channelColorId, String msg) {
        this();
        setMsg(msg);
        // The cast keeps only the low eight bits, so color ids above 127 read back negative from
        // getColorId.
        this.colorId = (byte) channelColorId;
    }

    public MessageRequest(String msg) {
        this();
        setMsg(msg);
    }

    /**
     * Delegating to the text constructor means a ready message always carries non-null text.
     */
    public MessageRequest(boolean ready) {
        this("ready msg");
        gameReady = ready;
    }

    public boolean isCombatInfoRequest() {
        return msgTypeOrdinal != -1;
    }

    public boolean isGameReady() {
        return gameReady;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * @param gameMsg the msg to set
     */
    public final void setMsg(String gameMsg) {
        this.msg = gameMsg;
    }

    /**
     * @param gameReady the gameReady to set
     */
    public void setGameReady(boolean gameReady) {
        this.gameReady = gameReady;
    }

    public void setColorId(int colorId) {
        this.colorId = (byte) colorId;
    }

    public int getColorId() {
        return colorId;
    }

    @Override
    public String toString() {
        return "MessageRequest{" + "gameReady=" + gameReady + ", msg=" + msg + '}';
    }
}
