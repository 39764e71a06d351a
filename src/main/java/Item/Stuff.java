/*
 * Holds the shared logic of equipment: random generation of level, rank and stats, stat
 * re-rolling, naming, quality, durability, defense and price. generateNextGen picks level and rank
 * and draws classic and special stats without repeats. It then hands the list to
 * forceGeneratedStat, which rolls a raw power for each stat, stores the converted value, names the
 * item after the strongest roll and recomputes qual. The re-roll methods also end with
 * buildQualityFromStat, so qual tracks the stat total after each of them. The static
 * playerMainObjectStateEnum is shared by all instances and biases generation.
 */
package Item;

import Entity.Entity_2;
import Entity.GameCharacter;

import Enum.ArmorMaterialEnum;
import Enum.ObjectStateEnum;
import Enum.RankEnum;
import Enum.SkillEnum;
import Enum.SlotEnum;
import Enum.StuffEnum;
import Enum.TemplateEnum;

import Requests.ActionRequest;

import Skill.AbstractSkill;

import com.jme3.math.FastMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.Level;

public abstract class Stuff extends AbstractItem implements StuffInterface {

    /**
     * When this is non-null, generateNextGen may seed every newly generated item with this stat,
     * so setting it affects all later items.
     */
    public static ObjectStateEnum playerMainObjectStateEnum;
    
    protected SlotEnum slot;
    protected StuffEnum stuffEnum;

    protected SkillEnum skillEnum;
    /**
     * generateNextGen sets this to the maximum. It then drops by 1 per PvE loss and by 3 per PvP
     * loss with no lower bound, so it can go negative.
     */
    protected float durability;
    protected ArmorMaterialEnum material;    //type d'armure (par la suite) ou type d'alliage
    /**
     * forceGeneratedStat saves this list so that rerollAllStatPower can replay the same stats. It
     * stays null until that method has run.
     */
    protected ObjectStateEnum[] initialRolledStatList;
    protected byte armorIndice = 1;     //a n'utiliser que pour les matos du template Armure
    //Power line
    protected float basePower;      //PP en brute
    /**
     * Taken from the rank each time forceGeneratedStat runs.
     */
    protected float powerFeed;
    protected float qualPower;
    protected float powerMax;
    protected float powerMin;
    protected float moyPower;
    protected float maxPower;
    protected float powerCap;

    public Stuff() {
    }

    /**
     * The item counts as unique exactly when uniqueName is non-null. The given stats are added
     * into the existing map, and the skill is kept only as its SkillEnum.
     */
    protected Stuff(String name, int lvl, RankEnum rank, float qual, StuffEnum stuffEnum, HashMap<String, Float> stats, AbstractSkill skill, String uniqueName) {

        super(name, lvl, rank, qual);
        this.slot = stuffEnum.getSlot();
        this.stuffEnum = stuffEnum;
        this.uniqueName = uniqueName;
        this.uniqueItem = uniqueName != null;
        this.stats.putAll(stats);
        this.skillEnum = skill != null ? skill.getSkillEnum() : null;

        this.canBeDestroyed = true;
        this.canBeDroped = true;
        this.canBeSold = true;
        this.canBeStuffed = true;
        this.canBeTraded = true;
        this.slotIndex = -1;
        tl("constructor() : new Entity created, nbInstance = " + this.instanceId, Level.FINEST);
    }
    
    /**
     * Sets only slot, type and permissions. Level, rank and stats keep their defaults until
     * generateNextGen or forceGeneratedStat fills them.
     */
    protected Stuff(StuffEnum stuffEnum) {
        this.slot = stuffEnum.getSlot();
        this.stuffEnum = stuffEnum;
        this.canBeDestroyed = true;
        this.canBeDroped = true;
        this.canBeSold = true;
        this.canBeStuffed = true;
        this.canBeTraded = true;
        this.slotIndex = -1;
    }
    
    public float getStuffCompoBonus(int refLvl) {
        // For example, lvl 30 against refLvl 60 gives a coefficient of 0.5, so qual 0.8 yields
        // 0.4.
        return getLvlCoef(refLvl) * this.qual;
    }
    
    public float getLvlCoef(int refLvl) {
        // The ratio is clamped to 0..1, so an item above the reference level never counts for more
        // than its quality. A refLvl of 0 with a positive lvl gives Infinity, which is clamped to
        // 1.
        return FastMath.clamp(this.lvl / (float)refLvl, 0, 1);
    }
    
