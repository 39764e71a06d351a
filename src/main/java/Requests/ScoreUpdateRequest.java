/*
 * Packs a scoreboard for a list of characters, in the list's order, into a short matrix and a
 * parallel int array for sending. Row i of both belongs to the i-th character.
 */
package Requests;

import Entity.GameCharacter;

import com.jme3.network.serializing.Serializable;

import java.util.ArrayList;

@Serializable
public class ScoreUpdateRequest extends Request {

    private short[][] matrix;
    private int[] array;

    public ScoreUpdateRequest() {
    }

    public ScoreUpdateRequest(ArrayList<GameCharacter> sortedFragerList) {
        build(sortedFragerList);
    }

    public final void build(ArrayList<GameCharacter> sortedFragerList) {
        // Columns are id, skill book level, then the KL, DT and VP trace values, each narrowed to
        // a short.
        matrix = new short[sortedFragerList.size()][5];
        for (int i = 0; i < sortedFragerList.size(); i++) {
            GameCharacter character = sortedFragerList.get(i);
            matrix[i][0] = (short) character.getId();
            matrix[i][1] = (short) character.getSkillManager().getBookLvl();
            matrix[i][2] = (short) character.getTraceValue("KL");
            matrix[i][3] = (short) character.getTraceValue("DT");
            matrix[i][4] = (short) character.getTraceValue("VP");
        }
        array = new int[sortedFragerList.size()];
        for (int i = 0; i < sortedFragerList.size(); i++) {
            GameCharacter character = sortedFragerList.get(i);
            // DD plus HD goes into its own int array, so this sum is not narrowed to 16 bits like
            // the matrix columns.
            array[i] = (int)(character.getTraceValue("DD") + character.getTraceValue("HD"));
        }
    }

    public short[][] getMatrix() {
        return matrix;
    }

    public int[] getArray() {
        return array;
    }

}
