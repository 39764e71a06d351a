/*
 * Stores a consumable item's skill by enum name and its other properties as compact bytes and
 * floats.
 */
package Serialization;

import Enum.SkillEnum;

public class SavableConsommable extends SavableItem {

    private String skillEnumName;
    private byte charge;
    private byte rank;
    private float qual;
    private byte lvl;
    private float customPower;
    private byte powerId;
    private byte consoEnumOrdinal;

    public SavableConsommable() {
    }

    /**
     * Each int is narrowed to a byte, so values outside -128..127 wrap: a level of 200 is stored,
     * and returned by getLvl, as -56.
     */
    public SavableConsommable(int powerId, int consoEnumOrdinal, String skillEnumName, int charge, int level, int rank, float quality, float cPower) {
        this.skillEnumName = skillEnumName;
        this.charge = (byte) charge;
        this.qual = quality;
        this.rank = (byte) rank;
        this.lvl = (byte) level;
        this.customPower = cPower;
        this.powerId = (byte) powerId;
        this.consoEnumOrdinal = (byte) consoEnumOrdinal;
    }

    public SkillEnum getSkillEnum() {
        // Resolves the stored name with Enum.valueOf, which throws IllegalArgumentException for a
        // name SkillEnum lacks and NullPointerException for null.
        return SkillEnum.valueOf(skillEnumName);
    }

    public int getCharge() {
        return charge;
    }

    public void setSkillEnumName(String skillEnumName) {
        this.skillEnumName = skillEnumName;
    }

    public void setCharge(byte charge) {
        this.charge = charge;
    }

    public int getLvl() {
        return lvl;
    }

    public int getRank() {
        return rank;
    }

    public float getQual() {
        return qual;
    }

    public float getCustomPower() {
        return customPower;
    }

    public int getConsoEnumOrdinal() {
        return consoEnumOrdinal;
    }

    public byte getPowerId() {
        return powerId;
    }
}
