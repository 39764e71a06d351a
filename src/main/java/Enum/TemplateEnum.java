/*
 * Defines character templates. The five playable classes carry descriptions, a god, a mark skill,
 * bonuses and an aggro coefficient. The NPC, object and merchant entries go through shorter
 * constructors that fill in empty text, neutral bonuses and a non-playable flag. Every constant
 * holds a main stat, a combat style number, a primary skill and an ordered array of further
 * skills, which getSkillOrder and getSkillList search. Static arrays list which templates may use
 * each armor and weapon kind. Helpers pick a random playable class, test for healers and build a
 * mesh path from a race and the template name.
 */
package Enum;

import com.jme3.math.FastMath;

import java.util.ArrayList;
import java.util.Arrays;

import static Enum.ObjectStateEnum.DEXTERITY;
import static Enum.ObjectStateEnum.INTELLIGENCE;
import static Enum.ObjectStateEnum.SPIRIT;
import static Enum.ObjectStateEnum.STRENGTH;
import static Enum.ObjectStateEnum.WILL;

public enum TemplateEnum {

    /**
     * Full-constructor argument order: general text, god text, two specialisation keys, hp bonus,
     * power bonus, god name, mark skill, main stat, combat style, aggro coefficient, playable
     * flag, primary skill, then the remaining skills. Guardian has the highest aggro coefficient
     * of the playable classes at 1.66.
     */
    Guardian("Robust and brave, Guardians are strong fighters. Their awesome strength and heavy armor make them formidable opponents and a shield behind which teamates can withdraw.",
            "Bromhar's younger brother, Nerhacte has inspired justice and honor in the hearts of men. He taught them to distinguish between good and evil in order not to succumb to their primal warrior instinct. Eternal guardian of the gates of the Other Side, Nerhacte brings the final judgment of souls who leave the mortal world. ",
            "Guardian_spec1", "Guardian_spec2",
            2.0f, 1.0f, "Nerhacte", SkillEnum.MarkOfNerhacte, ObjectStateEnum.WILL, 0,
            1.66f, true,
            SkillEnum.CloseAttack, SkillEnum.Ravage, SkillEnum.Provocation, SkillEnum.ExaltedStrikes,
            SkillEnum.ShieldSlam, SkillEnum.Prescience, SkillEnum.TakeCover),
    /**
     * Warrior has the largest hp bonus among playable classes (2.25), and an aggro coefficient of
     * 1.33, between Guardian's 1.66 and the 1.0 of the other three.
     */
    Warrior("Frenzied warriors, thirsty for blood and battles, trained to slice their enemies into pieces. Warriors are fierce fighters, skillfully using dreadfull two handed weapons. They are guided by an endless rage.",
            "At the dawn of life, Bromhar decided to teach men how to control fire to fight the shadows of the night and the cold of winter. Since then, their instinct of conquest were limitless and they traveled beyond the frontiers. Men, once united, were torn apart into tribes and clans, determined to assert their independence by force if necessary.",
            "Warrior_spec1", "Warrior_spec2",
            2.25f, 1.0f, "Bromhar", SkillEnum.MarkOfBromhar, ObjectStateEnum.STRENGTH, 0,
            1.33f, true,
            SkillEnum.CloseAttack, SkillEnum.Devastation, SkillEnum.BloodForBromhar, SkillEnum.Rampage,
            SkillEnum.Charge, SkillEnum.WarCry, SkillEnum.WarriorFury),
    /**
     * Archmage is the only playable class with combat style 1. In every constant that uses style
     * 1, RangedAttack is the primary skill.
     */
    Archmage("Archmages are the most feared and the most dangerous of all mages. Capable of controlling the elements, they draw their magic from the huge imbalance caused by the return of Chaos.",
            "Yshante's daughter, Stabia is the guardian of the Heavenly Scale, ensuring the balance between Good and Evil. She has given men reason, taught them the moderation, and has woven the time. When the betrayer god Methem released Chaos to the world, Stabia collapsed, as if struck at the heart ... The Heavenly Scale was broken.",
            "Archmage_spec1", "Archmage_spec2",
            1.25f, 1.0f, "Stabia", SkillEnum.MarkOfStabia, ObjectStateEnum.INTELLIGENCE, 1,
            1.0f, true,
            SkillEnum.RangedAttack, SkillEnum.ShockWave, SkillEnum.EnergyBlast, SkillEnum.PsychicAssault,
            SkillEnum.TimeTrap, SkillEnum.Barrier, SkillEnum.TorrentOfPower),
    Priest("Carrying the breath of life, Priests can cure any disease and any wound. The magic of their goddess is so powerful that some of them can bring back the souls of the dead from the Other Side.",
            "Yshante is the first born and most powerful of the five deities. She created the world from the Void, raised the mountains and valleys, traced and filled all rivers, seas and oceans. It is also her who created the Life, and who gave men the power to create it as well.",
            "Priest_spec1", "Priest_spec2",
            1.5f, 1.0f, "Yshante", SkillEnum.MarkOfYshante, ObjectStateEnum.SPIRIT, 0,
            1.0f, true,
            SkillEnum.CloseAttack, SkillEnum.BreathOfLife, SkillEnum.Appeasement, SkillEnum.AvengingStrike,
            SkillEnum.LunarImpact, SkillEnum.AegisOfThorns, SkillEnum.Sanctuary),
    Executor("Expert in the use of bows and crossbows, Trackers prefer to keep away from the melee, riddling their enemies from the shadows. Their mastery of traps and their extreme agility allow them to avoid direct confrontation and to fall back when needed.",
            "Last-born among the Gods, Aelien jealously watch over the Book of Fate, a powerful artifact that reveals the secrets of the future. For a long time, he hesitated to use it to prevent the return of Chaos and now, face to a world ravaged by war and dispair, he can't help but feeling guilty.",
            "Executor_spec1", "Executor_spec2",
            1.75f, 1.0f, "Aelien", SkillEnum.MarkOfAelien, ObjectStateEnum.DEXTERITY, 0,
            1.0f, true,
            SkillEnum.CloseAttack, SkillEnum.SilentHit, SkillEnum.SerialKiller, SkillEnum.Slice,
            SkillEnum.BackStab, SkillEnum.ShadowWalk, SkillEnum.Evanescence),
    // NPC
    Andleig(SPIRIT, 0.8f, 1.0f, 1, SkillEnum.RangedAttack, SkillEnum.Restoration,
            SkillEnum.AegisOfBones, SkillEnum.Blast, SkillEnum.Mezmerize),
    //pnj
    SoulEater(WILL, 1, SkillEnum.RangedAttack, SkillEnum.Crushing, SkillEnum.IcyBlast),
    /**
     * Four-argument form (stat, combat style, primary, extra skills): hp and power bonus 1, aggro
     * 1, no mark, empty texts and not playable.
     */
    Avatar(STRENGTH, 0, SkillEnum.CloseAttack, SkillEnum.Decimate),
    CaptainIronSide(WILL, 0, SkillEnum.CloseAttack, SkillEnum.guardian1, SkillEnum.guardian2, SkillEnum.ShieldSlam),
    /**
     * Hp/power form: the two floats are hp bonus then power bonus, so DarkGolem keeps hp at 1.0
     * and raises power to 1.8.
     */
    DarkGolem(STRENGTH, 1.0f, 1.8f, 0, SkillEnum.CloseAttack, SkillEnum.PowerWave, SkillEnum.Smash),
    Beast(STRENGTH, 1.0f, 2.5f, 0, SkillEnum.CloseAttack, SkillEnum.PowerWave, SkillEnum.Smash, SkillEnum.Enrage),
    BlackWidow(DEXTERITY, 1.5f, 1.5f, 0, SkillEnum.CloseAttack, SkillEnum.Limpness, SkillEnum.Tangle, SkillEnum.Poisoning),
    Theric(WILL, 1.5f, 1.0f, 0, SkillEnum.CloseAttack, SkillEnum.KnightStrike, SkillEnum.Placate, SkillEnum.Reinforcement),
    AsaTheSilent(INTELLIGENCE, 0, SkillEnum.CloseAttack, SkillEnum.Drain, SkillEnum.Charm, SkillEnum.Silence),
    Haniel(SPIRIT, 1, SkillEnum.RangedAttack, SkillEnum.Restoration, SkillEnum.AegisOfBones, SkillEnum.Mezmerize),
    Rafa(WILL, 0, SkillEnum.CloseAttack, SkillEnum.KnightStrike, SkillEnum.Enrage, SkillEnum.RagingClaws),
    ArchivistSamuel(INTELLIGENCE, 1, SkillEnum.RangedAttack, SkillEnum.Blast, SkillEnum.Warp, SkillEnum.PhysicRevenge),
    RagingFool(STRENGTH, 0, SkillEnum.CloseAttack, SkillEnum.Eviscerate, SkillEnum.RagingClaws, SkillEnum.Whirlwind),
    GuardianOfSecrets(STRENGTH, 0, SkillEnum.CloseAttack, SkillEnum.Eviscerate, SkillEnum.Weakening, SkillEnum.Whirlwind),
    Shrilla(DEXTERITY, 2.0f, 1.0f, 0, SkillEnum.CloseAttack, SkillEnum.Howl, SkillEnum.BitterStrike, SkillEnum.CloakOfDarkness),
    TheShard(DEXTERITY, 0, SkillEnum.CloseAttack, SkillEnum.IcyBlast, SkillEnum.Crushing, SkillEnum.GlowOfChaos),
    GiantDreadSpider(DEXTERITY, 0, SkillEnum.CloseAttack, SkillEnum.Limpness, SkillEnum.Weakness),
    GiantVenomLurker(DEXTERITY, 0, SkillEnum.CloseAttack, SkillEnum.Weakening, SkillEnum.Poisoning),
    Fallen(STRENGTH, 0, SkillEnum.CloseAttack, SkillEnum.RagingClaws, SkillEnum.Whirlwind),
    Lich(SPIRIT, 0, SkillEnum.CloseAttack, SkillEnum.Drain, SkillEnum.Charm),
    Witches(SPIRIT, 0, SkillEnum.RangedAttack, SkillEnum.Drain, SkillEnum.Charm),
    MasterNecromant(INTELLIGENCE, 1, SkillEnum.RangedAttack, SkillEnum.Blast, SkillEnum.Warp),
    VeteranSkeleton(WILL, 0, SkillEnum.CloseAttack, SkillEnum.Placate, SkillEnum.KnightStrike),
    GreatBattler(STRENGTH, 0, SkillEnum.CloseAttack, SkillEnum.Slash, SkillEnum.Rampage2),
    Heretic(SPIRIT, 1, SkillEnum.RangedAttack, SkillEnum.Restoration, SkillEnum.AegisOfBones),
    EtherealShadow(DEXTERITY, 1, SkillEnum.RangedAttack),
    WraithOfChaos(STRENGTH, 0, SkillEnum.CloseAttack, SkillEnum.Decimate, SkillEnum.Drain, SkillEnum.Mezmerize),
    MasterSummoner(SPIRIT, 1, SkillEnum.RangedAttack, SkillEnum.Weakness),
    GreatScavenger(DEXTERITY, 0, SkillEnum.CloseAttack, SkillEnum.Shredding),
    DreadSpider(DEXTERITY, 0, SkillEnum.CloseAttack, SkillEnum.Limpness),
    VenomLurker(DEXTERITY, 0, SkillEnum.CloseAttack, SkillEnum.Weakening),
    Guard(WILL, 0, SkillEnum.CloseAttack, SkillEnum.KnightStrike),
    Battler(STRENGTH, 0, SkillEnum.CloseAttack, SkillEnum.Slash),
    /**
     * Shadow keeps full hp (1.0) but halves power (.5).
     */
    Shadow(DEXTERITY, 1.0f, .5f, 0, SkillEnum.CloseAttack),
    DarkPriest(SPIRIT, 1, SkillEnum.RangedAttack, SkillEnum.Restoration),
    Necromant(INTELLIGENCE, 1, SkillEnum.RangedAttack, SkillEnum.Blast),
    Council(DEXTERITY, 0, SkillEnum.CloseAttack, SkillEnum.Slash, SkillEnum.Drain),
    GlowingSoul(SPIRIT, .5f, 1.0f, 0, SkillEnum.CloseAttack, SkillEnum.GlowingWave),
    LostSoul(SPIRIT, 0, SkillEnum.CloseAttack, SkillEnum.Blast, SkillEnum.Slash),
    WickedServant(DEXTERITY, 0, SkillEnum.CloseAttack, SkillEnum.Slash),
    CorruptedServant(INTELLIGENCE, 1, SkillEnum.RangedAttack, SkillEnum.Drain),
    Summoner(INTELLIGENCE, 1, SkillEnum.RangedAttack, SkillEnum.Blast),
    Scavenger(DEXTERITY, 0, SkillEnum.CloseAttack, SkillEnum.Shredding),
    GreenLimon(INTELLIGENCE, 0, SkillEnum.CloseAttack, SkillEnum.Rotting),
    BlueLimon(INTELLIGENCE, 0, SkillEnum.CloseAttack, SkillEnum.Rotting2),
    RedLimon(INTELLIGENCE, 0, SkillEnum.CloseAttack, SkillEnum.Rotting3),
    /**
     * Reaper is weakened on both counts, with hp bonus .2 and power bonus .5.
     */
    Reaper(DEXTERITY, .2f, .5f, 0, SkillEnum.CloseAttack),
    // Inventaire
    Item(SPIRIT, 0, SkillEnum.CloseAttack),
    /**
     * Object-like entries reuse the NPC constructor only to get a stat and a CloseAttack primary.
     * They are never playable.
     */
    Flag(SPIRIT, 0, SkillEnum.CloseAttack),
    FrozenCage(SPIRIT, 0, SkillEnum.CloseAttack),
    CorruptedCrystal(SPIRIT, 0, SkillEnum.CloseAttack),
    Crystal(INTELLIGENCE, 0, SkillEnum.CloseAttack),
    Vault(INTELLIGENCE, 0, SkillEnum.CloseAttack),
    // merals
    MeralsPriest(SPIRIT, 0, SkillEnum.CloseAttack, SkillEnum.priest1, SkillEnum.priest2),
    /**
     * Like the other ranged entries, MeralsMage pairs combat style 1 with RangedAttack.
     */
    MeralsMage(INTELLIGENCE, 1, SkillEnum.RangedAttack, SkillEnum.mage1, SkillEnum.mage2),
    MeralsGuard(WILL, 0, SkillEnum.CloseAttack, SkillEnum.guardian1, SkillEnum.guardian2),
    /**
     * The three merchants share identical settings and differ only by constant name.
     */
    Merchant1(INTELLIGENCE, 0, SkillEnum.CloseAttack),
    Merchant2(INTELLIGENCE, 0, SkillEnum.CloseAttack),
    Merchant3(INTELLIGENCE, 0, SkillEnum.CloseAttack);
    /**
     * Static fields of an enum initialise after all constants exist, so values() here already
     * returns every constant. Cloth is therefore open to all of them, NPCs and objects included.
     */
    public static TemplateEnum[] CLOTH_USER = TemplateEnum.values();
    /**
     * Leather covers every playable class except Archmage. Each stricter armor list below is a
     * subset of the one before it.
     */
    public static TemplateEnum[] LEATHER_USER = new TemplateEnum[]{Guardian, Executor, Warrior, Priest};
    public static TemplateEnum[] CHAIN_USER = new TemplateEnum[]{Guardian, Warrior};
    public static TemplateEnum[] PLATE_USER = new TemplateEnum[]{Guardian};

