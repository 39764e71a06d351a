/*
 * Copies every stat listed in ObjectStateEnum.statList, plus the three weapon names, from a
 * name-to-value map into a serializable table, then writes those stats back onto a character.
 */
package Requests;

import Entity.GameCharacter;

import Enum.ObjectStateEnum;

import com.jme3.network.serializing.Serializable;

import java.util.HashMap;

@Serializable
public class CharacterDataUpdateRequest extends Request {

    /**
     * One row per listed stat, holding its name and its Float value.
     */
    private Object stats[][] = new Object[ObjectStateEnum.statList.length][2];
    private String weapon_L;
    private String weapon_R;
    private String weapon_TH;

    public CharacterDataUpdateRequest() {
    }

    public CharacterDataUpdateRequest(int id, HashMap<String, Float> data, String weapon_L, String weapon_R, String weapon_TH) {
        super(id);
        int i = 0;
        if (data != null) {
            for (ObjectStateEnum s : ObjectStateEnum.statList) {
                stats[i][0] = s.name();
                stats[i][1] = data.get(s.name());
                i++;
            }
        }
        this.weapon_L = weapon_L;
        this.weapon_R = weapon_R;
        this.weapon_TH = weapon_TH;
    }

    /**
     * Linear, case-insensitive lookup by name; returns -1 when no row matches, which is the case
     * for every stat when the map was null. A row whose value is null throws NullPointerException
     * on unboxing.
     */
    public float getStatsValue(String stat) {
        for (int i = 0; i < stats.length; i++) {
            String key = (String) stats[i][0];
            if (key != null && key.equalsIgnoreCase(stat)) {
                return (Float) stats[i][1];
            }
        }
        return -1;
    }

    public String getWeapon_L() {
        return weapon_L;
    }

    public String getWeapon_R() {
        return weapon_R;
    }

    public String getWeapon_TH() {
        return weapon_TH;
    }

    public void applyData(GameCharacter p) {
        for (ObjectStateEnum s : ObjectStateEnum.statList) {
            p.setValue(s, getStatsValue(s.name()));
        }
    }
}