    /**
     * Reset stats
     */
    public void resetStats () {
        
        // Only attribute states are zeroed, and qual is not recomputed here.
        for (ObjectStateEnum o : ObjectStateEnum.values()) {
            if (o.isAttributeState()) {
                setValue(o.getDisplayText(), 0);
            }
        }
    }
    
    /**
     * Remplace une stat fixé par une nouvelle valeur aléatoire
     * @param fortuneBonus
     * @param e
     * @return
     */
    public ObjectStateEnum reRollFixedStat(float fortuneBonus, ObjectStateEnum e) {
        // The raw roll passes through the stat's own convert before it is stored, and qual is then
        // recomputed from the new total.
        float finalValue = e.convert(getRolledPower(fortuneBonus));
        setValue(e.getDisplayText(), finalValue);
        buildQualityFromStat();

        return e;
    }
    
    /**
     * Réattribue l'état fixé à une nouvelle stat random (mais libre)
     * @param fortuneBonus
     * @param e
     * @return 
     */
    public ObjectStateEnum reRollRandomStat(float fortuneBonus, ObjectStateEnum e) {
        ArrayList<ObjectStateEnum> freeStat = new ArrayList<>();
                                        
        // Candidates are the stats of e's family (classic or special) whose current value is 0, so
        // e itself is excluded unless it is already 0.
        if (e.isClassicStat()) {
            for (ObjectStateEnum o : ObjectStateEnum.classicStatList) {
                if (this.getValue(o.getDisplayText()) == 0) {
                    freeStat.add(o);
                }
            }
        }
        else {
            for (ObjectStateEnum o : ObjectStateEnum.specialStatList) {
                if (this.getValue(o.getDisplayText()) == 0) {
                    freeStat.add(o);
                }
            }
        }
        
        // Shuffling and taking index 0 picks one free stat at random, and with no free stat get(0)
        // throws IndexOutOfBoundsException. The new stat is written before e is zeroed.
        Collections.shuffle(freeStat);
        
        float finalValue = freeStat.get(0).convert(getRolledPower(fortuneBonus));
        this.setValue(freeStat.get(0).getDisplayText(), finalValue);
        this.setValue(e.getDisplayText(), 0);
        
        buildQualityFromStat();
        
        return freeStat.get(0);
    }
    
    /**
     * Renvoie un valeur aléatoire représentant la valeur Brute de la stat.<br>
     * Peut être utiliser pour en déduire l'effet (pour les stat d'attribut qui procurent une valeur de force brute par exemple)<br>
     * Attention, ces valeur de force brute aléatoire sont ensuite "multiplié" par des coeficients souvent >1 (pour la crit. par exemple).
     * @param fortuneBonus 
     * @return la force Brute rollée (à ne pas utiliser directement, c'est juste la rolled force de la stat)
     */
    public float getRolledPower(float fortuneBonus) {

        int maxPP = 500;
        float coefTH = (stuffEnum.isThandedWeapon()) ? 2 : 1;

        // The lower bound rises with rank and with fortune weighted by 5 minus rank, and the whole
        // range doubles for two-handed weapons. For example, fortune 0.3 truncates to 30, so a
        // one-handed rank-2 roll draws from 200+30*3 = 290 up to 500.
        float genPP = FastMath.nextRandomInt((rank.ordinal() * 100 * (int) coefTH) + ((int) (fortuneBonus * 100) * (5 - rank.ordinal()) * (int) coefTH), (maxPP * (int) coefTH));
        // The clamp keeps the result between 100 plus the fortune points (times the two-hand
        // factor) and the maximum. In the example above that range is 130 to 500.
        genPP = FastMath.clamp(genPP, (100 * coefTH) + ((int) (fortuneBonus * 100) * coefTH), (maxPP * coefTH));

        return genPP;
    }

    /**
     * Regénère toutes les stats primaires de l'objet à partir de la liste des stats tirées initialement.
     * @param lootCoef 
     */
    public void rerollAllStatPower(float lootCoef) {

        //génération de chaque stats primaires
        forceGeneratedStat(lootCoef, initialRolledStatList);        
    }

