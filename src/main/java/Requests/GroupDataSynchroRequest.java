/*
 * Message carrying member id rows for up to six groups of four, plus a timing value that only its
 * setter fills.
 */
package Requests;

import com.jme3.network.serializing.Serializable;

import java.util.ArrayList;

@Serializable
public class GroupDataSynchroRequest extends Request {

    private byte idList[][] = new byte[6][4];
    private short timing;

    public GroupDataSynchroRequest() {
    }

    public GroupDataSynchroRequest(int id, ArrayList<Integer> team, int groupId) {
        super(id);
        setIdList(groupId, team);
    }

    public final void setIdList(int groupId, ArrayList<Integer> team) {
        // The row is cleared to -1 first so that slots beyond the team read as empty; a groupId
        // outside 0..5 or more than four members throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            idList[groupId][i] = -1;
        }
        for (int i = 0; i < team.size(); i++) {
            idList[groupId][i] = team.get(i).byteValue();
        }
    }

    public byte[][] getIdList() {
        return idList;
    }

    public short getTiming() {
        return timing;
    }

    public void setTiming(short timing) {
        this.timing = timing;
    }
}