    /**
     * Weapon lists: staff for Archmage alone, light weapons for Executor and Priest, heavy for
     * Guardian and Executor, two-handed for Warrior.
     */
    public static TemplateEnum[] STAFF_USER = new TemplateEnum[]{Archmage};
    public static TemplateEnum[] L_WEAPON_USER = new TemplateEnum[]{Executor, Priest};
    public static TemplateEnum[] H_WEAPON_USER = new TemplateEnum[]{Guardian, Executor};
    public static TemplateEnum[] TH_WEAPON_USER = new TemplateEnum[]{Warrior};

    public static TemplateEnum[] SHIELD_USER = new TemplateEnum[]{Guardian};
    public static TemplateEnum[] BOOK_USER = new TemplateEnum[]{Priest};

    /**
     * Only Executor appears here, matching that its skills carry no shield or book entry.
     */
    public static TemplateEnum[] AMBIDEXTRY_USER = new TemplateEnum[]{Executor};
    /**
     * For NPC and object constants these four strings are empty, not null.
     */
    private final String specialisation1, specialisation2, generalDesc, godDesc;
    private final ObjectStateEnum mainStat;
    private final int combatStyle;
    private final SkillEnum[] skills;
    /**
     * Only the full constructor gets a non-null mark. Every shorter form passes null, so
     * getMarkSkillEnum returns null for NPCs.
     */
    private final SkillEnum mark;
    private final SkillEnum primarySkill;
    private final float genAggroCoef;
    private final float hpBonus;
    private final float powerBonus;
    /**
     * The initialiser value is always replaced, because every constructor chains into the full
     * one, which assigns this field.
     */
    private boolean playable = true;
    private String god;

