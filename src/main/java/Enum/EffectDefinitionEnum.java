/*
 * Holds the fixed table of combat effect kinds. Each constant carries a log text, a purgeable
 * flag, a break resistance and break power, an interaction category, a duration, and optionally a
 * visual material name, a skill state, a linked skill name and a stack cap. The four shorter
 * constructors all delegate to the ten-argument one, filling any missing material, skill state or
 * linked skill with null and any missing stack cap with 1. Every constant is a single shared
 * instance, and effectMaterial is the only field with a setter, so changing it alters that effect
 * for every user.
 */
package Enum;

public enum EffectDefinitionEnum {

   /**
    * CASTING and NULL take the six-argument constructor, so they have no log text, material, skill
    * state or linked skill, and their duration is NONE.
    */
   CASTING(null, false, -1, -1, InteractionEnum.I_NULL, DurationEnum.NONE),
   NULL(null, false, 0, 0, InteractionEnum.I_NULL, DurationEnum.NONE),

   /**
    * Constants pass breakResist third and breakPower fourth, in the constructor's parameter order,
    * although the fields are declared the other way round. MEZ therefore gets breakResist 0 and
    * breakPower 1.
    */
   MEZ("mesmerized and unable to act", true, 0, 1, InteractionEnum.I_CC, DurationEnum.EXTREM_12k, "Mez_FX", null, null),
   /**
    * Unlike MEZ, this entry also carries a skill state and a linked skill name, passed as the last
    * two arguments of the nine-argument constructor.
    */
   TRAPOFLIGHT("mesmerized and unable to act", true, 0, 1, InteractionEnum.I_CC, DurationEnum.EXTREM_12k, "Mez_FX",
            SkillStateEnum.Length, "BreathOfLife"),
   ROOT("rooted and unable to move", true, 1, 1, InteractionEnum.I_CC, DurationEnum.LONG_20k, "Snare_FX", null, null),
   SNARE("snared", true, 2, 1, InteractionEnum.I_CC, DurationEnum.EXTREM_12k, "Snare_FX", SkillStateEnum.Snare, null),
   MUTE("muted and unable to act", true, 2, 0, InteractionEnum.I_CC, DurationEnum.HIGH_5k, "Mute_FX", null, null),
   STUN("stunned and unable to act", true, 2, 1, InteractionEnum.I_CC, DurationEnum.MEDIUM_2k5, "Stun_FX", null, null),
   CHARGEOFBROMHAR("stunned", false, 2, 1, InteractionEnum.I_CC, DurationEnum.MEDIUM_2k5, "Stun_FX", SkillStateEnum.Power,
            "Charge"),
   SLOW("slowed", true, 2, 0, InteractionEnum.I_CC, DurationEnum.HIGH_5k, "Slow_FX", SkillStateEnum.Dazzle, null),
   /**
    * An empty log text is distinct from a null one: CHARM, GRAPPLE and BUMP have "" while CASTING
    * has null, so readers of getLogEffect must handle both.
    */
   CHARM("", false, 2, 3, InteractionEnum.I_CC, DurationEnum.MEDIUM_2k5, "Provocation_FX", null, null),
   GRAPPLE("", false, 2, 3, InteractionEnum.I_CC, DurationEnum.MEDIUM_2k, null, SkillStateEnum.Speed, null),
   BUMP("", false, 2, 3, InteractionEnum.I_CC, DurationEnum.MEDIUM_2k, null, SkillStateEnum.Speed, null),

   /**
    * These debuffs take breakPower -1, the same as every non-crowd-control entry from here through
    * the buffs.
    */
   PROVOCATION("taunted and unable to change target", true, 2, -1, InteractionEnum.I_DEBUFF, DurationEnum.VHIGH_8k,
            "Provocation_FX", null, null),
   MARKOFSTABIA("marked by Stabia", true, 3, -1, InteractionEnum.I_DEBUFF, DurationEnum.EXTREM_12k, "MarkOfStabia_FX",
            SkillStateEnum.Restitution, "ShockWave"),
   MARKOFBROMHAR("marked by Bromhar", true, 3, -1, InteractionEnum.I_DEBUFF, DurationEnum.EXTREM_12k, "MarkOfBromhar_FX",
            SkillStateEnum.Weakness, "Devastation"),
   MARKOFYSHANTE("marked by Yshante", true, 3, -1, InteractionEnum.I_DEBUFF, DurationEnum.EXTREM_12k, "MarkOfYshante_FX",
            SkillStateEnum.LifeLeech, "BreathOfLife"),
   MARKOFNERHACTE("marked by Nerhacte", true, 3, -1, InteractionEnum.I_DEBUFF, DurationEnum.EXTREM_12k,
            "MarkOfNerhacte_FX", SkillStateEnum.Harassment, "ShieldSlam"),
   MARKOFAELIEN("marked by Aelien", true, 3, -1, InteractionEnum.I_DEBUFF, DurationEnum.EXTREM_12k, "MarkOfAelien_FX",
            SkillStateEnum.Celerity, "Slice"),
   MARKOFCHAOS("marked by the Chaos", true, 3, -1, InteractionEnum.I_BUFF, DurationEnum.EXTREM_12k, "MarkOfChaos_FX",
            null, null),

