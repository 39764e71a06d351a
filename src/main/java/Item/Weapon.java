/*
 * Models a weapon item built on Stuff. Its constructors take one of three paths: they generate a
 * new item from a StuffEnum template through generateNextGen, rebuild one from explicit stats, or
 * restore one from a SavableStuff. getSavableItem writes back the form that the SavableStuff
 * constructor reads. Every constructor sets the material to PLATE, and getAf combines it with the
 * template's coefficient. printMe uses that armor factor to choose between a damage tooltip and a
 * defense tooltip, scaling figures by the owner's level when one is given.
 */
package Item;

import Enum.ArmorMaterialEnum;
import Enum.ObjectStateEnum;
import Enum.RankEnum;
import Enum.StuffEnum;
import Enum.TemplateEnum;

import Serialization.SavableStuff;

import Tools.Tools_2;

import com.jme3.math.FastMath;

import java.util.HashMap;
import java.util.TreeMap;

public class Weapon extends Stuff {

    protected float spdB; //vitesse d'arme
    protected float defense;
    public static float MIN_WEAPON_BONUS = 0f;
    public static float MAX_WEAPON_BONUS = 1.0f;

    public Weapon(StuffEnum stuffEnum, int lvl, RankEnum rank) {
        this(stuffEnum, lvl, 0f, rank, 0f);
    }

    public Weapon(StuffEnum stuffEnum, float lootCoef) {
        this(stuffEnum, 0, 0f, null, lootCoef);
    }

    public Weapon(StuffEnum stuffEnum, float lootCoef, int lvl, RankEnum rank) {
        this(stuffEnum, lvl, 0f, rank, lootCoef);
    }

    public Weapon(StuffEnum stuffEnum, float lootCoef, int lvl) {
        this(stuffEnum, lvl, 0f, null, lootCoef);
    }

    public Weapon(StuffEnum stuffEnum, Integer lvl, Float q, RankEnum rank, Float lootCoef) {
        super(stuffEnum);

        this.name = stuffEnum.getName();
        this.slotIndex = -1;

        // Speed comes from the template, and material and durability are fixed before
        // generateNextGen receives the level, loot coefficient and rank.
        this.spdB = stuffEnum.getSpdCoef();
        this.material = ArmorMaterialEnum.PLATE;
        this.durability = material.getMaxDurability();
        super.generateNextGen(lvl, lootCoef, rank);
    }

    public Weapon(String name, StuffEnum stuffEnum, Integer lvl, Float q, RankEnum rank, Float lootCoef, HashMap<String, Float> stats, Float dura, String uniqueName) {
        super(name, lvl, rank, q, stuffEnum, stats, null, uniqueName);

        this.spdB = stuffEnum.getSpdCoef();
        this.defense = getDefense();
        this.durability = dura;
        this.material = ArmorMaterialEnum.PLATE;
    }
    
    public Weapon(SavableStuff ss) {
        // The rank is stored as an ordinal, matching rank.ordinal() in getSavableItem, so
        // reordering RankEnum changes which rank old saves load as.
        super(ss.getName(), (int) ss.getValue(ObjectStateEnum.LVL.name()), RankEnum.values()[ss.getRank()], ss.getQual(), StuffEnum.valueOf(ss.getStuffEnumName()), ss.getUserData(), ss.getSkill(), ss.getUniqueName());
        this.slotIndex = ss.getSlotIndex();
        this.material = ArmorMaterialEnum.PLATE;

        this.durability = ss.getDurability();
        this.spdB = StuffEnum.valueOf(ss.getStuffEnumName()).getSpdCoef();
        this.defense = getDefense();
        this.canBeTraded = ss.isCanBeTraded();
        this.canBeArcanised = ss.isCanBeArcanised();
    }

    @Override
    public String getShortName() {
        return stuffEnum.getName();
    }

    @Override
    public SavableStuff getSavableItem() {
        // The material name is always written as PLATE, whatever the material field holds.
        return new SavableStuff(getName(), getLvl(), stuffEnum.name(), ArmorMaterialEnum.PLATE.name(), stats, slotIndex, qual, rank.ordinal(), durability, canBeTraded, canBeArcanised, getUniqueName());
    }

    @Override
    public String getFormatedIcoName() {
        // A unique name keeps its case and only has spaces turned into underscores; otherwise the
        // template name is lowercased too, so "Iron Sword" becomes "iron_sword".
        if (uniqueName != null) {
            return uniqueName.trim().replaceAll(" ", "_");
        }
        return stuffEnum.getName().toLowerCase().trim().replaceAll(" ", "_");
    }