    /**
     * Impose la génération des stats primaires données (valeurs, nom et puissance)
     */
    //Algo à revoir ! par exemple FixedStat != MainStat dans la version actuelle !
    public void forceGeneratedStat(float fortuneBonus, ObjectStateEnum... objectStateEnum) {
        
        // Stats outside the given list keep their previous values, and only the listed ones are
        // overwritten.
        this.initialRolledStatList = objectStateEnum;
        float maxGenPP = 0;
        int mainStatId = 0;

        this.powerFeed = rank.getPowerFeed();
        this.basePower = 0;

        for (ObjectStateEnum o : objectStateEnum) {

            int id = o.ordinal();

            float genPP = getRolledPower(fortuneBonus);
            
            // The strict comparison keeps the first stat on ties. With an empty list, mainStatId
            // stays 0 and maxGenPP stays 0, which gives the first suffix of stat 0.
            if (genPP > maxGenPP) {            //Recherche de la stat la plus forte !
                maxGenPP = genPP;
                mainStatId = o.ordinal();
            }

            // basePower ends as the sum of the raw rolls, taken before conversion.
            basePower += genPP;
            
            float finalValue = ObjectStateEnum.values()[id].convert(genPP);
            setValue(ObjectStateEnum.values()[id].getDisplayText(), finalValue);
        }

        name = getShortName() + " " + getNameSuffixe(mainStatId, maxGenPP);
        
        buildQualityFromStat();
    }
    
    /**
     * Replace le SUFFIXE en fonction de la stat la plus forte !
     */
    public void updateNameSuffixe () {
        float maxGenPP = 0;
        int mainStatId = -1;
        for (ObjectStateEnum o : ObjectStateEnum.statList) {
            // Unlike forceGeneratedStat, this compares the stored converted values and skips
            // absent ones. It then passes the winning value to getNameSuffixe in place of a raw
            // roll.
            if (getStats().get(o.getDisplayText()) != null && getStats().get(o.getDisplayText()) > maxGenPP) {            //Recherche de la stat la plus forte !
                maxGenPP = getStats().get(o.getDisplayText());
                mainStatId = o.ordinal();
            }
        }
            
        // When no stat is above 0, the item keeps the bare type name without a suffix.
        if (mainStatId == -1) {
            this.name = stuffEnum.getName();
            return;
        }
        this.name = stuffEnum.getName() + " " + getNameSuffixe(mainStatId, maxGenPP);
    }
        
    public void generateNextGen(int genLvl, float lootCoef) {
        generateNextGen(genLvl, lootCoef, null);
    }
    
    public void generateNextGen(int genLvl, float lootCoef, RankEnum rankEnum) {
        
        // A genLvl of 0 means a random level from 1 to 100.
        if (genLvl != 0) {
            this.lvl = genLvl;
        } else {
            this.lvl = FastMath.nextRandomInt(1, 100);
        }

        // The fractional part is the fortune bonus and the integer part raises the rank. For
        // example, lootCoef 2.35 gives fortune 0.35 and adds 2 to the rank ordinal, capped at 4.
        float fortuneBonus = lootCoef % 1;      //Implicitement ça retire les pts de fortunes !

        if (rankEnum == null) {
            this.rank = RankEnum.values()[Math.min(RankEnum.getRank(FastMath.nextRandomFloat()).ordinal() + (int) lootCoef, 4)];
        } else {
            this.rank = rankEnum;
        }
        
        // Needs the rank to be set first and a non-null material, since getMaxDurability reads
        // both.
        this.durability = getMaxDurability();

        //en fonction de son rank, l'objet aura + ou - de stats primaires et secondaires 
        //(seulement chiffré en primaires : stat Primaires récupérées dans les static classicStatList et specialStatList des enums)
        int nbStat = rank.getSTUFF_NB_STAT();
        int nbStatSpe = rank.getSTUFF_NB_STAT_SPE();
        
        // With fortune 0.1, an ORANGE item switches to 2 classic stats plus 1 special stat when
        // the draw is below 0.4, so about 40% of the time.
        if (this.rank.equals(RankEnum.ORANGE) && FastMath.nextRandomFloat() - fortuneBonus < 0.3f) {  //30% pour les orange seulement
            nbStatSpe = 1;
            nbStat = 2;
        }

        ArrayList<ObjectStateEnum> availableStats = new ArrayList<>();
        availableStats.addAll(Arrays.asList(ObjectStateEnum.classicStatList));
        ArrayList<ObjectStateEnum> rolledStats = new ArrayList<>();

        float f = FastMath.nextRandomFloat();
        // The player's main stat is forced in when the draw is below 0.2*(rank ordinal+1) plus
        // fortune, so rank ordinal 1 with fortune 0.1 gives a 50% chance. The forced stat takes
        // one classic slot, and removing it from availableStats prevents a duplicate when it is a
        // classic stat.
        if (f - fortuneBonus < 0.2f * (this.rank.ordinal()+1) && playerMainObjectStateEnum != null) {   //Si la valeur est proche des pts de fortune (la chance fortement avantagée alors), alors de fortes chances d'avoir une stat favorable au joueur (= sa stat carac majeure)
            //préférentiellement indiqué si la stat fait partie de la "classicStatList" !
            
            rolledStats.add(playerMainObjectStateEnum);
            availableStats.remove(playerMainObjectStateEnum);        //il n'est plus disponible plus tard 
            nbStat--;
        }
        
        for (int i = 0; i < nbStat; i++) {

            // nextRandomInt includes both bounds, so size-1 is the last index. Removing each pick
            // draws without repeats, and nbStat must not exceed the list size.
            ObjectStateEnum o = availableStats.get(FastMath.nextRandomInt(0, availableStats.size() - 1));
            rolledStats.add(o);
            availableStats.remove(o);
        }

        availableStats.clear();
        // Special stats come from their own list, so they never duplicate classic ones.
        availableStats.addAll(Arrays.asList(ObjectStateEnum.specialStatList));

        for (int i = 0; i < nbStatSpe; i++) {

            ObjectStateEnum o = availableStats.get(FastMath.nextRandomInt(0, availableStats.size() - 1));
            rolledStats.add(o);
            availableStats.remove(o);
        }

        forceGeneratedStat(fortuneBonus, rolledStats.toArray(new ObjectStateEnum[rolledStats.size()]));     
    }
    