   DEBUFF("", true, 3, -1, InteractionEnum.I_DEBUFF, DurationEnum.VLONG_30k, null, null, null),

   WEAKNESS(null, true, 3, -1, InteractionEnum.I_DEBUFF, DurationEnum.VHIGH_8k, "Weakness_FX", null, null),
   DESTRUCTION(null, true, 3, -1, InteractionEnum.I_DEBUFF, DurationEnum.HIGH_5k, "Destruction_FX",
            SkillStateEnum.Weakness, "Ravage"),

   RAGINGCLAWS(" is bleeding !", true, 3, -1, InteractionEnum.I_DEBUFF, DurationEnum.HIGH_5k, "RagingClaws_FX", null, null),
   POISON("", true, 3, -1, InteractionEnum.I_DEBUFF, DurationEnum.HIGH_5k, "RagingClaws_FX", null, null),
   ENERGYBURN("", true, 3, -1, InteractionEnum.I_DEBUFF, DurationEnum.HIGH_5k, "EnergyBurn_FX", null, null),

   /**
    * Buffs share breakResist 4 and differ mainly in duration, from INFINITE for AURA down to
    * medium timers.
    */
   MEDAL("", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.XPBOOK_3600k, null, null, null),
   BUFFBOOK("", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.BOOK_300k, null, null, null),
   ELIXIR("", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.ONESHOT_60k, null, null, null),
   AURA("", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.INFINITE, null, null, null),
   FROZENSHIELD("shielded", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.LONG_20k, "FrozenShield_FX", null, null),
   /**
    * This is the only entry that spells out the stack cap, and it passes 1, so isStackable is
    * still false for it.
    */
   BURSTOFPOWER("recieved the energy of Stabia", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k,
            "BurstOfPower_FX", SkillStateEnum.Power, null, 1),

   PROTECTION("saturated with energy", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k, "ResistAll_FX", null,
            "TakeCover"),
   RESTORATION("", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k, "Restoration_FX", SkillStateEnum.Vigor,
            null),
   TAKECOVER("protected by Nerhacte", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.MEDIUM_2k5, "TakeCover_FX",
            SkillStateEnum.Immunity, null),
   RENEW("", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k, "Renew_FX", SkillStateEnum.Fervour, null),
   SANCTUARY("protected by Yshante", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.HIGH_5k, "Sanctuary_FX", null, null),
   IRONWILL("", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k, "IronWill_FX", SkillStateEnum.IronWill,
            "ShieldSlam"),
   QUICKNESS("", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k, "Quickness_FX", SkillStateEnum.Celerity,
            "MarkOfAelien"),
   SERIALKILLER("", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.EXTREM_12k, "SerialKiller_FX", null, null),

   WARCRY("", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k, "WarCry_FX", SkillStateEnum.Purity, null),
   MINDBARRIER("'s mind is reinforced", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.LONG_20k, "MindBarrier_FX",
            SkillStateEnum.MindBarrier, null),
   CHAOSENERGY("saturated with energy", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.EXTREM_12k, "ChaosEnergy_FX", null,
            null),
   ENRAGE("enraged !", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k, "Enrage_FX", null, null),
   CLOAKOFDARKNESS("protected by energy", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_10k, "CloakOfDarkness_FX",
            null, null),
   GREATER_VEIL("reinforced", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k, "GreaterVeil_FX", null, null),
   LESSER_VEIL("exhausted", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.HIGH_4k, "LesserVeil_FX", null, null),
   AEGISOFBONES("", true, 4, -1, InteractionEnum.I_BUFF, DurationEnum.EXTREM_12k, "AegisOfBones_FX", null, null),
   /**
    * BARRIER and the four entries after it are the only buffs whose breakPower is 4 rather than
    * -1.
    */
   BARRIER("saturated with energy", true, 4, 4, InteractionEnum.I_BUFF, DurationEnum.LONG_20k, "Barrier_FX",
            SkillStateEnum.Power, "Barrier"),
   AEGISOFTHORNS("under Yshante's protection", true, 4, 4, InteractionEnum.I_BUFF, DurationEnum.EXTREM_12k, "AegisOfThorns_FX",
            null, null),
   EVANESCENCE("faded out in shadow", true, 4, 4, InteractionEnum.I_BUFF, DurationEnum.LONG_20k, "Evanescence_FX", null,
            null),
   PRESCIENCE("protected by Nerhacte", true, 4, 4, InteractionEnum.I_BUFF, DurationEnum.LONG_20k, "Prescience_FX",
            SkillStateEnum.Defense, null),
   WARRIORFURY("turned in a destructive fury !", true, 4, 4, InteractionEnum.I_BUFF, DurationEnum.HIGH_4k, "WarriorFury_FX",
            null, null),