    @Override
    public String printMe(Object... param) {
        String spacer = "  ";
        int ownerLvl = -1;
        // A single parameter is read as the owner's level and must be an Integer, or the cast
        // throws; -1 means no owner, so figures use the item's own level.
        if (param != null && param.length == 1) {
            ownerLvl = (Integer) param[0];
        }
        String line0 = getDisplayName();
        String line1 = this.getClass().getSimpleName() + " lvl " + lvl;
        String line2Herited = "";
        float score = 0;
        if (ownerLvl != -1) {
            score = getQAFromWeapon(ownerLvl);
            // For an owner below the item's level, the damage at the item's level is appended in
            // parentheses.
            if (ownerLvl < lvl) {
                line2Herited = "  (" + Tools_2.fCut(getQAFromWeapon(lvl), 1) + ")";
            }
        } else {
            score = getQAFromWeapon(lvl);
        }

        String line2;
        // A zero armor factor means a plain weapon, so damage is shown; otherwise the defense
        // percentage replaces it.
        if (getAf() == 0f) {
            line2 = "Quality  "
                    + (int) (qual * 100) + "%" + spacer
                    + "Damage  "
                    + Tools_2.fCut(score, 1)
                    + line2Herited;
        } else {
            line2 = "Quality  "
                    + (int) (qual * 100) + "%" + spacer
                    + "Defense  "
                    + Tools_2.fCut(getDefense(), 1) + "%";
        }

        String line3 = "";
        String line3Herited = "";
        float coefValue;
        if (ownerLvl != -1) {
            // The armor factor is scaled by the owner-level coefficient and rounded up, and the
            // unscaled ladder value is shown when the owner is lower.
            coefValue = (int) FastMath.ceil(getAf() * getHeritedCoef(ownerLvl));
            if (ownerLvl < lvl) {
                line3Herited = " (" + (int) (getAf() * getScaleLaddderLvl()) + ")";
            }
        } else {
            coefValue = (int) FastMath.ceil(getAf());
        }
        if (getAf() != 0f) {
            line3 += "ArmorFactor  "
                    + coefValue + line3Herited + spacer
                    + "Durability  "
                    + getPercentDuraOn100() + "%";
        } else {
            line3 += "WSpeed  "
                    + spdB + spacer
                    + "Durability  "
                    + getPercentDuraOn100() + "%";
        }
        String line4 = "";
        // Keying by enum ordinal prints stats in ObjectStateEnum declaration order instead of
        // HashMap order; stat keys match display texts without regard to case.
        TreeMap<Integer, Float> treeMap = new TreeMap<>();
        for (String s : stats.keySet()) {
            for (ObjectStateEnum o : ObjectStateEnum.values()) {
                if (s.equalsIgnoreCase(o.getDisplayText())) {
                    treeMap.put(o.ordinal(), stats.get(s));
                }
            }
        }
        for (Integer ordinal : treeMap.keySet()) {
            ObjectStateEnum o = ObjectStateEnum.values()[ordinal];
            // LVL is skipped because the level already appears on the second line.
            if (o.getDisplayText().equalsIgnoreCase("LVL")) {
                continue;
            }
            Float value = treeMap.get(ordinal);
            String heritedStatLine = "";
            // Only stats whose integer part exceeds 50 are scaled by the owner-level coefficient.
            if (ownerLvl != -1 && value.intValue() > 50) {
                coefValue = getCutValue(value * getHeritedCoef(ownerLvl));
                if (ownerLvl < lvl) {
                    heritedStatLine = " (" + value.intValue() + ")";
                }
            } else {
                coefValue = getCutValue(value);
            }

            if (coefValue != 0) {
                // Fractional values print raw for special stats and rounded otherwise, while whole
                // values drop the decimal, so 12.0 prints as "12".
                if (coefValue % 1 != 0) {
                    if (o.isSpecialStat()) {
                        line4 += System.lineSeparator() + o.getDisplayText() + " " + coefValue + heritedStatLine;
                    } else {
                        line4 += System.lineSeparator() + o.getDisplayText() + " " + getRoundedValue(coefValue) + heritedStatLine;
                    }
                } else {
                    line4 += System.lineSeparator() + o.getDisplayText() + " " + (int) coefValue + heritedStatLine;
                }
            }
        }
        String ss = line0 + System.lineSeparator()
                + line1 + System.lineSeparator()
                + line2 + System.lineSeparator()
                + line3 + System.lineSeparator()
                + System.lineSeparator() + line4.trim();
        return ss;

    }
    /**
     * Damage is half of (25 × level + 750) times the composition bonus, so at level 10 with a
     * bonus of 1.0 it gives (250 + 750) × 0.5 = 500.
     */
    public float getQAFromWeapon(int ownerLvl) {
        return getStuffCompoBonus(ownerLvl) * (25f * ownerLvl + 750f) * .5f;
    }
    /*
     @
     @ GETTER - SETTER - OVERRIDE
     @
     */

    public float getSpdB() {
        return spdB;
    }

    public void setSpdB(float spdB) {
        this.spdB = spdB;
    }

    public TemplateEnum[] getTemplateList() {
        return stuffEnum.getTemplateList();
    }

    @Override
    public float getAf() {
        return 100f * material.getAf() * stuffEnum.getAFCoef();
    }
}