    /**
     * The skills array is kept as received. Java builds a fresh varargs array for each constant,
     * so no two templates share one.
     */
    TemplateEnum(String generalDesc, String godDesc, String spec1, String spec2, float hpBonus, float powerBonus, String god, SkillEnum mark, ObjectStateEnum mainStat, int combatStyle, float genAggroCoef, boolean playable, SkillEnum primarySkill, SkillEnum... skills) {
        this.generalDesc = generalDesc;
        this.godDesc = godDesc;
        this.specialisation1 = spec1;
        this.specialisation2 = spec2;
        this.mainStat = mainStat;
        this.combatStyle = combatStyle;
        this.primarySkill = primarySkill;
        this.skills = skills;
        this.genAggroCoef = genAggroCoef;
        this.playable = playable;
        this.god = god;
        this.hpBonus = hpBonus;
        this.powerBonus = powerBonus;
        this.mark = mark;
    }

    /**
     * Fills the neutral defaults: empty texts, hp and power bonus 1, aggro 1, null mark, not
     * playable.
     */
    TemplateEnum(ObjectStateEnum mainStat, int combatStyle, SkillEnum primarySkill, SkillEnum... skills) {
        this("", "", "", "", 1f, 1f, "", null, mainStat, combatStyle, 1f, false, primarySkill, skills);
    }