   /**
    * AGGRO has a timed duration but no material or skill state, since the six-argument constructor
    * leaves both null.
    */
   AGGRO(null, false, 5, -1, InteractionEnum.I_NULL, DurationEnum.VHIGH_8k),

   /**
    * Cooldown markers have breakResist 7, are not purgeable, and have duration NONE.
    */
   COOLDOWN(null, false, 7, -1, InteractionEnum.I_NULL, DurationEnum.NONE),
   GLOBAL_COOLDOWN(null, false, 7, -1, InteractionEnum.I_NULL, DurationEnum.NONE),

   /**
    * Every immunity entry is a non-purgeable buff with breakResist 7 and an 8k-tier duration.
    */
   IMMUNE_DMG(null, false, 7, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k),
   IMMUNE_STUN(null, false, 7, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k),
   IMMUNE_MEZ(null, false, 7, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k),
   IMMUNE_ROOT(null, false, 7, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k),
   IMMUNE_SNARE(null, false, 7, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k),
   IMMUNE_MUTE(null, false, 7, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k),
   IMMUNE_SLOW(null, false, 7, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k),
   IMMUNE_AEGISOFTHORNS(null, false, 7, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k),
   IMMUNE_RESISTALL(null, false, 7, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k),
   IMMUNE_TAKECOVER(null, false, 7, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k),
   IMMUNE_MINDBARRIER(null, false, 7, -1, InteractionEnum.I_BUFF, DurationEnum.VHIGH_8k),
   HEAL(null, false, 8, -1, InteractionEnum.I_HEAL, DurationEnum.NONE),
   DEFENSE(null, false, 8, -1, InteractionEnum.I_DEFENSE, DurationEnum.NONE),
   /**
    * CHARGE reuses the Renew_FX material and the Fervour skill state, the same pair that RENEW
    * has.
    */
   CHARGE(null, false, 8, -1, InteractionEnum.I_BUFF, DurationEnum.MEDIUM_2k5, "Renew_FX", SkillStateEnum.Fervour, null),
   ANDLEIG_VEIL(null, false, 8, -1, InteractionEnum.I_BUFF, DurationEnum.VLONG_30k, "Evanescence_FX", null, null),
   ICE("frozen", false, 8, 1, InteractionEnum.I_CC, DurationEnum.VHIGH_8k, "Frozen_FX", null, null),

   /**
    * In the breakResist 9 group, breakPower rises from 0 for INTERRUPT, to 2 for the damage and
    * heal entries, to 3 to 5 for the purges.
    */
   INTERRUPT(null, false, 9, 0, InteractionEnum.I_NULL, DurationEnum.NONE),
   ATTACK(null, false, 9, 2, InteractionEnum.I_DMG, DurationEnum.NONE),
   BREATHOFBROMHAR("", false, 9, 2, InteractionEnum.I_DMG, DurationEnum.NONE, null, SkillStateEnum.Amplification,
            "Devastation"),
   HEALINGWAVE("", false, 9, 2, InteractionEnum.I_HEAL, DurationEnum.NONE, null, SkillStateEnum.Amplification,
            "AvengingStrike"),

   YSHANTEREVENGE("", false, 9, 2, InteractionEnum.I_DMG, DurationEnum.NONE, null, null, null),

   /**
    * The purge tiers grow in breakPower: PURGE_CC 3, PURGE_NEGATIVE 4, PURGE_ALL 5.
    */
   PURGE_CC(null, false, 9, 3, InteractionEnum.I_BUFF, DurationEnum.LONG_20k),
   PURGE_NEGATIVE(null, false, 9, 4, InteractionEnum.I_BUFF, DurationEnum.LONG_20k),
   PURGE_ALL(null, false, 9, 5, InteractionEnum.I_BUFF, DurationEnum.LONG_20k),

   RESET("reset", false, 9, 3, InteractionEnum.I_NULL, DurationEnum.NONE),

