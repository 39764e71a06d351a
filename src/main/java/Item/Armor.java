/*
 * Armor piece built from a stuff slot type and a material, either freshly generated, rebuilt from
 * raw fields, or restored from a SavableStuff. The material choice also sets the byte variant
 * index armorIndice. The save form joins material name, underscore and index, and the SavableStuff
 * constructor splits them back apart. printMe renders a multi-line tooltip whose armor factor and
 * stats are scaled by the owner's level through the inherited level coefficients. Necklaces and
 * rings take their template list from the slot; every other piece takes it from the material.
 */
package Item;

import Enum.ArmorMaterialEnum;
import Enum.ObjectStateEnum;
import Enum.RankEnum;
import Enum.StuffEnum;
import Enum.TemplateEnum;

import Serialization.SavableStuff;

import com.jme3.math.FastMath;

import java.util.HashMap;
import java.util.TreeMap;

public class Armor extends Stuff {

    //Hot start
    public Armor(StuffEnum stuffEnum, ArmorMaterialEnum material, Integer lvl, Float qual, RankEnum rank, Float lootCoef) {
        super(stuffEnum);
        // Must run before durability and name are set, because it may replace the material and it
        // assigns the variant index.
        this.material = getUsableMaterial(stuffEnum, material); //Check la validité de la combinaison.
        this.durability = this.material.getMaxDurability();
        this.name = this.material.getName() + " " + this.stuffEnum.getName();
        // Level, loot coefficient and rank go to Stuff's generator; the fresh-start constructors
        // pass level 0 or a given level, quality 0 and possibly a null rank.
        super.generateNextGen(lvl, lootCoef, rank);
    }

    //Fresh start
    public Armor(StuffEnum stuffEnum, ArmorMaterialEnum material, float lootCoef) {
        this(stuffEnum, material, 0, 0f, null, lootCoef);
    }

    //Fresh start
    public Armor(StuffEnum stuffEnum, ArmorMaterialEnum material, float lootCoef, int lvl, RankEnum rank) {
        this(stuffEnum, material, lvl, 0f, rank, lootCoef);
    }

    public Armor(StuffEnum stuffEnum, ArmorMaterialEnum material, float lootCoef, int lvl) {
        this(stuffEnum, material, lvl, 0f, null, lootCoef);
    }

    //Loaded start
    public Armor(String name, StuffEnum stuffEnum, ArmorMaterialEnum material,
            Integer lvl, Float q, RankEnum rank, Float lootCoef, HashMap<String, Float> stats, Float dura, Integer armorIndice, String uniqueName) {

        super(name, lvl, rank, q, stuffEnum, stats, null, uniqueName);
        this.durability = dura;
        this.material = material;
        // The index is stored as a byte, so values outside -128..127 wrap.
        this.armorIndice = armorIndice.byteValue();
    }

    //Loaded start
    public Armor(SavableStuff ss) {

        super(ss.getName(), (int) ss.getValue(ObjectStateEnum.LVL.name()), RankEnum.values()[ss.getRank()],
                ss.getQual(), StuffEnum.valueOf(ss.getStuffEnumName()), ss.getUserData(), null, ss.getUniqueName());

        //we check if is extended code
        String[] materialCode = ss.getMaterialEnumName().split("_");
        // A two-part code such as "X_2" gives the material name and the variant index; any other
        // code is read as a bare material name with index 1.
        if (materialCode.length == 2) {
            this.material = getUsableMaterial(stuffEnum, ArmorMaterialEnum.valueOf(materialCode[0]));
            // Assigned after getUsableMaterial because that call overwrites armorIndice, randomly
            // for leather; reversing the order would lose the saved variant.
            this.armorIndice = Byte.parseByte(materialCode[1]);
        } else {
            //Vanilla code loading
            this.material = getUsableMaterial(stuffEnum, ArmorMaterialEnum.valueOf(ss.getMaterialEnumName()));
            this.armorIndice = 1;
        }
        this.durability = ss.getDurability();
        this.slotIndex = ss.getSlotIndex();
        this.canBeTraded = ss.isCanBeTraded();
        this.canBeArcanised = ss.isCanBeArcanised();
    }

    // Picks the armor variant index; necklaces and rings are forced to chain and plate.
    private ArmorMaterialEnum getUsableMaterial(StuffEnum stuff, ArmorMaterialEnum material) {
        if (material.equals(ArmorMaterialEnum.LEATHER)) {
            // nextRandomInt is inclusive at both ends, so leather gets 0 or 1; every other
            // material starts at 1.
            armorIndice = (byte) FastMath.nextRandomInt(0, 1);
        } else {
            armorIndice = 1;
        }
        if (stuff.equals(StuffEnum.NECKLACE)) {
            //random chain variant
            armorIndice = (byte) FastMath.nextRandomInt(1, 3);
            return ArmorMaterialEnum.CHAIN;
        } else if (stuff.equals(StuffEnum.RING)) {
            armorIndice = 1;
            return ArmorMaterialEnum.PLATE;
        }

        return material;
    }