    /**
     * Same defaults as the shorter form, except that the caller chooses the hp and power bonuses.
     */
    TemplateEnum(ObjectStateEnum mainStat, float hpBonus, float powerBonus, int combatStyle, SkillEnum primarySkill, SkillEnum... skills) {
        this("", "", "", "", hpBonus, powerBonus, "", null, mainStat, combatStyle, 1f, false, primarySkill, skills);
    }

    TemplateEnum(String modelPath, ObjectStateEnum mainStat, int combatStyle, SkillEnum primarySkill, SkillEnum... skills) {
        this("", "", "", modelPath, 1f, 1f, "", null, mainStat, combatStyle, 1, false, primarySkill, skills);
    }

    /**
     * The five playable classes, listed in an order different from their declaration. Only the
     * random picker below reads this array.
     */
    private static TemplateEnum[] playerTemplateEnum = new TemplateEnum[]{
            Guardian, Archmage, Warrior, Priest, Executor};

    /**
     * jME's nextRandomInt treats both bounds as inclusive, so passing length - 1 (4) yields an
     * index from 0 to 4 and each class can be returned.
     */
    public static TemplateEnum getRandomPlayerTemplateEnum() {

        return playerTemplateEnum[FastMath.nextRandomInt(0, playerTemplateEnum.length - 1)];
    }