   /**
    * SPAWN has breakResist 10 and breakPower 10, the highest of any entry.
    */
   SPAWN("spwan", true, 10, 10, InteractionEnum.I_NULL, DurationEnum.HIGH_5k),

   /**
    * This lone semicolon ends the constant list, so that fields and constructors can follow.
    */
   ;
   private final String logEffect;
   private final boolean purgeable;
   /**
    * Both break values are kept as bytes. The constructor narrows the int arguments, so anything
    * outside -128 to 127 would wrap; every value in the table lies between -1 and 10.
    */
   private final byte breakPower;
   private final byte breakResist;
   private final InteractionEnum interaction;
   private final DurationEnum duration;
   /**
    * effectMaterial, skillState and linkedSkill are not final, but only effectMaterial has a
    * setter.
    */
   private String effectMaterial;
   private SkillStateEnum skillState;
   private String linkedSkill;
   /**
    * maxStack is the stack cap that isStackable compares against 1.
    */
   private final int maxStack;

   /**
    * Gives an entry no material, skill state or linked skill, and a stack cap of 1.
    */
   EffectDefinitionEnum(String logEffect, boolean purgeable, int breakResist, int breakPower, InteractionEnum interaction,
            DurationEnum duration) {
      this(logEffect, purgeable, breakResist, breakPower, interaction, duration, null, null, null, 1);
   }

   /**
    * Like the six-argument form, but with a skill state. Material and linked skill stay null and
    * the stack cap is 1.
    */
   EffectDefinitionEnum(String logEffect, boolean purgeable, int breakResist, int breakPower, InteractionEnum interaction,
            DurationEnum duration, SkillStateEnum skillState) {
      this(logEffect, purgeable, breakResist, breakPower, interaction, duration, null, skillState, null, 1);
   }

   /**
    * Same as the seven-argument form, but with a caller-supplied stack cap.
    */
   EffectDefinitionEnum(String logEffect, boolean purgeable, int breakResist, int breakPower, InteractionEnum interaction,
            DurationEnum duration, SkillStateEnum skillState, int maxStack) {
      this(logEffect, purgeable, breakResist, breakPower, interaction, duration, null, skillState, null, maxStack);
   }

   /**
    * Used by most entries with a visual. The stack cap is fixed at 1.
    */
   EffectDefinitionEnum(String logEffect, boolean purgeable, int breakResist, int breakPower, InteractionEnum interaction,
            DurationEnum duration, String material, SkillStateEnum skillState, String linkedSkill) {
      this(logEffect, purgeable, breakResist, breakPower, interaction, duration, material, skillState, linkedSkill, 1);
   }

   /**
    * This is the only constructor that assigns fields, and every other constructor ends up here.
    */
   EffectDefinitionEnum(String logEffect, boolean purgeable, int breakResist, int breakPower, InteractionEnum interaction,
            DurationEnum duration, String material, SkillStateEnum skillState, String linkedSkill, int maxStack) {
      this.logEffect = logEffect;
      this.purgeable = purgeable;
      this.breakPower = (byte) breakPower;
      this.breakResist = (byte) breakResist;
      this.interaction = interaction;
      this.duration = duration;
      this.effectMaterial = material;
      this.linkedSkill = linkedSkill;
      this.skillState = skillState;
      this.maxStack = maxStack;
   }

   /**
    * Only a cap above 1 counts as stackable, so a cap of 1, 0 or a negative number gives false.
    */
   public boolean isStackable() {
      return this.maxStack > 1;
   }

   public int getMaxStack() {
      return maxStack;
   }

   public String getLinkedSkill() {
      return linkedSkill;
   }

   /**
    * Returns null for entries built without a skill state, for example MEZ or AGGRO.
    */
   public SkillStateEnum getSkillStateEnum() {
      return skillState;
   }

   /**
    * Returns null for entries such as CASTING and "" for entries such as CHARM.
    */
   public String getLogEffect() {
      return logEffect;
   }

   public boolean isPurgeable() {
      return purgeable;
   }

   public byte getBreakPower() {
      return breakPower;
   }

   public byte getBreakResist() {
      return breakResist;
   }

   public InteractionEnum getInteraction() {
      return interaction;
   }

   public DurationEnum getDuration() {
      return duration;
   }

   /**
    * Returns null where no material was given, for example GRAPPLE or HEAL.
    */
   public String getEffectMaterial() {
      return effectMaterial;
   }

   /**
    * The change stays on the shared constant for the rest of the run and is seen by every caller.
    */
   public void setEffectMaterial(String effectMaterial) {
      this.effectMaterial = effectMaterial;
   }

}