    @Override
    public String getShortName() {
        return material.getName() + " " + stuffEnum.getName();
    }

    @Override
    public SavableStuff getSavableItem() {
        // The material code carries the variant index, so a reload through the SavableStuff
        // constructor keeps the same variant.
        return new SavableStuff(getName(), getLvl(), stuffEnum.name(), material.name() + "_" + armorIndice,
                stats, slotIndex, qual, rank.ordinal(), durability, canBeTraded, canBeArcanised, uniqueName);
    }

    @Override
    public String getFormatedIcoName() {
        // A unique name becomes the icon name with spaces turned into underscores and its case
        // kept; otherwise material and slot names are joined, lowercased and underscored.
        if (uniqueName != null) {
            return uniqueName.trim().replaceAll(" ", "_");
        }
        return (material.getName() + "_" + stuffEnum.getName()).toLowerCase().trim().replaceAll(" ", "_");
    }

    @Override
    public String printMe(Object... param) {
        String spacer = "  ";
        //Desc line
        String line0 = getDisplayName();
        int ownerLvl = -1;
        if (param != null) {
            if (param.length == 1) {
                // An optional single argument is the owner's level and must be an Integer; -1
                // means no owner, so values are shown unscaled.
                ownerLvl = (int) param[0];
            }
        }

        String line1 = this.getClass().getSimpleName() + " lvl " + lvl;

        String line2 = "Quality " + (int) (qual * 100f) + "%";

        String line3 = "";
        String line3Herited = "";
        if (getAf() != 0) {
            float coefValue;
            if (ownerLvl != -1) {
                // With an owner, the factor is scaled and rounded up; when the owner is below the
                // item level, the level-only figure follows in brackets. Example: factor 200, item
                // level 50, owner 30 gives "ArmorFactor  60 (100)".
                coefValue = (int) FastMath.ceil(getAf() * getHeritedCoef(ownerLvl));
                if (ownerLvl < lvl) {
                    line3Herited = " (" + (int) (getAf() * getScaleLaddderLvl()) + ")";
                }
            } else {
                coefValue = (int) FastMath.ceil(getAf());
            }
            line3 += "ArmorFactor  " + (int) coefValue + line3Herited + spacer + "Durability  " + getPercentDuraOn100() + "%";
        } else {
            line3 += "Durability  " + getPercentDuraOn100() + "%";
        }
        //Stats line
        String line4 = "";
        // Keys are matched case-insensitively to each ObjectStateEnum display text and stored by
        // ordinal, so lines print in enum order; keys that match no constant are not shown.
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

            if (o.getDisplayText().equalsIgnoreCase("LVL")) {//Hide lvl
                continue;
            }

            Float value = treeMap.get(ordinal);
            String heritedStatLine = "";
            float coefValue;
            // Owner scaling applies only to stats whose whole part exceeds 50; smaller ones are
            // shown at their cut value.
            if (ownerLvl != -1
                    && value.intValue() > 50) {
                coefValue = getCutValue((value * getHeritedCoef(ownerLvl)));
                if (ownerLvl < lvl) {
                    heritedStatLine = " (" + getRoundedValue(value * getScaleLaddderLvl()) + ")";
                }
            } else {
                coefValue = getCutValue(value);
            }

            // Stats that cut to 0 are omitted. A fractional value keeps one decimal for special
            // stats and is rounded for the others: 2.37 cuts to 2.3 and is shown as "2.3" or "2".
            if (coefValue != 0) {
                if (coefValue % 1 != 0) {
                    if (o.isSpecialStat()) {
                        //Cut value to 1 digit
                        line4 += System.lineSeparator() + o.getDisplayText() + " " + coefValue + heritedStatLine;
                    } else {
                        line4 += System.lineSeparator() + o.getDisplayText() + " " + getRoundedValue(coefValue) + heritedStatLine;
                    }
                } else {
                    line4 += System.lineSeparator() + o.getDisplayText() + " " + (int) (coefValue) + heritedStatLine;
                }
            }
        }

        // trim drops the line separator that starts the first stat line.
        String ss = line0 + System.lineSeparator()
                + line1 + System.lineSeparator()
                + line2 + System.lineSeparator()
                + line3 + System.lineSeparator()
                + System.lineSeparator() + line4.trim();
        return ss;
    }

    @Override
    public float getAf() {
        // Example: a material factor of 0.5 and a slot coefficient of 2 give 100.
        return 100 * material.getAf() * stuffEnum.getAFCoef();
    }

    public TemplateEnum[] getTemplateList() {
        // Matches getUsableMaterial, which forces necklaces and rings onto a fixed material.
        if (stuffEnum.equals(StuffEnum.NECKLACE)
                || stuffEnum.equals(StuffEnum.RING)) {
            return stuffEnum.getTemplateList();
        }
        return material.getTemplateList();
    }

}