    /**
     * Scans only the extra skills, never the primary skill, and keeps those whose targeting type
     * equals stt, in declaration order. The result is a new list, empty when nothing matches.
     */
    public static ArrayList<SkillEnum> getSkillList(TemplateEnum template, TargetingTypeEnum stt) {

        ArrayList<SkillEnum> skillList = new ArrayList<>();
        for (SkillEnum e : template.skills) {
            if (e.getSkillType().equals(stt)) {
                skillList.add(e);
            }
        }
        return skillList;
    }

    /**
     * Mixes NPC healers with the playable Priest. Constants not listed here are not treated as
     * healers even if they carry Restoration.
     */
    private static TemplateEnum[] healerTemplateEnum = new TemplateEnum[]{DarkPriest, MeralsPriest, Priest, Haniel, Heretic, Andleig};

    /**
     * Wraps the array as a list and scans it linearly on every call.
     */
    public boolean isHealerTemplate() {
        return Arrays.asList(healerTemplateEnum).contains(this);
    }

    public SkillEnum getMarkSkillEnum() {
        return mark;
    }

    /**
     * Builds the path from constant names alone. For a race constant R and Priest it gives
     * "Models/R/Priest/R_Priest.mesh".
     */
    public String genModelName(RaceEnum race) {
        return "Models/" + race.name() + "/" + this.name() + "/" + race.name() + "_" + this.name() + ".mesh";

    }

