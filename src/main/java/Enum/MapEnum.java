/*
 * Lists the playable maps, each with a model name, a title shown to the player and an NPC list
 * given as varargs. The one-argument constructor reuses the model name as the title. Every
 * constant is built without NPC arguments, so each list is an empty array. getRandomTD picks one
 * of the constants whose name contains a tag, with equal chance for each.
 */
package Enum;

import com.jme3.math.FastMath;

import java.util.ArrayList;

public enum MapEnum {

    Town("Town", "Fort Merals"), TownMod("TownMod", "Fort Merals"), T10D001("T10D001"), T10D002("T10D002"), T10D003("T10D003"),
    T10D005("T10D005"), T10D006("T10D006"), T10D008("T10D008"), T11D001("T11D001", "Halls of Prayers"),
    T11D002("T11D002", "Catacombs"), T11D003("T11D003", "Sanctuary"), T13D001("T13D001"), T13D002("T13D002"),
    T13D003("T13D003"), T20D001("T20D001"), T20D010("T20D010"), T20D011("T20D011"), T20D012("T20D012"), T21D001("T21D001"),
    T21D002("T21D002"), T21D003("T21D003"), T21D004("T21D004"), T21D007("T21D007"), T21D009("T21D009"), T21D010("T21D010"),
    T21D012("T21D012"), T21D013("T21D013"), T21D014("T21D014"), T30D001("T30D001"), T30D002("T30D002"), T30D003("T30D003"),
    T30D004("T30D004"), T40D001("T40D001"), T40D010("T40D010"),

    T50D001("T50D001", "Chaos Arena 1");

    private final NpcEnum[] npcEnumListened;
    private final String modelName;
    private final String mapTitle;

    private MapEnum(String modelName, String mapTitle, NpcEnum... npcEnumListened) {
        this.modelName = modelName;
        this.mapTitle = mapTitle;
        this.npcEnumListened = npcEnumListened;
    }

    private MapEnum(String modelName) {
        this(modelName, modelName);
    }

    /**
     * Matches against the constant name, not the title, so a tag such as "T11" selects T11D001,
     * T11D002 and T11D003. At least one constant has to match.
     */
    public static MapEnum getRandomTD(String tag) {
        ArrayList<MapEnum> list = new ArrayList<>();
        for (MapEnum m : values()) {
            if (m.name().contains(tag)) {
                list.add(m);
            }
        }
        // jME's FastMath.nextRandomInt includes both bounds, hence size - 1. For three matches the
        // index is 0, 1 or 2.
        return list.get(FastMath.nextRandomInt(0, list.size() - 1));
    }

    public String getModelName() {
        return modelName;
    }

    public String getMapTitle() {
        return mapTitle;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to it is seen by all other
     * callers.
     */
    public NpcEnum[] getNpcEnumListened() {
        return npcEnumListened;
    }

}