    public void buildQualityFromStat() {
        
        if (stuffEnum.isThandedWeapon()) {
            // Quality is the stat total divided by five maximum rolls of 500, or ten for
            // two-handed weapons. For example, a one-handed total of 1250 gives 0.5.
            this.qual = this.getTotalStat() / (500*10f);
        }
        else {
            this.qual = this.getTotalStat() / (500*5f);            
        }
    }
    
    public float getTotalStat() {
        
        float res = 0;
        
        res += getValue(ObjectStateEnum.STRENGTH.getDisplayText());
        res += getValue(ObjectStateEnum.WILL.getDisplayText());
        res += getValue(ObjectStateEnum.DEXTERITY.getDisplayText());
        res += getValue(ObjectStateEnum.INTELLIGENCE.getDisplayText());
        
        res += getValue(ObjectStateEnum.SPIRIT.getDisplayText());
        res += getValue(ObjectStateEnum.RESMAG.getDisplayText());
        res += getValue(ObjectStateEnum.RESPHY.getDisplayText());  
        
        // The first seven stats are summed as stored, and each of the rest is multiplied by its
        // getConvertCoef before it is added.
        res += getValue(ObjectStateEnum.MAXHP.getDisplayText()) * ObjectStateEnum.MAXHP.getConvertCoef();
        res += getValue(ObjectStateEnum.MAXMP.getDisplayText()) * ObjectStateEnum.MAXMP.getConvertCoef();
        res += getValue(ObjectStateEnum.REGENHP.getDisplayText()) * ObjectStateEnum.REGENHP.getConvertCoef();
        res += getValue(ObjectStateEnum.REGENMP.getDisplayText()) * ObjectStateEnum.REGENMP.getConvertCoef();
        
        res += getValue(ObjectStateEnum.CELERITY.getDisplayText()) * ObjectStateEnum.CELERITY.getConvertCoef();
        res += getValue(ObjectStateEnum.CRITDMG.getDisplayText()) * ObjectStateEnum.CRITDMG.getConvertCoef();
        res += getValue(ObjectStateEnum.RUNSPEED.getDisplayText()) * ObjectStateEnum.RUNSPEED.getConvertCoef();
        res += getValue(ObjectStateEnum.CRITICS.getDisplayText()) * ObjectStateEnum.CRITICS.getConvertCoef();
        
        res += getValue(ObjectStateEnum.FORTUNE.getDisplayText()) * ObjectStateEnum.FORTUNE.getConvertCoef();
        res += getValue(ObjectStateEnum.POWERCOEF.getDisplayText()) * ObjectStateEnum.POWERCOEF.getConvertCoef();
        res += getValue(ObjectStateEnum.DEFCOEF.getDisplayText()) * ObjectStateEnum.DEFCOEF.getConvertCoef(); 
        
        return res;
    }
    