    /**
     * Case-insensitive match against the extra skills only, returning the array index as a byte.
     * For Guardian, "ravage" gives 0, while "closeattack" gives -1 because CloseAttack is the
     * primary skill, not part of the array.
     */
    public byte getSkillOrder(String name) {
        for (int i = 0; i < skills.length; i++) {
            if (skills[i].name().equalsIgnoreCase(name)) {
                return (byte) i;
            }
        }
        return -1;
    }

    public float getHpBonus() {
        return hpBonus;
    }

    public float getPowerBonus() {
        return powerBonus;
    }

    /**
     * Returns the stored array itself, so a write into it changes the template for every user of
     * this constant.
     */
    public SkillEnum[] getSkills() {
        return skills;
    }

    public float getGenAggroCoef() {
        return genAggroCoef;
    }

    public int getCombatStyle() {
        return combatStyle;
    }

    /**
     * The primary skill is kept apart from getSkills and is absent from that array.
     */
    public SkillEnum getPrimarySkill() {
        return primarySkill;
    }

    public String getSpecialisation1() {
        return specialisation1;
    }

    public String getSpecialisation2() {
        return specialisation2;
    }

    public String getGeneralDesc() {
        return generalDesc;
    }

    public String getGodDesc() {
        return godDesc;
    }

    public ObjectStateEnum getMainStat() {
        return mainStat;
    }

    /**
     * Every template gets the same pair of 1f values, in a new array on each call.
     */
    public float[] getResist() {
        return new float[]{1f, 1f};
    }

    public boolean isPlayable() {
        return playable;
    }

    /**
     * Enum constants are single shared instances, so this changes the flag program-wide for every
     * holder of the constant.
     */
    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    /**
     * For NPC and object templates this is the empty string, never null.
     */
    public String getGod() {
        return god;
    }
}
