/*
 * Serializable gear item that keeps its stuff and material types as enum names, along with rank,
 * quality, durability, the trade and arcanise flags and an optional unique name. Per-item stats go
 * into the inherited value map, so printMe can show them with the other fields.
 */
package Serialization;

import Skill.AbstractSkill;

import java.util.HashMap;

public class SavableStuff extends SavableItem {

    /**
     * Kept as names rather than enum references, so the enums are resolved by name when read back.
     */
    protected String stuffEnumName, materialEnumName;
    protected String uniqueName;
    protected int rank;
    protected float qual;
    protected float durability;

    public SavableStuff() {
    }

    public SavableStuff(String name, float lvl, String stuffEnum, String materialEnum, HashMap<String, Float> stats,
            int slotIndex, float qual, int rank,
            float durability, boolean canBeTrade, boolean canBeArcanised, String uniqueName) {
        super(name, lvl, slotIndex);
        this.canBeTraded = canBeTrade;
        this.canBeArcanised = canBeArcanised;
        this.qual = qual;
        this.rank = rank;
        this.durability = durability;
        this.stuffEnumName = stuffEnum;
        this.materialEnumName = materialEnum;
        this.uniqueName = uniqueName;
        // Each stat is copied into the inherited value map by key, so a null stats map throws
        // NullPointerException.
        for (String s : stats.keySet()) {
            setValue(s, stats.get(s));
        }
    }

    @Override
    public String printMe() {
        return "SavableStuff{"
                + "name=" + name
                + ", slotIndex=" + slotIndex
                + ", userData=" + userData
                + ", stuffEnumName=" + stuffEnumName
                + ", materialEnumName=" + materialEnumName
                + ", rank=" + rank
                + ", qual=" + qual
                + ", dura=" + (int) durability
                + '}';
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public float getQual() {
        return qual;
    }

    public void setQual(float qual) {
        this.qual = qual;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getStuffEnumName() {
        return stuffEnumName;
    }

    public void setStuffEnumName(String stuffEnumName) {
        this.stuffEnumName = stuffEnumName;
    }

    public String getMaterialEnumName() {
        return materialEnumName;
    }

    public void setMaterialEnumName(String materialEnumName) {
        this.materialEnumName = materialEnumName;
    }

    /**
     * Always returns null in this class.
     */
    public AbstractSkill getSkill() {
        return null;
    }

    public float getDurability() {
        return durability;
    }

    public void setDurability(float durability) {
        this.durability = durability;
    }

}