    public String getNameSuffixe(int mainStatId, float genPP) {

        // Thresholds sit at 66% and 83% of 500, or of 1000 for two-handed weapons. A one-handed
        // roll below 330 takes suffix 0, 330 up to 415 takes suffix 1, and 415 or more takes
        // suffix 2. The bracketed fallback is reached only for a NaN genPP.
        float maxPP = 500 * (stuffEnum.isThandedWeapon() ? 2 : 1);

        if (genPP < maxPP * 0.66f) {
            return StuffEnum.list_qualif.get(mainStatId)[0];
        } else if (genPP >= maxPP * 0.66f && genPP < maxPP * 0.83f)
        {
            return StuffEnum.list_qualif.get(mainStatId)[1];
        } else if (genPP >= maxPP * 0.83f) {
            return StuffEnum.list_qualif.get(mainStatId)[2];
        }
        return "[SUFFIXE-" + mainStatId + "]";
    }
       
    public Byte use(GameCharacter owner) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public Byte use(GameCharacter user, GameCharacter asker, ActionRequest ar) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Byte use(GameCharacter user, GameCharacter asker) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public void fireCD() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Byte use(Class<? extends Entity_2> user, GameCharacter asker) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public <H extends Object> Byte use(H user, GameCharacter asker) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
            
    public abstract float getAf();

    public byte getArmorIndice() {
        return armorIndice;
    }

    public void setArmorIndice(byte armorIndice) {
        this.armorIndice = armorIndice;
    }

    public ArmorMaterialEnum getMaterial() {
        return material;
    }

    public void setMaterial(ArmorMaterialEnum material) {
        this.material = material;
    }

    public boolean isTemplateElligible(TemplateEnum t) {
        // A linear scan of getTemplateList using equals, returning true on the first match.
        for (TemplateEnum e : getTemplateList()) {
            if (t.equals(e)) {
                return true;
            }
        }
        return false;
    }
    
    public float getPercentDura() {
        // For example, durability 75 with a maximum of 300 gives 0.25.
        return durability / getMaxDurability();
    }
    
    public float getMaxDurability() {
        
        float dur = material.getMaxDurability();
        float coef = rank.ordinal();
        // The maximum is the material's durability times (1 + rank ordinal), so 100 at rank
        // ordinal 2 gives 300.
        float bonusDur = dur * coef;
        dur += bonusDur;

        return dur;
    }
    
    public int getPercentDuraOn100() {
        // The result is truncated, so 0.999 gives 99.
        return (int)(getPercentDura() * 100);
    }

    @Override
    public int getCost(boolean pvp) {
        
        // Quality is offset by 1 so that qual 0 still costs something. For example, lvl 10 with
        // qual 0.5 costs 181 in PvP (100*1.5*1.2076, truncated) and 100+100*1.5*10 = 1600
        // otherwise, never below 1.
        float q = this.qual + 1;
        
        if (pvp) {
            return (int) (lvl * lvl * q * 1.2076f); 
        } else {
            return (int)Math.max(100 + lvl * lvl * q * 10, 1);
        }
    }

    public SlotEnum getSlot() {
        return slot;
    }

    public void setSlot(SlotEnum slot) {
        this.slot = slot;
    }

    public SkillEnum getSkillEnum() {
        return skillEnum;
    }

    public void setSkillEnum(SkillEnum skillEnum) {
        this.skillEnum = skillEnum;
    }

    public StuffEnum getStuffEnum() {
        return stuffEnum;
    }

    public void setStuffEnum(StuffEnum stuffEnum) {
        this.stuffEnum = stuffEnum;
    }
    
    public void setBasePower(float pp) {
        this.basePower = pp;
    }
    
   /**
     * @return the basePower
     */
    public float getBasePower() {
        return basePower;
    }

    /**
     * @return the powerFeed
     */
    public float getPowerFeed() {
        return powerFeed;
    }
    
    /**
     * @return the qualPower
     */
    public float getQualPower() {
        return qualPower;
    }

    /**
     * @return the powerMax
     */
    public float getPowerMax() {
        return powerMax;
    }

    /**
     * @return the powerMin
     */
    public float getPowerMin() {
        return powerMin;
    }

    /**
     * @return the moyPower
     */
    public float getMoyPower() {
        return moyPower;
    }

    /**
     * @return the maxPower
     */
    public float getMaxPower() {
        return maxPower;
    }

    /**
     * @return the powerCap
     */
    public float getPowerCap() {
        return powerCap;
    }

    public float getDurability() {
        return durability;
    }
    
    public void setDurability(float durability) {
        this.durability = durability;
    }
    
    public void removePvEnvDurability() {
        this.durability -= 1;
    }
    
    public void removePvPDurability() {
        this.durability -= 3;
    }
    
    public final float getDefense() {
        // For example, rank ordinal 2 with a defense coefficient of 1.5 gives 3*7*1.5 = 31.5.
        return (this.rank.ordinal()+1) * 7 * this.stuffEnum.getDefenseCoef() ;
    }
}
