/*
 * Catalogues every player skill, monster ability, buff, elixir, aura and effect-only action as
 * enum constants. Each carries presentation data (display name, FX keys, animation names), its
 * targeting and interaction kind, an AbstractEffect taken from GameManager, and a TreeMap of
 * ModifierSetting values keyed by SkillStateEnum. Construction passes through four shorter
 * constructors into one full constructor, which seeds default Power, Energy, Cooldown, Range,
 * Radius, Mastery and Length settings and then lays the constant's own ModifierSettings over them.
 * Some constants carry an anonymous SkillSideApply whose fire method changes hit or energy points
 * directly, or returns a FIRE_SKILL_INFO event that names another constant by ordinal. Static
 * tables after the constants drive random buff, elixir and aura picks, the toggle-buff check and
 * camera-shake strength.
 */
package Enum;

import CustomListener.CustomStateEvent;

import Effect.AbstractEffect;

import Entity.GameCharacter;

import Manager.GameManager;

import Requests.MessageRequest;

import Skill.AbstractMotionControl2;
import Skill.AbstractSkill;
import Skill.ChargeMotionControl;
import Skill.IterationSettings;
import Skill.LinearMotionControl;
import Skill.SkillSideApply;

import LanneTia.ModifierSetting;

import com.jme3.math.FastMath;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.TreeMap;

/**
 * Each constant is a singleton, so its settings map and castTriggeringTime are shared by every
 * caller. A change made through setActive, through the map returned by getSettings(), or through
 * setCastTriggeringTime is seen everywhere that constant is used. The comment headings split the
 * constants into player skills, monster skills, buffs (books, elixirs, auras) and effect-only
 * entries. Side applies name follow-up skills by ordinal(), so reordering constants changes those
 * numbers; any receiver must map an ordinal back through this same enum.
 */
public enum SkillEnum {

    //BASICS
    CloseAttack("Close Attack", InteractionEnum.I_DMG, "Primary", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "CloseAttack", null, new String[]{"attack_auto1", "attack_auto2"}, Range.CLOSE, new ModifierSetting(SkillStateEnum.Power, PowerEnum.VLOW_5.getPower()), new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()), new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.SHORT_1k.getValue())),
    /**
     * Matches CloseAttack except for the Magic power type and Range.RANGED. Because neither
     * constant lists a Range modifier, the constructor's rangeUsage branch gives this one
     * RangeEnum.MEDIUM and CloseAttack RangeEnum.VSHORT.
     */
    RangedAttack("Ranged Attack", InteractionEnum.I_DMG, "Primary", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "RangedAttack", null, new String[]{"attack_auto1", "attack_auto2"}, Range.RANGED, new ModifierSetting(SkillStateEnum.Power, PowerEnum.VLOW_5.getPower()), new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()), new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.SHORT_1k.getValue())),
    /**
     * Self-targeted and built through the desc/castTriggeringTime overload with the literal
     * "nothing" as description. Its Power is listed last as PowerEnum.NONE, which replaces the
     * VLOW_10 default. Energy NONE_0 makes it free to use.
     */
    Defense("Defense", InteractionEnum.I_DEFENSE, "Primary", 1, PowerType.Physic, TargetingTypeEnum.self, GameManager.defenseEffect, null, null, "Defense", null, new String[]{"defense"}, Range.CLOSE, "nothing", 300, null, new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()), new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.SHORT_1k.getValue()), new ModifierSetting(SkillStateEnum.Power, PowerEnum.NONE.getValue())),
    //E_MARK
    MarkOfNerhacte("Mark of Nerhacte", InteractionEnum.I_DEBUFF, "Template", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.markOfNerhacteEffect, null, null, "MarkOfNerhacte", null, new String[]{"attack_auto1"}, Range.RANGED, "Mark of Nerhacte" + System.getProperty("line.separator") + System.getProperty("line.separator") + "Reduces the Offensive Power of the target.", 300, null,
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.EXTREM_12k.getValue()),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.NONE.getValue())),
    /**
     * Every mark follows the same pattern. Energy NONE_0 and Power NONE replace the defaults of 10
     * and VLOW_10. No Length is listed, so the duration comes from
     * markOfStabiaEffect.getDuration(). No Range is listed, so RANGED usage leaves Range at
     * RangeEnum.MEDIUM.
     */
    MarkOfStabia("Mark of Stabia", InteractionEnum.I_DEBUFF, "Template", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.markOfStabiaEffect, null, null, "MarkOfStabia", null, new String[]{"attack_auto1"}, Range.RANGED, "Mark of Stabia" + System.getProperty("line.separator") + System.getProperty("line.separator") + "Restores some Energy on each strike.", 300, null,
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.EXTREM_12k.getValue()),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.NONE.getValue())),
    /**
     * Same settings as MarkOfStabia; only the effect, FX name and description differ. A balance
     * change meant for all marks has to be repeated in each mark constant.
     */
    MarkOfYshante("Mark of Yshante", InteractionEnum.I_DEBUFF, "Template", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.markOfYshanteEffect, null, null, "MarkOfYshante", null, new String[]{"attack_auto1"}, Range.RANGED, "Mark of Yshante" + System.getProperty("line.separator") + System.getProperty("line.separator") + "Restores some Health on each strike.", 300, null,
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.EXTREM_12k.getValue()),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.NONE.getValue())),
    /**
     * Its EffectDefinitionEnum counterpart, MARKOFBROMHAR, appears in the side-apply lists of
     * ShockWave, BreathOfLife, Devastation and Slice. Renaming or removing the mark therefore
     * affects those skills too.
     */
    MarkOfBromhar("Mark of Bromhar", InteractionEnum.I_DEBUFF, "Template", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.markOfBromharEffect, null, null, "MarkOfBromhar", null, new String[]{"attack_auto1"}, Range.RANGED, "Mark of Bromhar" + System.getProperty("line.separator") + System.getProperty("line.separator") + "Increases all damage inflicted to the target.", 300, null,
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.EXTREM_12k.getValue()),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.NONE.getValue())),
    /**
     * The only mark with an extra key: Fortune 25. getValue(SkillStateEnum.Fortune) returns 25
     * here, while the other marks have no Fortune entry and return 0f.
     */
    MarkOfAelien("Mark of Aelien", InteractionEnum.I_DEBUFF, "Template", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.markOfAelienEffect, null, null, "MarkOfAelien", null, new String[]{"attack_auto1"}, Range.RANGED, "Mark of Aelien" + System.getProperty("line.separator") + System.getProperty("line.separator") + "Increases chances to find a magic item on the target."
            + System.getProperty("line.separator") + "Grants a Celerity bonus to the attacker on each strike.", 300, null,
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Fortune, 25f),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.EXTREM_12k.getValue()),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.NONE.getValue())),
    //SPE
    MarkOfChaos("Mark of Chaos", InteractionEnum.I_BUFF, "Template", 1, PowerType.Magic, TargetingTypeEnum.self, GameManager.markOfChaosEffect, null, null, "MarkOfChaos", null, new String[]{"attack_auto1"}, Range.CLOSE, "Makes the owner explode on death !", 300, null,
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Speed, 100f),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.EXTREM_12k.getValue()),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.NONE.getValue())),
    /**
     * BreathOfLife and Devastation use the same five-mark list; ShieldSlam lists only Nerhacte's
     * mark; Slice lists the same marks in another order. The side apply's positional is left to
     * SkillSideApply's own default.
     */
    ShockWave("Shock Wave", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.pbaoe, GameManager.attackEffect, null, null, "ShockWave", "RangedAttack", new String[]{"attack1"}, Range.CLOSE, new SkillSideApply("PowerBonus", new EffectDefinitionEnum[]{EffectDefinitionEnum.MARKOFYSHANTE, EffectDefinitionEnum.MARKOFNERHACTE, EffectDefinitionEnum.MARKOFSTABIA, EffectDefinitionEnum.MARKOFBROMHAR, EffectDefinitionEnum.MARKOFAELIEN}) {
        // Adds bonus damage scaled by the skill's current Amplification value, read through
        // getValueFromManager rather than from this enum's static settings. Example: power 40 and
        // Amplification 50 give 40 * 50 / 100 = 20 points taken straight off the target's hp with
        // setHp. A zero or negative result changes nothing and sends no message. It always returns
        // null, so no follow-up skill is fired.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            float sideApplyPower = (power * skill.getValueFromManager(SkillStateEnum.Amplification) / 100);
            if (sideApplyPower > 0) {
                target.setHp(target.getHp() - sideApplyPower);
                // msg may be null, for example when no chat feedback is wanted, so each side apply
                // guards the setMsg call.
                if (msg != null) {
                    msg.setMsg(target.getName() + " is hit for " + sideApplyPower + " additionnal dmg.");
                }
            }
            return null;
        }

    }, null, "The Archmage causes an explosion of energy that engulfs the enemies around him. Damage is increased on targets bearing a Mark.", 400, null,
            new ModifierSetting(SkillStateEnum.Amplification, PowerEnum.EXTREM_50, PowerEnum.SIMPLE_1),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.VHIGH_10k, DurationEnum.SHORT_1k),
            new ModifierSetting(SkillStateEnum.Restitution, -8f, -16f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.MEDIUM_20, PowerEnum.VHIGH_40, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Mastery, 4f, 35f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.HIGH_20.getValue()),
            new ModifierSetting(SkillStateEnum.Radius, Radius.EXTREM.getValue()),
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.NONE.getValue())),
    //SKILLS
    TimeTrap("Time Trap", InteractionEnum.I_CC, "Template", 0, PowerType.Magic, TargetingTypeEnum.gtaoeArea, GameManager.stunEffect, null, "TimeTrap", "RangedAttack", null, new String[]{"attack5"}, Range.RANGED, "The Archmage creates a temporal deformation at the targeted area dealing magic damage over time to his opponents and stunning them for a few seconds .", 900, null,
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.SHORT, RangeEnum.LONG),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.VLONG_30k, DurationEnum.EXTREM_12k),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.VLOW_5, PowerEnum.VLOW_10, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.HIGH_20, EnergyConsume.SMALL_10, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.HIGH_4k, DurationEnum.VHIGH_8k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Radius, Radius.LARGE.getValue())),
    /**
     * Side apply built with positional 0 and an empty effect-definition array. Its fire never
     * checks the positional; it rolls against the skill's Saturation value instead. Radius NONE is
     * listed explicitly, although the constructor default is already Radius.NONE.
     */
    PsychicAssault("Psychic Assault", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "PsychicAssault", null, new String[]{"attack3"}, Range.RANGED, new SkillSideApply("PowerBonus", 0, new EffectDefinitionEnum[0]) {
        // Rolls a chance equal to Saturation percent. On success it returns an event that fires
        // BurstOfPower on the caster and posts a blessing message. Otherwise it returns null. It
        // never touches hp itself.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            // Math.random() lies in [0,1). Example: Saturation 20 gives 0.2, so the roll succeeds
            // about one time in five. Saturation 0 succeeds only on an exact 0.0 roll.
            if (Math.random() <= (skill.getValueFromManager(SkillStateEnum.Saturation) / 100)) {
                CustomStateEvent<Integer> state = new CustomStateEvent<Integer>();
                // The owner's id fills both id slots, so the follow-up BurstOfPower (Power HIGH_30
                // for VHIGH_8k) lands on the caster, not on the target that was hit.
                state.set(this, skill.getOwner().getId(), SkillEnum.BurstOfPower.ordinal(), skill.getOwner().getId(), null);
                state.setName("FIRE_SKILL_INFO");
                if (msg != null) {
                    msg.setMsg(skill.getOwner().getName() + " recieved Stabia's blessing.");
                }
                return state;
            }
            return null;
        }

    }, null, "Archmage focuses and assails the spirit of his opponent, causing significant damage. When he hurts an enemy with Psychic Assault, the Archmage has a chance to receive the additional effect 'Burst of Power' that increases its damage by 30% for 8 seconds.", 500, null,
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.HIGH_20, EnergyConsume.NONE_0),
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.MEDIUM, RangeEnum.VLONG, Tag.ACTIVATED),
            new ModifierSetting(SkillStateEnum.Saturation, 15f, 30f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.MEDIUM_20, PowerEnum.VHIGH_40, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Mastery, 5f, 20f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.SHORT_1k.getPower()),
            new ModifierSetting(SkillStateEnum.Radius, Radius.NONE.getValue())
    ),
    /**
     * Motion-driven single-target skill built through the iteration/motion-class overload. The
     * iteration array is null and the motion class is LinearMotionControl, which getMotionClass
     * returns to whatever drives the bolt. It has cast, bolt and impact FX but no hitFX. There is
     * no side apply and no alternative skill. Radius EXTREM is 8.
     */
    TorrentOfPower("Torrent of Power", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.motionSingle, GameManager.attackEffect, "TorrentOfPower_Cast", "TorrentOfPower_Bolt", "TorrentOfPower_Impact", null, new String[]{"attack6"}, null, Range.RANGED, null, "The Archmage releases a devastating torrent of energy, dealing considerable magic damage to enemies on the area.", 700, LinearMotionControl.class, null,
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.EXTREM_33, EnergyConsume.MEDIUM_15),
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.SHORT, RangeEnum.LONG),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.ONESHOT_60k, DurationEnum.VLONG_30k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.VHIGH_40, PowerEnum.EXTREM_60, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Mastery, 25f, 50f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Radius, Radius.EXTREM.getValue())
    ), EnergyBlast("Energy Blast", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.aoe, GameManager.muteEffect, null, null, "EnergyBlast", "RangedAttack", new String[]{"attack2"}, Range.RANGED, "The Archmage triggers an explosion of energy that hurts its target and all nearby enemies, and causes Silence for a few seconds."
            + System.getProperty("line.separator") + " An enemy affected by Silence cannot use any skill.", 250, null,
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.HIGH_25, EnergyConsume.SMALL_10),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.EXTREM_12k, DurationEnum.HIGH_5k),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.LOW_15, PowerEnum.HIGH_30, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Radius, Radius.NORMAL, Radius.EXTREM, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.HIGH_4k, DurationEnum.VHIGH_8k, Tag.DISABLED)
    ), Barrier("Barrier", InteractionEnum.I_BUFF, "Template", 1, PowerType.Magic, TargetingTypeEnum.self, GameManager.barrierEffect, null, null, "Barrier", null, new String[]{"attack4"}, Range.CLOSE, "The Archmage focuses and protects himself from incomming damage for a short time. While active, Barrier improves Fervour and Run speed. This effect may fade out early if too many damage are absorbed."
            + System.getProperty("line.separator") + "Can be used to cancel any negative effect.", 600, null,
            new ModifierSetting(SkillStateEnum.Resilience, PowerEnum.SIMPLE_1, PowerEnum.DOUBLE_2),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.VLONG_30k, DurationEnum.EXTREM_16k),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.EXTREM_12k, DurationEnum.VLONG_30k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Fervour, 3f, 6f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Speed, 20f, 50f, Tag.DISABLED, true, 30),
            new ModifierSetting(SkillStateEnum.Power, 0),
            new ModifierSetting(SkillStateEnum.Range, 0),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.MEDIUM_15.getValue())
    ),
    /**
     * Its side apply is built with the two-argument SkillSideApply constructor and lists five
     * crowd-control definitions (MEZ, STUN, SNARE, ROOT, PROVOCATION) instead of marks. Like
     * TorrentOfPower, it uses LinearMotionControl and a null iteration array.
     */
    Ravage("Ravage", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.motionSingle, GameManager.attackEffect, "Ravage_Cast", "Ravage_Bolt", "Ravage_Impact", null, new String[]{"attack4"}, null, Range.RANGED, new SkillSideApply("PowerBonus", new EffectDefinitionEnum[]{EffectDefinitionEnum.MEZ, EffectDefinitionEnum.STUN, EffectDefinitionEnum.SNARE, EffectDefinitionEnum.ROOT, EffectDefinitionEnum.PROVOCATION}) {
        // Uses the same Amplification formula as ShockWave. Example: power 30 and Amplification 40
        // give 30 * 40 / 100 = 12 extra points off the target's hp. Ravage's Amplification setting
        // spans 25 to 50, so the bonus stays between a quarter and a half of the incoming power.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            float sideApplyPower = (power * skill.getValueFromManager(SkillStateEnum.Amplification) / 100);
            if (sideApplyPower > 0) {
                target.setHp(target.getHp() - sideApplyPower);
                if (msg != null) {
                    msg.setMsg(target.getName() + " is hit for " + sideApplyPower + " additionnal dmg.");
                }
            }
            return null;
        }

    }, "The Guardian hits the ground with his weapon and releases a shockwave that inflicts significant damages to enemies along the path. "
                    + System.getProperty("line.separator") + "Damage is amplified if the target is under some " + "crowd control effect.", 1300, LinearMotionControl.class, null,
            new ModifierSetting(SkillStateEnum.Mastery, 0f, 20f, Tag.ACTIVATED, true, 2f),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.VHIGH_10k, DurationEnum.SHORT_1k),
            new ModifierSetting(SkillStateEnum.Amplification, 25f, 50f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.EXTREM_33, EnergyConsume.MEDIUM_15, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.LOW_15, PowerEnum.HIGH_30, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Radius, Radius.EXTREM.getValue())
    ), ShieldSlam("Shield Slam", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.stunEffect, null, null, "ShieldSlam", null, new String[]{"attack1"}, Range.CLOSE, new SkillSideApply("PowerBonus", new EffectDefinitionEnum[]{EffectDefinitionEnum.MARKOFNERHACTE}) {

        // Fires unconditionally. It builds a FIRE_SKILL_INFO event that applies IronWill to the
        // caster, posts a message and refunds energy to the owner. It returns the event every time
        // it is called.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            CustomStateEvent<Integer> state = new CustomStateEvent<Integer>();
            // The owner's id fills both id slots, so IronWill (IronWill HIGH_30, Fervour 5,
            // VHIGH_8k length) lands on the caster.
            state.set(this, skill.getOwner().getId(), SkillEnum.IronWill.ordinal(), skill.getOwner().getId(), null);
            state.setName("FIRE_SKILL_INFO");
            if (msg != null) {
                msg.setMsg(skill.getOwner().getName() + " recieved Nerhacte's strength.");
            }
            // The refund reads SkillEnum.ShieldSlam's static Energy setting,
            // EnergyConsume.HIGH_25, which is 25. It does not read the skill instance's managed
            // value, so a per-skill energy change is not reflected in the refund, unlike
            // BackStab's refund.
            skill.getOwner().addMp(SkillEnum.ShieldSlam.getConsumeEnergy());
            return state;
        }

    }, null, "The Guardian inflicts a violent shield stroke and paralyzes his opponent for a short time. If the enemy carries the Mark of Nerhacte, the Guardian receives the effect Iron Will.", 850, null,
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.EXTREM_12k, DurationEnum.HIGH_5k),
            new ModifierSetting(SkillStateEnum.IronWill, PowerEnum.HIGH_30, PowerEnum.EXTREM_60),
            new ModifierSetting(SkillStateEnum.Harassment, -30f, -80f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.MEDIUM_20, PowerEnum.VHIGH_40, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.MEDIUM_2k5, DurationEnum.HIGH_5k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Fervour, 5f),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.HIGH_25.getValue())
    ), ExaltedStrikes("Exalted Strikes", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.tauntEffect, "ExaltedStrikes_Cast", null, "ExaltedStrikes_Impact", null, new String[]{"attack3"}, Range.CLOSE, new SkillSideApply("PowerBonus", 0, new EffectDefinitionEnum[0]) {

        // Rolls a chance equal to the Sentence value in percent, 10 to 30 per this constant's
        // setting. On success it fires the Sentence skill at the struck target; otherwise it
        // returns null.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            // Example: Sentence 25 gives 0.25, so about a quarter of hits succeed. The comparison
            // is <=, so an exact match on the roll counts as a success.
            if (Math.random() <= (skill.getValueFromManager(SkillStateEnum.Sentence) / 100)) {
                CustomStateEvent<Integer> state = new CustomStateEvent<Integer>();
                // Unlike PsychicAssault, the first id slot holds the target's id. Sentence, an aoe
                // with Power VLOW_10 and Radius LARGE (6), is therefore centred on the enemy.
                state.set(this, target.getId(), SkillEnum.Sentence.ordinal(), skill.getOwner().getId(), null);
                state.setName("FIRE_SKILL_INFO");
                if (msg != null) {
                    msg.setMsg(target.getName() + " is blasted !");
                }
                return state;
            }
            return null;
        }

    }, null, "The Guardian makes two quick attacks and forces his enemy to focus him for a few seconds."
                    + " This attack has a small chance to fire Nerhacte's Sentence, injuring all nearby ennemies for 10 additional damage.", 250, null,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.LOW_15, PowerEnum.HIGH_30),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.MEDIUM_15, EnergyConsume.NONE_0),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.MEDIUM_2k, DurationEnum.HIGH_5k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Sentence, 10f, 30f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Mastery, 5f, 25f, Tag.DISABLED, true, 0),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.SHORT_1k.getPower())
    ), Provocation("Provocation", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.pbaoe, GameManager.tauntEffect, null, null, "Provocation", null, new String[]{"attack2"}, Range.CLOSE, "The Guardian blows a powerful cry of defiance that hurt all ennemies around him and forces affected targets to focus him for 8 seconds.", 500, null,
            new ModifierSetting(SkillStateEnum.Radius, 8f, 16f, Tag.ACTIVATED, true),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.VLOW_10, PowerEnum.MEDIUM_20),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.EXTREM_12k, DurationEnum.HIGH_5k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.MEDIUM_15, EnergyConsume.NONE_0, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Mastery, 10f, 40f, Tag.DISABLED, true)
    ), Prescience("Prescience", InteractionEnum.I_BUFF, "Template", 1, PowerType.Magic, TargetingTypeEnum.self, GameManager.prescienceEffect, null, null, "Prescience", null, new String[]{"attack5"}, Range.CLOSE, "The Guardian is preparing for battle, improving his senses and reflexes. For a few seconds, his Defense is increased and he receives a bonus to the regeneration of his hit points. Each attack blocked under Prescience restores his energy by 30 points."
            + System.getProperty("line.separator") + "Can be used to cancel any negative effect.", 800, null,
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.HIGH_20, EnergyConsume.SMALL_10),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.VLONG_30k, DurationEnum.LONG_20k),
            new ModifierSetting(SkillStateEnum.Defense, PowerEnum.MEDIUM_20, PowerEnum.EXTREM_50, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k, DurationEnum.EXTREM_16k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Power, 0),
            new ModifierSetting(SkillStateEnum.Range, 0),
            new ModifierSetting(SkillStateEnum.Vigor, 10f, 20f, Tag.DISABLED, true)
    ), TakeCover("Take Cover", InteractionEnum.I_BUFF, "Template", 1, PowerType.Magic, TargetingTypeEnum.pbaoeArea, GameManager.takeCoverEffect, null, "TakeCover", "LifeLeech", null, new String[]{"attack6"}, Range.CLOSE, "The Guardian plants his shield into the ground and hides behind. All allies around are immune against all damage for a short time."
            + " At the end of the effect, the guardian receive a protection based on his guardian maximum health, absorbing damage for 8 seconds."
            + System.getProperty("line.separator") + "Protection is shared with nearby allies.", 250, null,
            new ModifierSetting(SkillStateEnum.Sharing, 40f, 80f, Tag.ACTIVATED, true),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.HIGH_20, EnergyConsume.VSMALL_5),
            new ModifierSetting(SkillStateEnum.Protection, PowerEnum.MEDIUM_20, PowerEnum.EXTREM_50, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.HIGH_6k, DurationEnum.EXTREM_12k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.TRINKET_120k, DurationEnum.ONESHOT_60k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Power, 0f),
            new ModifierSetting(SkillStateEnum.Radius, Radius.EXTREM.getValue())
    )
    , LunarImpact("Lunar Impact", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.aoe, GameManager.lunarImpactEffect, null, null, "LunarImpact", "RangedAttack", new String[]{"attack6"}, Range.CLOSE, "Rays of moonlight hit the ground around the target and deal magic damage to all nearby enemies, decreasing their Celerity for a short time.", 1000, null,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.MEDIUM_20, PowerEnum.VHIGH_40),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.LONG_20k, DurationEnum.VHIGH_8k),
            new ModifierSetting(SkillStateEnum.Mastery, 0f, 50f, Tag.DISABLED, true, 5f),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.HIGH_5k, DurationEnum.EXTREM_12k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Dazzle, -15f, -50f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.MEDIUM_15.getValue()),
            new ModifierSetting(SkillStateEnum.Radius, Radius.LARGE.getValue())
    ), Sanctuary("Sanctuary", InteractionEnum.I_HEAL, "Template", 1, PowerType.Magic, TargetingTypeEnum.pbaoeArea, GameManager.sanctuaryEffect, null, "Sanctuary", "LifeLeech", null, new String[]{"attack2"}, Range.CLOSE, null, ObjectStateEnum.HPMP, "A powerful rune surrounds the Priestess and blesses all allies within the effect. While in the Sanctuary, Defense is improved, and their Health and Energy are restored each seconds.", 800, null,
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.HIGH_25, EnergyConsume.SMALL_10),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.ONESHOT_90k, DurationEnum.ONESHOT_60k),
            new ModifierSetting(SkillStateEnum.Defense, PowerEnum.MEDIUM_20, PowerEnum.EXTREM_50, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k, DurationEnum.EXTREM_16k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Power, -6f, -12f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Radius, Radius.EXTREM.getValue())
    ), Appeasement("", InteractionEnum.I_REZ, "Template", 1, PowerType.Magic, TargetingTypeEnum.single, GameManager.regenMpEffect, null, null, "Appeasement", null, new String[]{"attack3"}, Range.RANGED, "With its healing powers, Priestess restores Health to an ally and increases his Fervour for 8 seconds."
            + System.getProperty("line.separator") + "Appeasement can also be used to resurrect a dead ally.", 500, null,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.HEAL_HIGH_30, PowerEnum.HEAL_EXTREM_60),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.EXTREM_12k, DurationEnum.HIGH_4k),
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.SHORT, RangeEnum.VLONG, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.HIGH_20, EnergyConsume.SMALL_10, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Fervour, 5f, 10f, Tag.DISABLED, true)
    ), BreathOfLife("Breath of Life", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.motionSingle,
            GameManager.attackEffect, null, "BreathOfLife_Bolt", "BreathOfLife_Impact", null, new String[]{"attack5"},
            null, Range.RANGED, new SkillSideApply("PowerBonus", new EffectDefinitionEnum[]{EffectDefinitionEnum.MARKOFYSHANTE, EffectDefinitionEnum.MARKOFNERHACTE, EffectDefinitionEnum.MARKOFSTABIA, EffectDefinitionEnum.MARKOFBROMHAR, EffectDefinitionEnum.MARKOFAELIEN}) {

        // Returns an event that fires TrapOfLight on the target every time it is called, with a
        // fixed message. It deals no hp change of its own. Its side apply lists the same five
        // marks as ShockWave.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            CustomStateEvent<Integer> state = new CustomStateEvent<Integer>();
            state.set(this, target.getId(), SkillEnum.TrapOfLight.ordinal(), skill.getOwner().getId(), null);
            state.setName("FIRE_SKILL_INFO");
            if (msg != null) {
                msg.setMsg("The light of Yshante mezmerised your ennemy !");
            }
            return state;
        }

    }, "The Priestess releases a powerful breath of life on his enemies."
                    + " If the target is affected by a Mark, she falls into a deep sleep for a few seconds."
                    + " All damage inflicted on a sleeping target will break the effect.", 900, LinearMotionControl.class, null,
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.MEDIUM_15, EnergyConsume.VSMALL_5),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.VHIGH_10k, DurationEnum.SHORT_1k),
            new ModifierSetting(SkillStateEnum.LifeLeech, -8f, -16f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.MEDIUM_20, PowerEnum.VHIGH_40, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k, DurationEnum.LONG_20k, Tag.DISABLED)
    ), AegisOfThorns("Aegis of Thorns", InteractionEnum.I_HEAL, "Template", 1, PowerType.Magic, TargetingTypeEnum.single, GameManager.aegisOfThornsEffect, null, null, "AegisOfThorns", null, new String[]{"attack4"}, Range.RANGED, null, ObjectStateEnum.HPMP, "The Priestess raises an Aegis of thorns to protect allies or herself for a short time."
            + System.getProperty("line.separator") + " While active, percent of incomming damage are avoid and reflected to the attacker."
            + " The Aegis also heals the target when applied." + System.getProperty("line.separator") + "Can be used to cancel any negative effect.", 500, null,
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.MEDIUM_15, EnergyConsume.NONE_0),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.EXTREM_12k, DurationEnum.LONG_20k),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.HEAL_MEDIUM_20, PowerEnum.HEAL_VERYHIGH_40, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.VLONG_30k, DurationEnum.EXTREM_12k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Mirror, PowerEnum.VHIGH_40, PowerEnum.EXTREM_80, Tag.DISABLED)
    ), AvengingStrike("Avenging Strike", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "AvengingStrike", null, new String[]{"attack1"}, Range.CLOSE, new SkillSideApply("PowerBonus", 0, new EffectDefinitionEnum[0]) {

        // Compares the owner's hit-point fraction with Blessing percent. When the owner is wounded
        // enough, it returns an event that casts HealingWave centred on the owner. Otherwise it
        // returns null.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            // getPercentHp is compared against a 0..1 fraction. Example: Blessing 50 gives a
            // threshold of 0.5, so an owner at 40% hp (0.4) triggers the heal and one at 60% does
            // not. The comparison is <=, so exactly 50% also triggers.
            if (skill.getOwner().getPercentHp() <= (skill.getValueFromManager(SkillStateEnum.Blessing) / 100)) {
                CustomStateEvent<Integer> state = new CustomStateEvent<Integer>();
                // HealingWave is a pbaoe with Power -10 and Radius LARGE (6). Passing the owner's
                // id in both slots centres it on the caster.
                state.set(this, skill.getOwner().getId(), SkillEnum.HealingWave.ordinal(), skill.getOwner().getId(), null);
                state.setName("FIRE_SKILL_INFO");
                if (msg != null) {
                    msg.setMsg("Yshante blesses your action !");
                }
                return state;
            }
            return null;
        }

    }, null, "The Priestess crushes its ennemy and summons the wrath of her goddess. If she is wounded, Yshante blesses her Champion, healing her and all nearby allies by 10.", 500, null,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.LOW_15, PowerEnum.HIGH_30),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.MEDIUM_15, EnergyConsume.NONE_0),
            new ModifierSetting(SkillStateEnum.Amplification, PowerEnum.HEAL_LOW_10, PowerEnum.HEAL_MEDIUM_20, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Blessing, 30f, 70f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Mastery, 0f, 50f, Tag.DISABLED, true, 5f),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.SHORT_1k.getPower())
    ), Devastation("", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.attackEffect, "Devastation_Cast", null, "Devastation_Impact", null, new String[]{"attack1"}, Range.CLOSE, new SkillSideApply("PowerBonus", new EffectDefinitionEnum[]{EffectDefinitionEnum.MARKOFYSHANTE, EffectDefinitionEnum.MARKOFNERHACTE, EffectDefinitionEnum.MARKOFSTABIA, EffectDefinitionEnum.MARKOFBROMHAR, EffectDefinitionEnum.MARKOFAELIEN}) {

        // Always returns an event firing BreathOfBromhar on the target. It sets no message, so msg
        // is ignored.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            CustomStateEvent<Integer> state = new CustomStateEvent<Integer>();
            state.set(this, target.getId(), SkillEnum.BreathOfBromhar.ordinal(), skill.getOwner().getId(), null);
            state.setName("FIRE_SKILL_INFO");
            return state;
        }

    }, null, "The Warrior pounces on his opponent and strikes a terrible blow. If the target is marked, a shockwave hits all enemies within 6 meters dealing additional damage.", 1250, null,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.VHIGH_40, PowerEnum.EXTREM_60),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.VHIGH_10k, DurationEnum.SHORT_1k),
            new ModifierSetting(SkillStateEnum.Weakness, -20f, -40f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Amplification, 20f, 40f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Mastery, 0f, 30f, Tag.DISABLED, true, 1f),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.HIGH_25.getValue())
    ), BloodForBromhar("Blood for Bromhar", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "BloodForBromhar", null, new String[]{"attack3"}, Range.CLOSE, new SkillSideApply("PowerBonus", 1, new EffectDefinitionEnum[0]) {

        // Life leech that applies only when the caller's positionalValue equals this side apply's
        // positional, which is 1. It heals the owner by LifeLeech percent of the owner's max hp
        // and returns null.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            // positionalValue is supplied by the caller. Any value other than 1 skips the whole
            // block and leaves hp untouched.
            if (positionalValue == this.positional) {
                float sideApplyPower = skill.getValueFromManager(SkillStateEnum.LifeLeech);
                if (sideApplyPower < 0) {
                    // LifeLeech is stored as a negative percent (-15 to -30). Example: LifeLeech
                    // -20 and max hp 500 give round(-0.2 * 500) = -100. addHp(-bonus) then adds
                    // 100, and the message reports the absolute value. A LifeLeech of 0 or above
                    // does nothing.
                    float bonus = Math.round(sideApplyPower / 100 * skill.getOwner().getMaxHp());
                    skill.getOwner().addHp(-bonus);
                    if (msg != null) {
                        msg.setMsg(skill.getOwner().getName() + " is healed for " + Math.abs(bonus) + " hp.");
                    }
                }
            }
            return null;
        }
    }, null, "The Warrior hits his opponent. Steals a small amount of life when used in front of the target.", 150, null,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.MEDIUM_20, PowerEnum.VHIGH_40),
            new ModifierSetting(SkillStateEnum.Energy, 30f, 15f, Tag.ACTIVATED, true),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.VHIGH_8k, DurationEnum.HIGH_4k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Mastery, 5f, 50f, Tag.DISABLED, true, 5f),
            new ModifierSetting(SkillStateEnum.LifeLeech, -15f, -30f, Tag.DISABLED, true)
    ), Charge("", InteractionEnum.I_BUFF, "Template", 1, PowerType.Magic, TargetingTypeEnum.charge, GameManager.chargeEffect, "Charge_Cast", "Charge_Bolt", null, null, new String[]{"attack3"}, null, Range.RANGED, null, "The warrior suddenly charges his opponent. An explosion of flames surrounds the impact area and stuns for 2.5 seconds enemies caught within the furnace."
            + " After the charge, the warrior receives a bonus to his energy regeneration for 8 seconds.", 100, ChargeMotionControl.class, "ChargeOfBromhar",
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.EXTREM_16k, DurationEnum.VHIGH_8k),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.MEDIUM_15, EnergyConsume.NONE_0),
            new ModifierSetting(SkillStateEnum.Fervour, 4f, 8f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Power, 20f, 40f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.SHORT, RangeEnum.MEDIUM, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k.getPower()),
            new ModifierSetting(SkillStateEnum.Speed, 1000f),
            new ModifierSetting(SkillStateEnum.Radius, Radius.LARGE.getValue())
    ), WarCry("War Cry", InteractionEnum.I_HEAL, "Template", 1, PowerType.Magic, TargetingTypeEnum.pbaoe, GameManager.warCryEffect, null, null, "WarCry", "LifeLeech", new String[]{"attack4"}, Range.RANGED, null, ObjectStateEnum.HPMP, "The Warrior shouts a powerful cry that gives the will to win. All nearby allies receive a bonus to run speed and to their main attribute for a few seconds."
            + " The war cry also restores a significant amount of health and energy.", 300, null,
            new ModifierSetting(SkillStateEnum.Cooldown, 40000f, 20000f, Tag.ACTIVATED, true),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k, DurationEnum.LONG_20k),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.HEAL_VERYHIGH_40, PowerEnum.HEAL_EXTREM_80, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Purity, PowerEnum.MEDIUM_20, PowerEnum.VHIGH_40, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Speed, 0f, 100f, Tag.DISABLED, true, 30),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Range, 0f),
            new ModifierSetting(SkillStateEnum.Radius, 12f)
    ), Rampage("", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.snareEffect, null, null, "Rampage", null, new String[]{"attack2"}, Range.CLOSE, new SkillSideApply("PowerBonus", 2, new EffectDefinitionEnum[0]) {

        // Side damage that applies only when positionalValue equals this side apply's positional,
        // which is 2. It uses the same Amplification formula as ShockWave and returns null.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            if (positionalValue == this.positional) {
                // Example: power 20 and Amplification 100 give 20 extra points. Rampage's
                // Amplification spans 75 to 150, so the side hit adds between three quarters and
                // one and a half times the incoming power.
                float sideApplyPower = (power * skill.getValueFromManager(SkillStateEnum.Amplification) / 100);
                if (sideApplyPower > 0) {
                    target.setHp(target.getHp() - sideApplyPower);
                    if (msg != null) {
                        msg.setMsg(target.getName() + " is hit for " + sideApplyPower + " additionnal dmg.");
                    }
                }
            }
            return null;
        }

    }, null, "The Warrior swings his weapon and brutally strikes his opponent, reducing his movement speed. Enemies struck by the side take additional damage.", 500, null,
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.MEDIUM_15, EnergyConsume.NONE_0),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.LOW_15, PowerEnum.HIGH_30),
            new ModifierSetting(SkillStateEnum.Snare, PowerEnum.HEAL_HIGH_30, PowerEnum.HEAL_EXTREM_60, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Amplification, 75f, 150f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Mastery, 10f, 30f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.SHORT_1k.getPower())
    ), WarriorFury("Warrior Fury", InteractionEnum.I_BUFF, "Template", 1, PowerType.Magic, TargetingTypeEnum.self, GameManager.warriorFuryEffect, null, null, "WarriorFury", null, new String[]{"attack6"}, Range.CLOSE, "The Warrior enters into fury for a short time, increasing his damage, fervour, celerity (30%), resistances and his chances to perform a critical strike. "
            + System.getProperty("line.separator") + "While active, Warrior Fury grants immunity to all crowd control effects."
            + "Bromhar rewards his Champion with a small amount of health for each succesfull strike. "
            + System.getProperty("line.separator") + "Can be used to cancel any negative effect.", 500, null,
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.EXTREM_33, EnergyConsume.MEDIUM_15),
            new ModifierSetting(SkillStateEnum.Fervour, 4f, 8f, Tag.ACTIVATED, true),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k, DurationEnum.EXTREM_16k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Resistance, PowerEnum.EXTREM_50, PowerEnum.SIMPLE_1, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Rage, 30f, 60f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Range, 0f),
            new ModifierSetting(SkillStateEnum.Celerity, 30f),
            new ModifierSetting(SkillStateEnum.Power, 0f),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.ONESHOT_90k.getValue())
    ),
    /**
     * Uses the desc/castTriggeringTime overload, so there is no side apply and the target state
     * defaults to HP. mezEffect supplies the crowd control. Its Range modifier spans VSHORT to
     * MEDIUM, replacing the MEDIUM default that RANGED would otherwise give.
     */
    SilentHit("Silent Hit", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.mezEffect, null, null, "SilentHit", null, new String[]{"attack2"}, Range.RANGED, "The Executor quickly hits its target and incapacitates it for a short time. Any damage caused will wake up the ennemy. The skill can also be improved to hit ranged target.", 500, null,
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.HIGH_20, EnergyConsume.SMALL_10),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.EXTREM_12k, DurationEnum.HIGH_5k),
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.VSHORT, RangeEnum.MEDIUM, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.LOW_15, PowerEnum.HIGH_30, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.HIGH_6k, DurationEnum.EXTREM_12k, Tag.DISABLED)
    ), SerialKiller("Serial Killer", InteractionEnum.I_BUFF, "Template", 1, PowerType.Magic, TargetingTypeEnum.self,
            GameManager.serialKillerEffect, null, null, "SerialKiller", null, new String[]{"attack4"},
            Range.CLOSE, "The Executor goes into a killing frenzy, improving his strength and reflexes."
            + "Run Speed, Celerity and Mastery are increased for a few seconds."
            + System.getProperty("line.separator") + "Serial killer also improved Defense by 50 and Fervour by 4.", 100,
            null, new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.VLONG_45k, DurationEnum.VLONG_30k),
            new ModifierSetting(SkillStateEnum.Mastery, 10f, 25f, Tag.ACTIVATED, true),
            new ModifierSetting(SkillStateEnum.Speed, 40f, 60f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Celerity, 10f, 25f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.EXTREM_12k, DurationEnum.LONG_20k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Range, 0f),
            new ModifierSetting(SkillStateEnum.Defense, 50f),
            new ModifierSetting(SkillStateEnum.Power, 0f),
            new ModifierSetting(SkillStateEnum.Fervour, 4f)), Slice("", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single,
                    GameManager.attackEffect, null, null, "Slice", null, new String[]{"attack1"}, Range.CLOSE,
                    new SkillSideApply("PowerBonus", -1, new EffectDefinitionEnum[]{EffectDefinitionEnum.MARKOFAELIEN, EffectDefinitionEnum.MARKOFBROMHAR, EffectDefinitionEnum.MARKOFNERHACTE, EffectDefinitionEnum.MARKOFSTABIA, EffectDefinitionEnum.MARKOFYSHANTE}) {
        // Randomly grants the owner hit points or energy. The amount is scaled from the skill's
        // own Power setting, not from the incoming power argument. Its positional (-1) is never
        // read, and it always returns null.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            // Example: Power 30 and Amplification 60 give 30 * 0.6 = 18.
            float sideApplyPower = skill.getValueFromManager(SkillStateEnum.Power) * (skill.getValueFromManager(SkillStateEnum.Amplification) / 100);
            // nextRandomFloat lies in [0,1), so the hp branch is taken on about half of the calls
            // and the energy branch on the rest.
            if (FastMath.nextRandomFloat() <= 0.5f) {
                skill.getOwner().addHp(sideApplyPower);
                if (msg != null) {
                    msg.setMsg("You stole " + (int) sideApplyPower + " Heatlh points.");
                }
            } else {
                // The energy branch adds twice the computed amount. With the example above, that
                // is 36 energy against 18 hp on the other branch.
                skill.getOwner().addMp(sideApplyPower * 2);
                if (msg != null) {
                    msg.setMsg("You stole " + (int) sideApplyPower + " Energy points.");
                }
            }
            return null;
        }
    }, null, "The Executor notch his enemy with a clear and precise stroke. If the target is affected by a Mark,"
                    + " The Executor randomly receives Health or Energy."
                    + "Modifier Amplification improved the bonus received."
                    + System.getProperty("line.separator") + "The amount of Energy stolen is multiplied by 2.", 500, null,
                    new ModifierSetting(SkillStateEnum.Power, PowerEnum.MEDIUM_20, PowerEnum.VHIGH_40),
                    new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.MEDIUM_15, EnergyConsume.NONE_0),
                    new ModifierSetting(SkillStateEnum.Amplification, 40f, 80f, Tag.DISABLED, true),
                    new ModifierSetting(SkillStateEnum.Mastery, 0f, 20f, Tag.DISABLED, true, 2),
                    new ModifierSetting(SkillStateEnum.Celerity, 15f, 30f, Tag.DISABLED, true),
                    new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.SHORT_1k.getPower()),
                    new ModifierSetting(SkillStateEnum.Fortune, 50f)),
    /**
     * Side apply with positional 3. Its fire only acts when the caller reports that same
     * positional value. Ruthless, spanning LOW_15 to HIGH_30, scales the bonus, and the Length
     * setting gives the duration of the Stun it can fire.
     */
    BackStab("Back Stab", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "BackStab", null, new String[]{"attack3"}, Range.CLOSE, new SkillSideApply("PowerBonus", 3, new EffectDefinitionEnum[0]) {
        // When the positional matches, scales the incoming power by Ruthless, doubles it if the
        // owner is phase-shifted, subtracts it from the target's hp and refunds energy. It returns
        // a Stun event only in the phase-shift case and null otherwise.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            CustomStateEvent<Integer> state = null;
            if (positionalValue == positional) {
                // power is the local parameter, so rescaling it does not affect the caller's
                // value. Example: power 30 and Ruthless 20 give 30 * 1.2 = 36.
                power = (power * (1 + (skill.getValueFromManager(SkillStateEnum.Ruthless) / 100)));

                // When phase-shifted, the example doubles to 72. A Stun event aimed at the target
                // is also prepared; Stun is a single-target I_CC with MEDIUM_2k length.
                if (skill.getOwner().isPhaseShift()) {
                    power = power * 2;
                    state = new CustomStateEvent<Integer>();
                    state.set(this, target.getId(), SkillEnum.Stun.ordinal(), skill.getOwner().getId(), null);
                    state.setName("FIRE_SKILL_INFO");
                }

                // The whole scaled value is taken off the target's hp with setHp, so a power of 0
                // or below skips both the hp change and the message.
                if (power > 0) {
                    target.setHp(target.getHp() - power);
                    if (msg != null) {
                        msg.setMsg(target.getName() + " is hit for " + (int) power + " additionnal dmg.");
                    }
                }
                // The skill's current Energy cost is refunded whenever the
                // positional check passes, with or without phase shift.
                skill.getOwner().addMp(skill.getValueFromManager(SkillStateEnum.Energy));
            }
            return state;
        }
    }, null, "The Executor deeply sinks his blades into the flesh of his enemy, inflicting considerable damage. If the target is attacked from behind, damage are increased and the energy cost of BackStab is restored. "
            + System.getProperty("line.separator") + "If the Executor is invisible while performing a BackStab from behind,"
            + " damage bonus of Modifier Ruthless is doubled and the enemy is paralyzed for 2.5 seconds.", 500, null,
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.VHIGH_10k, DurationEnum.SHORT_1k),
            new ModifierSetting(SkillStateEnum.Mastery, 0f, 20f, Tag.ACTIVATED, true, 2),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.MEDIUM_20, PowerEnum.VHIGH_40, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.HIGH_20, EnergyConsume.SMALL_10, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Ruthless, PowerEnum.LOW_15, PowerEnum.HIGH_30, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.MEDIUM_2k5.getPower())
    ), ShadowWalk("Shadow Walk", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.ShadowWalk, GameManager.muteEffect, "ShadowWalk_Cast", null, "ShadowWalk_Impact", null, new String[]{"attack4"}, Range.RANGED, "The Executor is walking through the shadows and suddenly appears close to its target, causing an explosion that hurts all nearby enemies and mute them for 2.5 seconds.", 250, null,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.LOW_15, PowerEnum.HIGH_30),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.HIGH_20, EnergyConsume.SMALL_10),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.EXTREM_16k, DurationEnum.HIGH_6k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Radius, Radius.LARGE, Radius.EXTREM, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.SHORT, RangeEnum.MEDIUM, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.MEDIUM_2k5.getPower())
    ), Evanescence("", InteractionEnum.I_BUFF, "Template", 1, PowerType.Magic, TargetingTypeEnum.self, GameManager.evanescenceEffect, null, null, "Evanescence", null, new String[]{"attack6"}, Range.CLOSE, "The Executor disappears completely for a short time and became as quiet as a shadow."
            + " As long as he's invisible, the Executor can not be targeted by any enemy, but his Run Speed is reduced."
            + " Moreover, Mastery and damage bonus of critical strike are greatly increased."
            + " Be carefull, Shadow Swarms and Golems can still detect Executors.", 250, null,
            new ModifierSetting(SkillStateEnum.Mastery, PowerEnum.VHIGH_40, PowerEnum.EXTREM_80),
            new ModifierSetting(SkillStateEnum.Efficient, PowerEnum.VLOW_10, PowerEnum.HIGH_30),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.ONESHOT_60k, DurationEnum.TRINKET_180k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.LONG_20k, DurationEnum.VHIGH_8k, Tag.DISABLED),
            new ModifierSetting(SkillStateEnum.Speed, -50f, 50f, Tag.DISABLED, true),
            new ModifierSetting(SkillStateEnum.Power, 0),
            new ModifierSetting(SkillStateEnum.Range, 0),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue())
    ),
    //-------------------------------------------------------------------------- MONSTER SKILLS
    priest1("Healing", InteractionEnum.I_HEAL, "Template", 1, PowerType.Magic, TargetingTypeEnum.single, GameManager.healEffect, null, null, "Heal", null, new String[]{"attack1"}, Range.RANGED, null, ObjectStateEnum.HP, "", 400, null,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.HEAL_HIGH_30.getPower()),
            new ModifierSetting(SkillStateEnum.Cooldown, 8000f)
    ), priest2("Strike", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "YshanteRevenge", null, new String[]{"attack1"}, Range.CLOSE,
            new ModifierSetting(SkillStateEnum.Power, 8f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Cooldown, 3000f)), mage1("Blast", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.aoe, GameManager.muteEffect, null, null, "Mage1", "RangedAttack", new String[]{"attack2"}, Range.RANGED, "", 250, null,
                    new ModifierSetting(SkillStateEnum.Power, 10f),
                    new ModifierSetting(SkillStateEnum.Cooldown, 8000f),
                    new ModifierSetting(SkillStateEnum.Range, RangeEnum.MEDIUM.getValue()),
                    new ModifierSetting(SkillStateEnum.Radius, Radius.NORMAL, Radius.EXTREM, Tag.DISABLED),
                    new ModifierSetting(SkillStateEnum.Length, 4000f)),
    /**
     * Monster ranged single-target hits. mage2 sets an explicit RangeEnum.MEDIUM, which equals the
     * RANGED default. guardian1, on the same line, is a stunning melee hit with a 2500 Length and
     * no Range entry, so it stays at VSHORT.
     */
    mage2("Blast", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "Mage2", null, new String[]{"attack3"}, Range.RANGED, "", 500, null,
            new ModifierSetting(SkillStateEnum.Power, 12f),
            new ModifierSetting(SkillStateEnum.Cooldown, 3000f),
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.MEDIUM.getValue())), guardian1("Placate", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.stunEffect, null, null, "guardian1", null, new String[]{"attack1"}, Range.CLOSE, "", 850, null,
                    new ModifierSetting(SkillStateEnum.Power, 10f),
                    new ModifierSetting(SkillStateEnum.Energy, 0f),
                    new ModifierSetting(SkillStateEnum.Length, 2500f),
                    new ModifierSetting(SkillStateEnum.Cooldown, 20000f)),
    /**
     * guardian2 taunts through tauntEffect. Grapple, on the same line, deals no Power but lists
     * Speed 225; it relies on grappleEffect and has no description (the mods-only overload
     * supplies a fixed literal and castTriggeringTime 500).
     */
    guardian2("Taunt", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.tauntEffect, null, null, "guardian2", null, new String[]{"attack3"}, Range.CLOSE, "", 750, null,
            new ModifierSetting(SkillStateEnum.Power, 10f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Cooldown, 3000f)), Grapple("", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.grappleEffect, null, null, "ChaosStrike", null, new String[]{"attack1"}, Range.CLOSE,
                    new ModifierSetting(SkillStateEnum.Power, 0f),
                    new ModifierSetting(SkillStateEnum.Energy, 0f),
                    new ModifierSetting(SkillStateEnum.Speed, 225f),
                    new ModifierSetting(SkillStateEnum.Cooldown, 2000f)),
    /**
     * Bump mirrors Grapple with bumpEffect. hide, on the same line, is a self buff with Length
     * 20000, Speed -50 and Power 0. Because hide lists no Energy, it keeps the default cost of 10.
     */
    Bump("", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.bumpEffect, null, null, "ChaosStrike", null, new String[]{"attack1"}, Range.CLOSE,
            new ModifierSetting(SkillStateEnum.Power, 0f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Speed, 225f),
            new ModifierSetting(SkillStateEnum.Cooldown, 2000f)), hide("", InteractionEnum.I_BUFF, "Template", 1, PowerType.Magic, TargetingTypeEnum.self, GameManager.cloakOfDarknessEffect, null, null, "CloakOfDarkness", null, new String[]{"attack1"}, Range.CLOSE, "", 250, null,
                    new ModifierSetting(SkillStateEnum.Length, 20000f),
                    new ModifierSetting(SkillStateEnum.Cooldown, 30000f),
                    new ModifierSetting(SkillStateEnum.Speed, -50f),
                    new ModifierSetting(SkillStateEnum.Power, 0)),
    /**
     * Point-blank stun around the caster that reuses the "LunarImpact" impact FX with
     * "CloseAttack" as hitFX. Radius 8 is a raw float, equal in value to Radius.EXTREM. No Length
     * is listed, so the stun lasts stunEffect.getDuration().
     */
    Howl("", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.pbaoe, GameManager.stunEffect, null, null, "LunarImpact", "CloseAttack", new String[]{"attack2"}, Range.CLOSE, "", 800, null,
            new ModifierSetting(SkillStateEnum.Power, 10f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Radius, 8f),
            new ModifierSetting(SkillStateEnum.Cooldown, 10000f)),
    /**
     * BitterStrike lists Mastery 50, replacing the PowerEnum.NONE default. CloakOfDarkness, on the
     * following lines, reuses the "Barrier" impact FX and lists no Power, so it keeps the default
     * VLOW_10 power.
     */
    BitterStrike("Bitter Strike", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "ChaosStrike", null, new String[]{"attack1"}, Range.CLOSE, "", 300, null,
            new ModifierSetting(SkillStateEnum.Power, 8f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Mastery, 50f),
            new ModifierSetting(SkillStateEnum.Cooldown, 6000f)
    ), CloakOfDarkness("", InteractionEnum.I_BUFF, "Template", 1, PowerType.Magic, TargetingTypeEnum.self, GameManager.cloakOfDarknessEffect, null, null, "Barrier", null, new String[]{"attack1"}, Range.CLOSE, "", 300, null,
            new ModifierSetting(SkillStateEnum.Cooldown, 30000f),
            new ModifierSetting(SkillStateEnum.Length, 10000f),
            new ModifierSetting(SkillStateEnum.Energy, 0f)),
    /**
     * Listing mods directly after Range.RANGED selects the shortest overload, so the description
     * is that overload's fixed literal and castTriggeringTime is 500. Its I_CC interaction comes
     * with an 8000 Length mez over Radius.EXTREM (8).
     */
    IcyBlast("Icy Blast", InteractionEnum.I_CC, "Template", 0, PowerType.Magic, TargetingTypeEnum.aoe, GameManager.mezEffect, null, null, "ChaosStrike", "RangedAttack", new String[]{"attack2"}, Range.RANGED,
            new ModifierSetting(SkillStateEnum.Power, 10f),
            new ModifierSetting(SkillStateEnum.Radius, Radius.EXTREM.getValue()),
            new ModifierSetting(SkillStateEnum.Length, 8000f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Cooldown, 16000f)),
    /**
     * The side apply lists MEZ, STUN and SNARE. It passes null for the target object state, so the
     * constructor sets HP, and null for the description.
     */
    Crushing("", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "ChaosStrike", null, new String[]{"attack1"}, Range.CLOSE,
            new SkillSideApply("PowerBonus", new EffectDefinitionEnum[]{EffectDefinitionEnum.MEZ, EffectDefinitionEnum.STUN, EffectDefinitionEnum.SNARE}) {

        // Always subtracts three quarters of the incoming power from the target's hp and returns
        // null. Example: the listed Power 12 arriving unchanged as power gives 9. The message text
        // always says "mesmerized", whatever the target's state.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            float value = power * 0.75f;
            target.setHp(target.getHp() - value);
            if (msg != null) {
                msg.setMsg(target.getName() + " was mesmerized and is hit for " + (int) value + " additionnal dmg.");
            }
            return null;
        }

    }, null, null, 250, null,
            new ModifierSetting(SkillStateEnum.Power, 12f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Cooldown, 4000f)
    ), GlowOfChaos("Glow of Chaos", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.pbaoe, GameManager.attackEffect, "PowerWave", null, "RangedAttack", null, new String[]{"attack3"}, Range.CLOSE, null, 250, null,
                    new ModifierSetting(SkillStateEnum.Power, 20f),
                    new ModifierSetting(SkillStateEnum.Radius, 20f),
                    new ModifierSetting(SkillStateEnum.Energy, 0f),
                    new ModifierSetting(SkillStateEnum.Cooldown, 60000f)), Drain("", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "RainOfBlood", null, new String[]{"attack2"}, Range.RANGED,
                            new SkillSideApply("PowerBonus", 0, new EffectDefinitionEnum[0]) {

        // Heals the owner by LifeLeech percent of the owner's max hp on every call. It has no
        // positional check, unlike BloodForBromhar.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            float sideApplyPower = skill.getValueFromManager(SkillStateEnum.LifeLeech);
            if (sideApplyPower < 0) {
                // With the listed LifeLeech -12 and a max hp of 400, round(-0.12 * 400) = -48, so
                // the owner gains 48 hp. A LifeLeech of 0 or above would skip the heal.
                float bonus = Math.round(sideApplyPower / 100 * skill.getOwner().getMaxHp());
                skill.getOwner().addHp(-bonus);
                if (msg != null) {
                    msg.setMsg(skill.getOwner().getName() + " is healed for " + Math.abs(bonus) + " hp.");
                }
            }
            return null;
        }

    }, null, null, 150, null,
            new ModifierSetting(SkillStateEnum.Power, 8f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Cooldown, 25000f),
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.SHORT.getValue()),
            new ModifierSetting(SkillStateEnum.LifeLeech, -12f)), Charm("", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.mezEffect, null, null, "ChaosStrike", null, new String[]{"attack2"}, Range.CLOSE,
                    new ModifierSetting(SkillStateEnum.Power, 10f),
                    new ModifierSetting(SkillStateEnum.Range, RangeEnum.MEDIUM.getValue()),
                    new ModifierSetting(SkillStateEnum.Energy, 0f),
                    new ModifierSetting(SkillStateEnum.Cooldown, 15000f)),
    /**
     * Point-blank mute using the "PowerWave" impact FX. No Length is listed, so the silence lasts
     * muteEffect.getDuration().
     */
    Silence("", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.pbaoe, GameManager.muteEffect, null, null, "PowerWave", null, new String[]{"attack3"}, Range.CLOSE,
            new ModifierSetting(SkillStateEnum.Power, 8f),
            new ModifierSetting(SkillStateEnum.Radius, Radius.LARGE.getValue()),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Cooldown, 20000f)),
    /**
     * An aoe with Range.CLOSE and no Range entry, so its range is RangeEnum.VSHORT while the stun
     * covers Radius LARGE (6) around the aim point for MEDIUM_2k5.
     */
    PowerWave("Power Wave", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.aoe, GameManager.stunEffect, null, null, "PowerWave", "RangedAttack", new String[]{"attack2"}, Range.CLOSE,
            new ModifierSetting(SkillStateEnum.Power, 12f),
            new ModifierSetting(SkillStateEnum.Radius, Radius.LARGE.getValue()),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.MEDIUM_2k5.getPower()),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Cooldown, 20000f)),
    /**
     * Smash is a plain melee hit. Enrage, on the same line, lists Power 0 and Energy 0 and buffs
     * itself with Celerity 80 and Speed 50 for VHIGH_8k, using the desc/castTriggeringTime
     * overload with a null description.
     */
    Smash("", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "Smash", null, new String[]{"attack1"}, Range.CLOSE,
            new ModifierSetting(SkillStateEnum.Power, 9f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Cooldown, 15000f)), Enrage("", InteractionEnum.I_BUFF, "Template", 1, PowerType.Magic, TargetingTypeEnum.self, GameManager.enrageEffect, null, null, "Enrage", null, new String[]{"attack5"}, Range.CLOSE, null, 500, null,
                    new ModifierSetting(SkillStateEnum.Energy, 0f),
                    new ModifierSetting(SkillStateEnum.Power, 0f),
                    new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k.getValue()),
                    new ModifierSetting(SkillStateEnum.Celerity, 80f),
                    new ModifierSetting(SkillStateEnum.Speed, 50f),
                    new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.VLONG_30k.getPower())),
    /**
     * Self buff pairing AttributePercent 10 and Attribute 80 with Speed -50 and Vigor 2 for 8000.
     * It reuses the "Prescience" impact FX.
     */
    GreaterVeil("Greater Veil", InteractionEnum.I_BUFF, "Template", 1, PowerType.Magic, TargetingTypeEnum.self, GameManager.greaterVeilEffect, null, null, "Prescience", null, new String[]{"attack5"}, Range.CLOSE, "", 250, null,
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Power, 0f),
            new ModifierSetting(SkillStateEnum.AttributePercent, 10f),
            new ModifierSetting(SkillStateEnum.Attribute, 80f),
            new ModifierSetting(SkillStateEnum.Cooldown, 60000f),
            new ModifierSetting(SkillStateEnum.Length, 8000f),
            new ModifierSetting(SkillStateEnum.Speed, -50f),
            new ModifierSetting(SkillStateEnum.Vigor, 2f)),
    /**
     * Counterpart of GreaterVeil with negative AttributePercent -10 and Attribute -80 over 12000.
     * It has no Speed entry, so getValue(Speed) returns 0f.
     */
    LesserVeil("Lesser Veil", InteractionEnum.I_BUFF, "Template", 1, PowerType.Magic, TargetingTypeEnum.self, GameManager.lesserVeilEffect, null, null, "BuffBook", null, new String[]{"attack4"}, Range.CLOSE, "", 250, null,
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Power, 0f),
            new ModifierSetting(SkillStateEnum.AttributePercent, -10f),
            new ModifierSetting(SkillStateEnum.Attribute, -80f),
            new ModifierSetting(SkillStateEnum.Cooldown, 30000f),
            new ModifierSetting(SkillStateEnum.Length, 12000f)),
    /**
     * Monster aoe sharing PowerWave's FX pair. Its Range is not listed, so RANGED gives
     * RangeEnum.MEDIUM.
     */
    Blast("", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.aoe, GameManager.attackEffect, null, null, "PowerWave", "RangedAttack", new String[]{"attack2"}, Range.RANGED,
            new ModifierSetting(SkillStateEnum.Power, 7f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Radius, Radius.LARGE.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, 8000f)),
    /**
     * Warp mutes a single target at default RANGED range. PhysicRevenge, starting on the same
     * line, adds a distance-scaled side hit and sets an explicit MEDIUM range.
     */
    Warp("", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.muteEffect, null, null, "ChaosStrike", null, new String[]{"attack3"}, Range.RANGED,
            new ModifierSetting(SkillStateEnum.Power, 8f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Cooldown, 20000f)), PhysicRevenge("Physic Revenge", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "ChaosStrike", null, new String[]{"attack1"}, Range.RANGED,
                    new SkillSideApply("PowerBonus", 0, new EffectDefinitionEnum[0]) {

        // Adds damage that grows with the distance to the target. It uses the side apply's owner
        // field and the skill's static power, not the incoming power argument, and returns null.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            // A distance of 10 is neutral. Each unit beyond 10 adds 5% and each unit below removes
            // 5%, before the clamp.
            float range = owner.getRange(target) - 10;
            float coef = range * 0.05f;
            // The clamp keeps the multiplier between 0.5 and 3. Examples: distance 30 gives 20 *
            // 0.05 = 1, so coef 2; distance 0 gives -0.5, so coef 0.5; distance 80 gives 3.5,
            // clamped to 2, so coef 3. With Power 8, those give 16, 4 and 24 extra damage.
            coef = 1 + FastMath.clamp(coef, -0.5f, 2);
            float value = skill.getPower() * coef;
            target.setHp(target.getHp() - value);
            if (msg != null) {
                msg.setMsg(target.getName() + " is hit for " + (int) value + " additionnal dmg.");
            }
            return null;
        }

    }, null, null, 150, null,
            new ModifierSetting(SkillStateEnum.Power, 8f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Cooldown, 12000f),
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.MEDIUM.getValue())), Poisoning("", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.poisonEffect, null, null, "EnergyBurn", null, new String[]{"attack3"}, Range.CLOSE,
                    new ModifierSetting(SkillStateEnum.Power, 6f),
                    new ModifierSetting(SkillStateEnum.Energy, 0f),
                    new ModifierSetting(SkillStateEnum.Vigor, -5f),
                    new ModifierSetting(SkillStateEnum.Length, 8000f),
                    new ModifierSetting(SkillStateEnum.Cooldown, 30000f)),
    /**
     * Single-target drain with energyBurnEffect and Fervour -5 for 8000. Poisoning, just above, is
     * its physical twin using Vigor -5 and poisonEffect.
     */
    Weakening("", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.energyBurnEffect, null, null, "EnergyBurn", null, new String[]{"attack3"}, Range.CLOSE,
            new ModifierSetting(SkillStateEnum.Power, 6f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Fervour, -5f),
            new ModifierSetting(SkillStateEnum.Length, 8000f),
            new ModifierSetting(SkillStateEnum.Cooldown, 30000f)),
    /**
     * Slows through slowEffect with Dazzle -20 for VHIGH_8k. Its Energy is listed as 0, replacing
     * the default 10.
     */
    Limpness("", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.slowEffect, null, null, "ChaosStrike", null, new String[]{"attack2"}, Range.CLOSE,
            new ModifierSetting(SkillStateEnum.Power, 6f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Dazzle, -20f),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k.getPower()),
            new ModifierSetting(SkillStateEnum.Cooldown, 30000f)),
    /**
     * Lowers Attribute by 50 through weaknessEffect. It uses the desc/castTriggeringTime overload
     * with a null description and a 300 triggering time.
     */
    Tangle("", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.weaknessEffect, null, null, "ChaosStrike", null, new String[]{"attack2"}, Range.CLOSE, null, 300, null,
            new ModifierSetting(SkillStateEnum.Power, 8f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Attribute, -50f),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, 30000f)),
    /**
     * Snare -30 over VHIGH_8k. Listing Snare before Energy has no effect on lookup, because the
     * TreeMap orders keys by SkillStateEnum, not by the order they are listed.
     */
    KnightStrike("Knight Strike", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.snareEffect, null, null, "ChaosStrike", null, new String[]{"attack3"}, Range.CLOSE,
            new ModifierSetting(SkillStateEnum.Power, 6f),
            new ModifierSetting(SkillStateEnum.Snare, -30f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k.getPower()),
            new ModifierSetting(SkillStateEnum.Cooldown, 30000f)),
    /**
     * Stun for 3000, longer than guardian1's 2500 while sharing its 20000 cooldown.
     */
    Placate("", InteractionEnum.I_CC, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.stunEffect, null, null, "ChaosStrike", null, new String[]{"attack1"}, Range.CLOSE, "", 850, null,
            new ModifierSetting(SkillStateEnum.Power, 8f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Length, 3000f),
            new ModifierSetting(SkillStateEnum.Cooldown, 20000f)),
    /**
     * Reuses prescienceEffect and the "Prescience" FX with fixed Defense 20, Vigor 4 and Length
     * 8000. It lists no Power, so it keeps the default VLOW_10.
     */
    Reinforcement("", InteractionEnum.I_BUFF, "Template", 1, PowerType.Magic, TargetingTypeEnum.self, GameManager.prescienceEffect, null, null, "Prescience", null, new String[]{"attack5"}, Range.CLOSE, "", 500, null,
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Cooldown, 24000f),
            new ModifierSetting(SkillStateEnum.Defense, 20f),
            new ModifierSetting(SkillStateEnum.Length, 8000f),
            new ModifierSetting(SkillStateEnum.Vigor, 4f)),
    /**
     * High single hit (Power 100) on a 90000 cooldown, with a SHORT range override. Energy is not
     * listed, so it costs the default 10.
     */
    DeathLook("Death Look", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "PowerWave", null, new String[]{"attack5"}, Range.RANGED, "", 500, null,
            new ModifierSetting(SkillStateEnum.Power, 100f),
            new ModifierSetting(SkillStateEnum.Cooldown, 90000f),
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.SHORT.getValue())),
    /**
     * Heal with a negative Power of -10, matching the sign used by other I_HEAL entries here such
     * as HealingWave and ManaLeech. It goes through the mods-only overload, so the target object
     * state defaults to HP.
     */
    Restoration("", InteractionEnum.I_HEAL, "Template", 1, PowerType.Magic, TargetingTypeEnum.single, GameManager.healEffect, null, null, "ChaosHeal", null, new String[]{"attack3"}, Range.RANGED,
            new ModifierSetting(SkillStateEnum.Power, -10f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Cooldown, 30000f)),
    /**
     * Mods follow Range.RANGED directly, so this aoe mez uses the shortest overload. Its Radius
     * LARGE (6) and VHIGH_8k length override the defaults of 0 and mezEffect's duration.
     */
    Mezmerize("", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.aoe, GameManager.mezEffect, null, null, "ChaosStrike", null, new String[]{"attack1"}, Range.RANGED, new ModifierSetting(SkillStateEnum.Power, 7f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Radius, Radius.LARGE.getValue()),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k.getPower()),
            new ModifierSetting(SkillStateEnum.Cooldown, 15000f)),
    /**
     * Monster version of AegisOfThorns with Mirror 20 and HEAL_LOW_10 power for VHIGH_8k.
     */
    AegisOfBones("Aegis of Bones", InteractionEnum.I_HEAL, "Template", 1, PowerType.Magic, TargetingTypeEnum.single, GameManager.aegisOfBonesEffect, null, null, "ChaosHeal", null, new String[]{"attack4"}, Range.RANGED, "", 500, null,
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k.getPower()),
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.HEAL_LOW_10.getPower()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.VLONG_30k.getPower()),
            new ModifierSetting(SkillStateEnum.Mirror, 20f)),
    /**
     * Plain melee counterpart of Rampage. It has no side apply, so it gets no flank bonus, and it
     * uses attackEffect instead of snareEffect.
     */
    Rampage2("Rampage", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "Rampage", null, new String[]{"attack2"}, Range.CLOSE, "", 500, null,
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Power, 10f),
            new ModifierSetting(SkillStateEnum.Cooldown, 4000f)),
    /**
     * The side apply has positional 0 and no effect definitions. Its fire ignores both and depends
     * only on the target's remaining hp fraction.
     */
    Shredding("Shredding", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "Shredding", null, new String[]{"attack3"}, Range.CLOSE,
            new SkillSideApply("PowerBonus", 0, new EffectDefinitionEnum[0]) {

        // Adds damage that grows as the target's hp fraction falls below 0.80, then returns null.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            float targetHp = target.getPercentHp();
            // Example: a target at 50% hp (0.5) gives coef 0.5, so Power 10 adds 5. A target at
            // 0.8 or above gets nothing, and one near 0 takes almost the full power again.
            if (targetHp < 0.80f) {
                float coef = 1 - targetHp;
                float value = skill.getPower() * coef;
                target.setHp(target.getHp() - value);
                if (msg != null) {
                    msg.setMsg(target.getName() + "'s frenzy inflicts " + (int) value + " additionnal damage.");
                }
            }
            return null;
        }

    }, null, null, 400, null,
            new ModifierSetting(SkillStateEnum.Power, 10f),
            new ModifierSetting(SkillStateEnum.Cooldown, 12000f)),
    /**
     * Heal with Power -75 within Range 2.5, on a 120000 cooldown. Its side apply only calls
     * setExpiredTime on the caster.
     */
    GlowingWave("Glowing Wave", InteractionEnum.I_HEAL, "Template", 1, PowerType.Magic, TargetingTypeEnum.single, GameManager.healEffect, null, null, "Heal", null, new String[]{"attack2"}, Range.CLOSE,
            new SkillSideApply("PowerBonus", 0, new EffectDefinitionEnum[0]) {

        // Calls setExpiredTime(0.5f) on the skill's owner, not on the target, and returns null.
        // Any consequence of that call lives in GameCharacter.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            skill.getOwner().setExpiredTime(0.5f);
            return null;
        }

    }, null, null, 400, null,
            new ModifierSetting(SkillStateEnum.Range, 2.5f),
            new ModifierSetting(SkillStateEnum.Power, -75f),
            new ModifierSetting(SkillStateEnum.Cooldown, 120000f)),
    /**
     * Point-blank hit with Power 35 and Radius 8. Its side apply makes the same
     * setExpiredTime(0.5f) call on the caster as GlowingWave.
     */
    DeathBlow("Death Blow", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.pbaoe, GameManager.attackEffect, null, null, "BloodStorm", null, new String[]{"attack2"}, Range.CLOSE,
            new SkillSideApply("PowerBonus", 0, new EffectDefinitionEnum[0]) {

        // Identical body to GlowingWave's fire. A change to one does not reach the other.
        @Override
        public CustomStateEvent<Integer> fire(GameCharacter target, int positionalValue, float power, AbstractSkill skill, MessageRequest msg) {
            skill.getOwner().setExpiredTime(0.5f);
            return null;
        }

    }, null, null, 100, null,
            new ModifierSetting(SkillStateEnum.Power, 35f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Cooldown, 60000f),
            new ModifierSetting(SkillStateEnum.Radius, 8f)
    ), Rotting("Rotting", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.pbaoe, GameManager.snareEffect, null, null, "Rotting", "RangedAttack", new String[]{"attack1"}, Range.CLOSE, null, null, null, 700, null,
            new ModifierSetting(SkillStateEnum.Cooldown, 3000f),
            new ModifierSetting(SkillStateEnum.Power, 12f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.HIGH_6k.getPower()),
            new ModifierSetting(SkillStateEnum.Snare, -55f),
            new ModifierSetting(SkillStateEnum.Radius, Radius.EXTREM.getValue()),
            new ModifierSetting(SkillStateEnum.Range, 0)), Rotting2("Rotting", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.pbaoe, GameManager.snareEffect, null, null, "Rotting_1", "RangedAttack", new String[]{"attack1"}, Range.CLOSE, null, ObjectStateEnum.MP, "", 700, null,
                    new ModifierSetting(SkillStateEnum.Cooldown, 3000f),
                    new ModifierSetting(SkillStateEnum.Power, 12f),
                    new ModifierSetting(SkillStateEnum.Energy, 0f),
                    new ModifierSetting(SkillStateEnum.Length, DurationEnum.HIGH_6k.getPower()),
                    new ModifierSetting(SkillStateEnum.Snare, -55f),
                    new ModifierSetting(SkillStateEnum.Radius, Radius.EXTREM.getValue()),
                    new ModifierSetting(SkillStateEnum.Range, 0)), Rotting3("Rotting", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.pbaoe, GameManager.snareEffect, null, null, "Rotting_2", "RangedAttack", new String[]{"attack1"}, Range.CLOSE, null, ObjectStateEnum.HPMP, "", 700, null,
                            new ModifierSetting(SkillStateEnum.Cooldown, 3000f),
                            new ModifierSetting(SkillStateEnum.Power, 12f),
                            new ModifierSetting(SkillStateEnum.Length, DurationEnum.HIGH_6k.getPower()),
                            new ModifierSetting(SkillStateEnum.Energy, 0f),
                            new ModifierSetting(SkillStateEnum.Snare, -55f),
                            new ModifierSetting(SkillStateEnum.Radius, Radius.EXTREM.getValue()),
                            new ModifierSetting(SkillStateEnum.Range, 0)),
    /**
     * Physical aoe with Radius EXTREM_32 (32) and a MEDIUM range. It reuses Devastation's cast and
     * impact FX and uses "Explode" as hitFX.
     */
    Decimate("", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.aoe, GameManager.attackEffect, "Devastation_Cast", null, "Devastation_Impact", "Explode", new String[]{"attack3"}, Range.RANGED, null, 400, null,
            new ModifierSetting(SkillStateEnum.Power, 16f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.MEDIUM.getValue()),
            new ModifierSetting(SkillStateEnum.Radius, Radius.EXTREM_32.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, 15000f)),
    /**
     * Aoe weakness with Attribute -50. Its Range MEDIUM equals the RANGED default.
     */
    Weakness("", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.aoe, GameManager.weaknessEffect, null, null, "ChaosStrike", null, new String[]{"attack4"}, Range.RANGED, null, 500, null,
            new ModifierSetting(SkillStateEnum.Power, 8f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.MEDIUM.getValue()),
            new ModifierSetting(SkillStateEnum.Attribute, -50f),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.LONG_20k.getValue())),
    /**
     * Self buff reusing the "WarriorFury" FX, with Celerity 25 and Speed 50 for VHIGH_8k. It lists
     * no Power, so the default VLOW_10 remains.
     */
    ChaosEnergy("Chaos Energy", InteractionEnum.I_BUFF, "Template", 1, PowerType.Magic, TargetingTypeEnum.self, GameManager.chaosEnergyEffect, null, null, "WarriorFury", null, new String[]{"attack4"}, Range.CLOSE, null, 500, null,
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Celerity, 25f),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k.getValue()),
            new ModifierSetting(SkillStateEnum.Speed, 50f),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.EXTREM_12k.getPower())),
    /**
     * Ground-targeted (gtaoe) snare over Radius EXTREM_16 (16) with a 2000 cooldown. It uses
     * "ChaosRevenge" as hitFX.
     */
    BloodStorm("Blood Storm", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.gtaoe, GameManager.snareEffect, null, null, "BloodStorm", "ChaosRevenge", new String[]{"attack2"}, Range.CLOSE, new ModifierSetting(SkillStateEnum.Power, 20f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Snare, -40f),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.MEDIUM_2k5.getPower()),
            new ModifierSetting(SkillStateEnum.Radius, Radius.EXTREM_16.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, 2000f)),
    /**
     * Same settings as hide; only the effect (andleigVeilEffect) and display name differ.
     */
    AndleigVeil("Andleig Veil", InteractionEnum.I_BUFF, "Template", 1, PowerType.Magic,
            TargetingTypeEnum.self, GameManager.andleigVeilEffect, null, null, "CloakOfDarkness", null, new String[]{"attack1"}, Range.CLOSE, "", 250, null,
            new ModifierSetting(SkillStateEnum.Length, 20000f),
            new ModifierSetting(SkillStateEnum.Cooldown, 30000f),
            new ModifierSetting(SkillStateEnum.Speed, -50f),
            new ModifierSetting(SkillStateEnum.Power, 0)),
    /**
     * Single-target stun that still lists Radius EXTREM_16. It shares the "ShockWave" impact FX
     * and has a camera-shake strength of 1 in camShakerList.
     */
    FrozenRing("Frozen Ring", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.stunEffect, null,
            null, "ShockWave", null, new String[]{"attack3"}, Range.RANGED,
            new ModifierSetting(SkillStateEnum.Power, 14f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Length, 4000f),
            new ModifierSetting(SkillStateEnum.Radius, Radius.EXTREM_16.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, 30000f)),
    /**
     * Point-blank slow, with "IceStorm" as castFX and "RangedAttack" as impactFX. It is built
     * through the side-apply overload with null side apply, target state and description.
     */
    IceStorm("Ice Storm", InteractionEnum.I_DMG, "Template", 0, PowerType.Magic, TargetingTypeEnum.pbaoe, GameManager.slowEffect, "IceStorm", null, "RangedAttack", null, new String[]{"attack3"}, Range.CLOSE, null, null, null, 600, null,
            new ModifierSetting(SkillStateEnum.Power, 20f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Dazzle, -30f),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.HIGH_6k.getPower()),
            new ModifierSetting(SkillStateEnum.Cooldown, 20000f),
            new ModifierSetting(SkillStateEnum.Radius, Radius.EXTREM_32.getValue())),
    /**
     * Minimal melee monster hit. Range is VSHORT from CLOSE, and Radius and Mastery keep their
     * defaults of 0.
     */
    Slash("Slash", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "ChaosStrike", null, new String[]{"attack1"}, Range.CLOSE,
            new ModifierSetting(SkillStateEnum.Power, 12f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Cooldown, 8000f)),
    /**
     * Reuses Rampage's FX and is listed in camShakerList at 0.3.
     */
    Eviscerate("Eviscerate", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "Rampage", null, new String[]{"attack2"}, Range.CLOSE,
            new ModifierSetting(SkillStateEnum.Power, 16f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Cooldown, 6000f)),
    /**
     * Point-blank spin with "BloodStorm" as castFX and no impact FX; "CloseAttack" is its hitFX.
     */
    Whirlwind("Whirlwind", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.pbaoe, GameManager.attackEffect, "BloodStorm", null, null, "CloseAttack", new String[]{"attack3"}, Range.CLOSE,
            new ModifierSetting(SkillStateEnum.Power, 12f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Radius, 8f),
            new ModifierSetting(SkillStateEnum.Cooldown, 15000f)),
    /**
     * Adds Vigor -4 through ragingClawsEffect. It lists no Length, so the effect's own duration
     * applies.
     */
    RagingClaws("Raging Claws", InteractionEnum.I_DMG, "Template", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.ragingClawsEffect,
            null, null, "RagingClaws", null, new String[]{"attack1"}, Range.CLOSE,
            new ModifierSetting(SkillStateEnum.Power, 12f),
            new ModifierSetting(SkillStateEnum.Energy, 0f),
            new ModifierSetting(SkillStateEnum.Vigor, -4f),
            new ModifierSetting(SkillStateEnum.Cooldown, 20000f)),
    //-------------------------------------------------------------- BUFF
    Medal("Medal", "BuffBook", "BuffBook", "", GameManager.medalEffect,
            new ModifierSetting(SkillStateEnum.AttributePercent, 0f)),
    /**
     * Like every book buff, it goes through the buff overload: I_BUFF, self-use flag 1, single
     * target, RANGED (so Range MEDIUM) and castTriggeringTime 0. Only AttributePercent is listed,
     * so the defaults of Power VLOW_10, Energy 10 and Cooldown HIGH_4k remain.
     */
    BuffSpirit("BuffSpirit", "BuffBook", "BuffBook", "", GameManager.spiritEffect,
            new ModifierSetting(SkillStateEnum.AttributePercent, 50f)),
    /**
     * Appears in both buffList and buff_Pvp_List.
     */
    BuffStrength("BuffStrength", "BuffBook", "BuffBook", "", GameManager.strengthEffect,
            new ModifierSetting(SkillStateEnum.AttributePercent, 50f)),
    /**
     * Part of both random buff pools. Medal, which uses the same overload, is in neither.
     */
    BuffIntelligence("BuffIntelligence", "BuffBook", "BuffBook", "", GameManager.intelligenceEffect,
            new ModifierSetting(SkillStateEnum.AttributePercent, 50f)),
    /**
     * Its AttributePercent of 50 matches the other attribute books. Which stat is raised depends
     * on willEffect.
     */
    BuffWill("BuffWill", "BuffBook", "BuffBook", "", GameManager.willEffect,
            new ModifierSetting(SkillStateEnum.AttributePercent, 50f)),
    /**
     * Last of the five attribute books drawn by getRandomBuff.
     */
    BuffDexterity("BuffDexterity", "BuffBook", "BuffBook", "", GameManager.dexterityEffect,
            new ModifierSetting(SkillStateEnum.AttributePercent, 50f)),
    /**
     * Uses Attribute 3 rather than AttributePercent, as does BuffRegenHp.
     */
    BuffRegenMp("BuffRegenMp", "BuffBook", "BuffBook", "", GameManager.mpEffect,
            new ModifierSetting(SkillStateEnum.Attribute, 3f)),
    /**
     * Paired with BuffRegenMp. The regeneration target follows hpEffect, not the Attribute key.
     */
    BuffRegenHp("BuffRegenHp", "BuffBook", "BuffBook", "", GameManager.hpEffect,
            new ModifierSetting(SkillStateEnum.Attribute, 3f)),
    /**
     * Attribute 20 through celerityEffect. It is included in the PvP pool.
     */
    BuffCelerity("BuffCelerity", "BuffBook", "BuffBook", "", GameManager.celerityEffect,
            new ModifierSetting(SkillStateEnum.Attribute, 20f)),
    /**
     * Attribute 25 through criticEffect. It is included in the PvP pool.
     */
    BuffCritic("BuffCritic", "BuffBook", "BuffBook", "", GameManager.criticEffect,
            new ModifierSetting(SkillStateEnum.Attribute, 25f)),
    /**
     * The only book missing from buff_Pvp_List, so getRandomBuff(true) never returns it.
     */
    BuffRunSpeed("BuffRunSpeed", "BuffBook", "BuffBook", "", GameManager.speedEffect,
            new ModifierSetting(SkillStateEnum.Attribute, 25f)),
    //BUFF - ELIXIR
    ElixirAdrenaline("", "Elixir", null, "Elixir of Wind", GameManager.adrenalineEffect,
            new ModifierSetting(SkillStateEnum.Fervour, 5f),
            new ModifierSetting(SkillStateEnum.Celerity, 35f),
            new ModifierSetting(SkillStateEnum.Speed, 50f)),
    /**
     * Elixirs pass an empty display name, so getDisplayName returns the constant name, for example
     * "ElixirUnstoppable". The visible label goes in desc, and impactFX is null.
     */
    ElixirUnstoppable("", "Elixir", null, "Elixir of Ward", GameManager.unstoppableEffect,
            new ModifierSetting(SkillStateEnum.Defense, 15f),
            new ModifierSetting(SkillStateEnum.Power, 30f),
            new ModifierSetting(SkillStateEnum.Attribute, 80f)),
    /**
     * Shares Attribute 80 and Power 30 with ElixirUnstoppable but replaces Defense with Celerity.
     */
    ElixirBerserker("", "Elixir", null, "Elixir of Berzerk", GameManager.berserkerEffect,
            new ModifierSetting(SkillStateEnum.Celerity, 25f),
            new ModifierSetting(SkillStateEnum.Attribute, 80f),
            new ModifierSetting(SkillStateEnum.Power, 30f)),
    /**
     * Power 25, Purity 40 and Mastery 25. Mastery 25 overrides the PowerEnum.NONE default.
     */
    ElixirDreadfull("", "Elixir", null, "Elixir of Pain", GameManager.dreadfullEffect,
            new ModifierSetting(SkillStateEnum.Power, 25f),
            new ModifierSetting(SkillStateEnum.Purity, 40f),
            new ModifierSetting(SkillStateEnum.Mastery, 25f)),
    /**
     * Last entry of elixirList. getRandomElixir can return it, as the draw covers index 4.
     */
    ElixirThief("", "Elixir", null, "Elixir of Chance", GameManager.thiefEffect,
            new ModifierSetting(SkillStateEnum.Attribute, 50f),
            new ModifierSetting(SkillStateEnum.Defense, 10f),
            new ModifierSetting(SkillStateEnum.Speed, 30f)),
    //BUFF - AURA
    AuraBloodLust("", "Aura", null, "Blood lust", GameManager.auraBloodLustEffect,
            new ModifierSetting(SkillStateEnum.Celerity, 40f),
            new ModifierSetting(SkillStateEnum.Power, 30f)),
    /**
     * Auras use source "Aura" and put their name in desc. This one pairs Power 25 with Vigor 1.
     */
    AuraHealth("", "Aura", null, "Health", GameManager.auraHealthEffect,
            new ModifierSetting(SkillStateEnum.Power, 25f),
            new ModifierSetting(SkillStateEnum.Vigor, 1f)),
    /**
     * Power 75 and Mastery 25.
     */
    AuraPowerFull("", "Aura", null, "PowerFull", GameManager.auraPowerFullEffect,
            new ModifierSetting(SkillStateEnum.Power, 75f),
            new ModifierSetting(SkillStateEnum.Mastery, 25f)),
    /**
     * Celerity 35 and Speed 60.
     */
    AuraSpeediness("", "Aura", null, "Speediness", GameManager.auraSpeedinessEffect,
            new ModifierSetting(SkillStateEnum.Celerity, 35f),
            new ModifierSetting(SkillStateEnum.Speed, 60f)),
    /**
     * Ruthless 100 on an aura. BackStab reads Ruthless from its own skill manager, not from this
     * constant.
     */
    AuraCruelty("", "Aura", null, "Cruelty", GameManager.auraCrueltyEffect,
            new ModifierSetting(SkillStateEnum.Mastery, 50f),
            new ModifierSetting(SkillStateEnum.Ruthless, 100f)),
    /**
     * Last entry of auraList, at index 5 for getRandomAura.
     */
    AuraFanatic("", "Aura", null, "Fanatic", GameManager.auraFanaticEffect,
            new ModifierSetting(SkillStateEnum.Vigor, 3f),
            new ModifierSetting(SkillStateEnum.Defense, 20f)),
    //-------------------------------------------------------------- EFFECT ONLY
    Heal("Heal", InteractionEnum.I_HEAL, "Effect", 1, PowerType.Magic, TargetingTypeEnum.self, GameManager.healEffect, null, null, "Heal", null, new String[]{"attack1"}, Range.CLOSE, null, ObjectStateEnum.HP, "", 0, null,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.HEAL_HIGH_30.getPower()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.HIGH_5k.getPower()),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue())
    ), Energy("Energy", InteractionEnum.I_HEAL, "Effect", 1, PowerType.Magic, TargetingTypeEnum.self, GameManager.healEffect, null, null, "Energy", null, new String[]{"attack1"}, Range.CLOSE, null, ObjectStateEnum.MP, "", 0, null,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.HEAL_HIGH_30.getPower()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.HIGH_5k.getPower()),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue())
    ), NerhacteGift("Nerhacte's gift", InteractionEnum.I_HEAL, "Effect", 1, PowerType.Magic, TargetingTypeEnum.self, GameManager.healEffect, null, null, "Energy", null, new String[]{"attack1"}, Range.CLOSE, null, ObjectStateEnum.MP, "", 0, null,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.HEAL_LOW_10.getPower()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.HIGH_5k.getPower()),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue())
    ), HealingWave("Healing Wave", InteractionEnum.I_HEAL, "Effect", 1, PowerType.Magic, TargetingTypeEnum.pbaoe, GameManager.healingWaveEffect, null, null, "HealingWave", "LifeLeech", new String[]{"attack1"}, Range.CLOSE, null, ObjectStateEnum.HP, "", 0, null,
            new ModifierSetting(SkillStateEnum.Power, -10f),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Radius, Radius.LARGE.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.NONE.getValue())
    ), Protection("Protection", InteractionEnum.I_BUFF, "Effect", 1, PowerType.Magic, TargetingTypeEnum.self, GameManager.protectionEffect, null, null, "ResistAll", null, new String[]{"attack4"}, Range.CLOSE, "", 600, null,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.NONE.getValue()),
            new ModifierSetting(SkillStateEnum.Protection, PowerEnum.EXTREM_50.getPower()),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.NONE.getValue()),
            new ModifierSetting(SkillStateEnum.Length, 10000f)
    ), Stun("Stun", InteractionEnum.I_CC, "Effect", 0, PowerType.Physic, TargetingTypeEnum.single, GameManager.stunEffect, null, null, "CloseAttack", null, new String[]{"attack1"}, Range.CLOSE, "", 0, null,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.NONE.getValue()),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.NONE.getValue()),
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.NONE.getValue()),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.MEDIUM_2k.getPower())
    ), StunningArea("Stunning Area", InteractionEnum.I_CC, "Effect", 0, PowerType.Physic, TargetingTypeEnum.pbaoe, GameManager.stunEffect, "TrapOfLight", null, "CloseAttack", null, new String[]{"attack1"}, Range.CLOSE, "", 0, null,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.NONE.getValue()),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.NONE.getValue()),
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.NONE.getValue()),
            new ModifierSetting(SkillStateEnum.Radius, Radius.EXTREM.getValue()),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.MEDIUM_2k.getPower())
    ), TrapOfLight("Trap of Light", InteractionEnum.I_CC, "Effect", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.trapOfLightEffect, null, null, "TrapOfLight", null, new String[]{"attack3"}, Range.CLOSE, "", 0, null,
            new ModifierSetting(SkillStateEnum.Power, 5f),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.NONE.getValue()),
            new ModifierSetting(SkillStateEnum.Range, RangeEnum.NONE.getValue())
    ), BurstOfPower("Burst of Power", "Effect", null, "", GameManager.burstOfPowerEffect,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.HIGH_30.getValue()),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k.getPower()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.NONE.getValue())
    ), IronWill("Iron Will", "Effect", null, "", GameManager.IronWillEffect,
            new ModifierSetting(SkillStateEnum.IronWill, PowerEnum.HIGH_30.getPower()),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Fervour, 5f),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k.getPower()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.NONE.getValue())
    ), Quickness("Quickness", "Effect", null, "", GameManager.quicknessEffect,
            new ModifierSetting(SkillStateEnum.Celerity, 100f),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Length, DurationEnum.VHIGH_8k.getPower()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.NONE.getValue())
    ), ManaLeech("Energy Leech", InteractionEnum.I_HEAL, "Effect", 1, PowerType.Magic, TargetingTypeEnum.single, GameManager.healEffect, null, null, "ManaLeech", null, new String[]{"attack1"}, Range.RANGED, null, ObjectStateEnum.MP, "", 0, null,
            new ModifierSetting(SkillStateEnum.Power, -8f),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.NONE.getValue())
    ), LifeLeech("Life Leech", InteractionEnum.I_HEAL, "Effect", 1, PowerType.Magic, TargetingTypeEnum.single, GameManager.healEffect, null, null, "LifeLeech", null, new String[]{"attack1"}, Range.RANGED, null, ObjectStateEnum.HP, "", 0, null,
            new ModifierSetting(SkillStateEnum.Power, -8f),
            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.NONE.getValue())
    ), RainOfBlood("Rain of Blood", InteractionEnum.I_HEAL, "Effect", 1, PowerType.Magic, TargetingTypeEnum.pbaoe, GameManager.healEffect, null, null, "RainOfBlood", "LifeLeech", new String[]{"attack1"}, Range.RANGED, null, ObjectStateEnum.HP, "", 0, null,
            new ModifierSetting(SkillStateEnum.Power, -25f),
            new ModifierSetting(SkillStateEnum.Radius, Radius.LARGE.getValue())
    ), YshanteRevenge("Yshante Revenge", InteractionEnum.I_SDMG, "Effect", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "YshanteRevenge", null, new String[]{"attack1"}, Range.RANGED, "", 500, null,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.VLOW_10.getValue())
    ), ChaosRevenge("Chaos Revenge", InteractionEnum.I_SDMG, "Effect", 0, PowerType.Magic, TargetingTypeEnum.single, GameManager.attackEffect, null, null, "ChaosRevenge", null, new String[]{"attack1"}, Range.RANGED, "", 500, null,
            new ModifierSetting(SkillStateEnum.Power, PowerEnum.VLOW_10.getValue())), ChargeOfBromhar("Charge of Bromhar", InteractionEnum.I_DMG, "Effect", 0, PowerType.Magic, TargetingTypeEnum.pbaoe, GameManager.chargeOfBromharEffect, null, null, "Charge_Impact", "CloseAttack", new String[]{"attack3"}, Range.CLOSE, "", 0, null,
                    new ModifierSetting(SkillStateEnum.Power, PowerEnum.NONE.getValue()),
                    new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
                    new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.NONE.getValue()),
                    new ModifierSetting(SkillStateEnum.Length, DurationEnum.MEDIUM_2k5.getPower()),
                    new ModifierSetting(SkillStateEnum.Radius, Radius.LARGE.getValue()),
                    new ModifierSetting(SkillStateEnum.Range, RangeEnum.NONE.getValue())
            ), BreathOfBromhar("Breath of Bromhar", InteractionEnum.I_DMG, "Effect", 0, PowerType.Magic, TargetingTypeEnum.pbaoe, GameManager.breathOfBromharEffect, null, null, "BreathOfBromhar", "CloseAttack", new String[]{"attack3"}, Range.CLOSE, "", 0, null,
                            new ModifierSetting(SkillStateEnum.Power, PowerEnum.NONE.getValue()),
                            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
                            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.NONE.getValue()),
                            new ModifierSetting(SkillStateEnum.Radius, Radius.EXTREM.getValue()),
                            new ModifierSetting(SkillStateEnum.Range, RangeEnum.NONE.getValue())
                    ), Sentence("Sentence", InteractionEnum.I_DMG, "Effect", 0, PowerType.Magic, TargetingTypeEnum.aoe, GameManager.attackEffect, null, null, "Sentence", null, new String[]{"attack3"}, Range.CLOSE, "", 0, null,
                            new ModifierSetting(SkillStateEnum.Power, PowerEnum.VLOW_10.getValue()),
                            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue()),
                            new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.NONE.getValue()),
                            new ModifierSetting(SkillStateEnum.Radius, Radius.LARGE.getValue()),
                            new ModifierSetting(SkillStateEnum.Range, RangeEnum.NONE.getValue())
                    ), Resurrection("Resurrection", InteractionEnum.I_REZ, "Effect", 1, PowerType.Magic, TargetingTypeEnum.single, GameManager.healEffect, null, null, "Appeasement", null, new String[]{"attack3"}, Range.RANGED, "and increases his Fervor for a short time.", 500, null,
                            new ModifierSetting(SkillStateEnum.Power, PowerEnum.HEAL_HIGH_30.getValue()),
                            new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.NONE_0.getValue())
                    );

    /**
     * Float flags passed as the fourth ModifierSetting argument. isActive returns -1.0f for a
     * missing key, which equals DISABLED's value, so an absent setting reads the same as a
     * disabled one.
     */
    public enum Tag {

        DISABLED(-1.0f), ENABLED(0f), ACTIVATED(1f);
        private final float value;

        private Tag(float f) {
            value = f;
        }

        /**
         * Returns -1, 0 or 1 for DISABLED, ENABLED and ACTIVATED.
         */
        public float getValue() {
            return value;
        }

    }

    /**
     * Ordered phases. Their ordinals follow declaration order, so inserting a value shifts every
     * later phase.
     */
    public static enum TimeLineEnum {

        START, PHASE1, PHASE2, PHASE3, END
    }

    /**
     * Every constant ends with Motion.NONE, because each shorter constructor passes NONE and no
     * constant calls the full constructor directly.
     */
    public enum Motion {

        NONE, LINEAR, CURVE, CIRCULAR, FALL
    }

    /**
     * Every constant receives Velocity.NONE through the shorter constructors.
     */
    public enum Velocity {

        NONE, CONSTANT, ACCELERATED, DECELERATED
    }

    /**
     * Every constant receives Speed.NONE through the shorter constructors.
     */
    public enum Speed {

        NONE, SLOW, MEDIUM, FAST
    }

    /**
     * Selects the constructor's default Range setting: CLOSE gives RangeEnum.VSHORT and RANGED
     * gives RangeEnum.MEDIUM, unless a Range modifier is listed.
     */
    public enum Range {

        CLOSE, RANGED
    }

    /**
     * getPowerType exposes the ordinal, so Physic is 0 and Magic is 1, and reordering these values
     * changes what callers receive.
     */
    public enum PowerType {

        Physic, Magic
    }

    /**
     * Energy cost steps. NONE_0 through EXTREM_55 map to 0, 5, 10, 15, 20, 25, 33 and 55. The
     * constructor's default cost is SMALL_10, which is 10.
     */
    public enum EnergyConsume implements ModifierInterface {

        NONE_0(0), VSMALL_5(5), SMALL_10(10), MEDIUM_15(15), HIGH_20(20), HIGH_25(25), EXTREM_33(33), EXTREM_55(55);
        private final float value;

        private EnergyConsume(float amount) {
            value = amount;
        }

        @Override
        public float getValue() {
            return value;
        }
    }

    /**
     * Radius steps, with NONE through EXTREM_32 mapping to 0, 2, 4, 6, 8, 16 and 32. Note that
     * EXTREM is 8, not 16; EXTREM_16 and EXTREM_32 are the larger steps.
     */
    public enum Radius implements ModifierInterface {

        NONE(0), SMALL(2), NORMAL(4), LARGE(6), EXTREM(8), EXTREM_16(16), EXTREM_32(32);
        private final float value;

        private Radius(float amount) {
            value = amount;
        }

        @Override
        public float getValue() {
            return value;
        }
    }
    /**
     * Empty for many constants. getDisplayName then falls back to name().
     */
    private final String displayName;
    /**
     * Category label such as "Primary", "Template", "Effect", "BuffBook", "Elixir" or "Aura",
     * returned by getSource.
     */
    private final String source;
    /**
     * Animation names, for example {"attack_auto1", "attack_auto2"} for the basic attacks. The
     * array is returned as is by getAnim.
     */
    private final String[] anim;
    /**
     * Either 0 or 1 in the constants shown. The buff overload always passes 1.
     */
    private final int realmOnly;
    private final PowerType powerType;
    /**
     * Targeting type. isSelfUse compares it with TargetingTypeEnum.self.
     */
    private final TargetingTypeEnum stt;
    /**
     * Taken from GameManager static fields when the enum initializes. The constructor calls
     * getDuration() on it, so it must be non-null by then.
     */
    private final AbstractEffect effect;
    private final InteractionEnum interaction;
    /**
     * castFX, motionFX, impactFX and hitFX are FX names, and any of them may be null when a phase
     * has no visual.
     */
    private final String castFX;
    private final String motionFX;
    private final String impactFX;
    private final String hitFX;
    /**
     * Name of another constant, such as "ChargeOfBromhar" for Charge. It is null for most entries.
     */
    private final String alternativeSkill;
    /**
     * Keyed by SkillStateEnum in that enum's natural order, so iteration follows SkillStateEnum
     * declaration order, not the order the mods were listed. The map is live and shared per
     * constant.
     */
    private TreeMap<SkillStateEnum, ModifierSetting> settings = new TreeMap<>();
    private final Motion motionEnum;
    private final Velocity velocityEnum;
    private final Speed speedEnum;
    private final Range rangeUsage;
    /**
     * Every constant receives ActionSkillEnum.DIRECT through the shorter constructors.
     */
    private final ActionSkillEnum actionEnum;
    /**
     * Not final, but this enum has no setter for it; the constructor sets it once.
     */
    private String desc;
    /**
     * The 500 initializer is always replaced by the constructor argument: 0 for buffs, 500 for the
     * mods-only overload, or the listed value.
     */
    private long castTriggeringTime = 500;
    /**
     * Set to LinearMotionControl for TorrentOfPower, Ravage and BreathOfLife, to
     * ChargeMotionControl for Charge, and null otherwise.
     */
    private Class<? extends AbstractMotionControl2> motionClass;
    /**
     * Every constant passes null here, either explicitly or through an overload.
     */
    private IterationSettings[] iteration;
    /**
     * Anonymous subclass instance whose fire method is overridden per constant. It is null for
     * constants without a side apply.
     */
    private SkillSideApply skillSideApply;
    /**
     * Never null after construction, because a null argument becomes ObjectStateEnum.HP.
     */
    private ObjectStateEnum targetObjectStateEnum;

    /**
     * Buff and effect shorthand. It fixes I_BUFF, self-use flag 1, Magic, single target, no cast,
     * motion or hit FX, animation attack3, RANGED usage, castTriggeringTime 0 and no alternative
     * skill. It then delegates to the desc/castTriggeringTime overload. The third argument is the
     * impact FX, and the fourth is stored as the description.
     */
    SkillEnum(String displayName, String source, String impactFX, String desc, AbstractEffect effect, ModifierSetting... mods) {
        this(displayName, InteractionEnum.I_BUFF, source, 1, PowerType.Magic, TargetingTypeEnum.single, effect, null, null, impactFX, null, new String[]{"attack3"}, Range.RANGED, desc, 0, null, mods);
    }

    /**
     * Used when mods follow Range directly. It supplies a fixed literal description,
     * castTriggeringTime 500, no side apply, a null target state (which becomes HP), no motion
     * class and no alternative skill.
     */
    SkillEnum(String displayName, InteractionEnum interaction, String source, int realmOnly, PowerType powerType, TargetingTypeEnum stt, AbstractEffect effect, String castFX, String motionFX, String impactFX, String hitFX, String[] anim, Range rangeUsage, ModifierSetting... mods) {
        this(displayName, interaction, source, realmOnly, powerType, stt, effect, castFX, motionFX, impactFX, hitFX, anim, null, Motion.NONE, Velocity.NONE, Speed.NONE, rangeUsage, null, null, ActionSkillEnum.DIRECT, "blabla", 500, null, null, mods);
    }

    /**
     * Adds description, cast triggering time and alternative skill, with no side apply and a null
     * target state that becomes HP.
     */
    SkillEnum(String displayName, InteractionEnum interaction, String source, int realmOnly, PowerType powerType, TargetingTypeEnum stt, AbstractEffect effect, String castFX, String motionFX, String impactFX, String hitFX, String[] anim, Range rangeUsage, String desc, long castTriggeringTime, String alternativeSkill, ModifierSetting... mods) {
        this(displayName, interaction, source, realmOnly, powerType, stt, effect, castFX, motionFX, impactFX, hitFX, anim, null, Motion.NONE, Velocity.NONE, Speed.NONE, rangeUsage, null, null, ActionSkillEnum.DIRECT, desc, castTriggeringTime, null, alternativeSkill, mods);
    }

    /**
     * Adds the side apply and target object state. It is also chosen when a constant passes null
     * for both, as Rotting and IceStorm do.
     */
    SkillEnum(String displayName, InteractionEnum interaction, String source, int realmOnly, PowerType powerType, TargetingTypeEnum stt, AbstractEffect effect, String castFX, String motionFX, String impactFX, String hitFX, String[] anim, Range rangeUsage, SkillSideApply skillSideApply, ObjectStateEnum targetObjectStateEnum, String desc, long castTriggeringTime, String alternativeSkill, ModifierSetting... mods) {
        this(displayName, interaction, source, realmOnly, powerType, stt, effect, castFX, motionFX, impactFX, hitFX, anim, null, Motion.NONE, Velocity.NONE, Speed.NONE, rangeUsage, skillSideApply, targetObjectStateEnum, ActionSkillEnum.DIRECT, desc, castTriggeringTime, null, alternativeSkill, mods);
    }

    /**
     * Adds the iteration array and motion class. The target state is passed as null, so these
     * skills always hit HP.
     */
    SkillEnum(String displayName, InteractionEnum interaction, String source, int realmOnly, PowerType powerType, TargetingTypeEnum stt, AbstractEffect effect, String castFX, String motionFX, String impactFX, String hitFX, String[] anim, IterationSettings[] iteration, Range rangeUsage, SkillSideApply skillSideApply, String desc, long castTriggeringTime, Class<? extends AbstractMotionControl2> motionClazz, String alternativeSkill, ModifierSetting... mods) {
        this(displayName, interaction, source, realmOnly, powerType, stt, effect, castFX, motionFX, impactFX, hitFX, anim, iteration, Motion.NONE, Velocity.NONE, Speed.NONE, rangeUsage, skillSideApply, null, ActionSkillEnum.DIRECT, desc, castTriggeringTime, motionClazz, alternativeSkill, mods);
    }

    /**
     * Stores each argument, then seeds default settings, then overlays mods. The order matters:
     * defaults put first are replaced by any listed ModifierSetting with the same key.
     */
    SkillEnum(String displayName, InteractionEnum interaction, String source, int realmOnly, PowerType powerType, TargetingTypeEnum stt, AbstractEffect effect, String castFX, String motionFX, String impactFX, String hitFX, String[] anim, IterationSettings[] iteration, Motion motion, Velocity velocity, Speed speed, Range rangeUsage, SkillSideApply skillSideApply, ObjectStateEnum targetObjectStateEnum, ActionSkillEnum action, String desc, long castTriggeringTime, Class<? extends AbstractMotionControl2> motionClazz, String alternativeSkill, ModifierSetting... mods) {
        this.displayName = displayName;
        this.source = source;
        this.anim = anim;
        this.realmOnly = realmOnly;
        this.powerType = powerType;
        this.stt = stt;
        this.effect = effect;
        this.interaction = interaction;
        this.castFX = castFX;
        this.motionFX = motionFX;
        this.impactFX = impactFX;
        this.hitFX = hitFX;
        this.desc = desc;
        this.motionEnum = motion;
        this.velocityEnum = velocity;
        this.speedEnum = speed;
        this.rangeUsage = rangeUsage;
        this.actionEnum = action;
        this.castTriggeringTime = castTriggeringTime;
        this.motionClass = motionClazz;
        this.alternativeSkill = alternativeSkill;
        this.iteration = iteration;
        this.skillSideApply = skillSideApply;
        // A null argument means hit points. Constants that restore energy or both pass
        // ObjectStateEnum.MP or HPMP, for example Rotting2 and Sanctuary.
        if (targetObjectStateEnum == null) {
            this.targetObjectStateEnum = ObjectStateEnum.HP;
        } else {
            this.targetObjectStateEnum = targetObjectStateEnum;
        }

        /* DEFAULTS SETTINGS FOR MOST OF SKILLS */
        settings.put(SkillStateEnum.Power, new ModifierSetting(SkillStateEnum.Power, PowerEnum.VLOW_10.getValue()));
        // Defaults apply to any key a constant omits. Example: Shredding lists only Power and
        // Cooldown, so it costs 10 energy and gets Range VSHORT (CLOSE), Radius 0, Mastery NONE
        // and attackEffect's duration as Length.
        settings.put(SkillStateEnum.Energy, new ModifierSetting(SkillStateEnum.Energy, EnergyConsume.SMALL_10.getValue()));
        // HIGH_4k becomes the cooldown of every constant that lists no Cooldown, such as the book
        // buffs and elixirs.
        settings.put(SkillStateEnum.Cooldown, new ModifierSetting(SkillStateEnum.Cooldown, DurationEnum.HIGH_4k.getValue()));

        // rangeUsage must be non-null, because equals is called on it. Every constant passes a
        // Range value.
        if (rangeUsage.equals(Range.CLOSE)) {
            settings.put(SkillStateEnum.Range, new ModifierSetting(SkillStateEnum.Range, RangeEnum.VSHORT.getValue()));
        } else {
            settings.put(SkillStateEnum.Range, new ModifierSetting(SkillStateEnum.Range, RangeEnum.MEDIUM.getValue()));
        }
        // Radius 0 is kept by single-target skills that list no Radius.
        settings.put(SkillStateEnum.Radius, new ModifierSetting(SkillStateEnum.Radius, Radius.NONE.getValue()));
        // Mastery starts at PowerEnum.NONE. Skills such as BitterStrike or SerialKiller override
        // it.
        settings.put(SkillStateEnum.Mastery, new ModifierSetting(SkillStateEnum.Mastery, PowerEnum.NONE.getValue()));
        // Length defaults to the effect's own duration, so effect must be non-null, and
        // GameManager's effect fields must already be set when this enum initializes. A listed
        // Length modifier replaces this.
        settings.put(SkillStateEnum.Length, new ModifierSetting(SkillStateEnum.Length, effect.getDuration()));

        /* MODIFIER SETTER */
        // only the first five modifiable settings receive a rank
        int rankId = RankEnum.WHITE.ordinal();
        // put replaces an earlier entry with the same key, so a mod always wins over the default.
        // If a key were listed twice, the later one would be stored while the earlier one would
        // still have taken a rank.
        for (ModifierSetting m : mods) {
            settings.put(m.getSkillStateEnum(), m);
            // Ranks are handed out consecutively from RankEnum.WHITE's ordinal in the order the
            // mods are listed. Swapping the ModifierSetting arguments of a constant changes which
            // setting gets which rank, even though the map order stays the same.
            if (m.isModifiable() && rankId < 5) {
                m.setRank(rankId++);
            }
        }
    }

    /**
     * Looks the constant up in camShakerList. For example, FrozenRing gives 1, BackStab gives 0.2,
     * and CloseAttack, which is absent, gives 0f.
     */
    public float getShakePower() {
        return camShakerList.containsKey(this) ? camShakerList.get(this) : 0f;
    }

    /**
     * True only for constants in toggleBuffList, currently only Evanescence.
     */
    public boolean isToggleBuff() {
        return toggleBuffList.contains(this);
    }

    /**
     * Draws uniformly from auraList's six entries.
     */
    public static SkillEnum getRandomAura() {
        return getRandomSkillEnum(auraList);
    }

    /**
     * Draws uniformly from elixirList's five entries.
     */
    public static SkillEnum getRandomElixir() {
        return getRandomSkillEnum(elixirList);
    }

    /**
     * The PvP pool omits BuffRunSpeed. Otherwise both pools hold the same nine books.
     */
    public static SkillEnum getRandomBuff(boolean forPvp) {
        return forPvp ? getRandomSkillEnum(buff_Pvp_List) : getRandomSkillEnum(buffList);
    }

    /**
     * FastMath.nextRandomInt treats both bounds as inclusive, so 0 to length - 1 covers every
     * index. For example, auraList yields an index from 0 to 5. The array must hold at least one
     * element.
     */
    public static SkillEnum getRandomSkillEnum(SkillEnum[] list) {
        return list[FastMath.nextRandomInt(0, list.length - 1)];
    }

    public ObjectStateEnum getTargetObjectStateEnum() {
        return targetObjectStateEnum;
    }

    public SkillSideApply getSkillSideApply() {
        return skillSideApply;
    }

    public InteractionEnum getInteraction() {
        return interaction;
    }

    public String getSource() {
        return source;
    }

    /**
     * True only for TargetingTypeEnum.self. Area types such as pbaoe centred on the caster return
     * false.
     */
    public boolean isSelfUse() {
        return getSkillType().equals(TargetingTypeEnum.self);
    }

    public String[] getAnim() {
        return anim;
    }

    /**
     * Returns the stored int (0 or 1 here), not a boolean, despite the "is" prefix.
     */
    public int isRealmOnly() {
        return realmOnly;
    }

    /**
     * Returns the PowerType ordinal: 0 for Physic and 1 for Magic.
     */
    public int getPowerType() {
        return powerType.ordinal();
    }

    public AbstractEffect getEffect() {
        return effect;
    }

    public String getCastFX() {
        return castFX;
    }

    public String getMotionFX() {
        return motionFX;
    }

    public String getImpactFX() {
        return impactFX;
    }

    public String getHitFX() {
        return hitFX;
    }

    public TargetingTypeEnum getSkillType() {
        return stt;
    }

    /**
     * Returns null for a key the constant never set. The public readers below turn that into a
     * fallback.
     */
    private ModifierSetting getSettings(SkillStateEnum e) {
        return settings.get(e);
    }

    /**
     * Returns 0f for an absent key. Example: getValue(Fortune) is 25 for MarkOfAelien and 0f for
     * other marks.
     */
    public float getValue(SkillStateEnum e) {
        if (getSettings(e) != null) {
            return getSettings(e).getValue();
        }
        return 0f;
    }

    /**
     * Reads the Power value from this enum's static settings. Side applies that need the managed
     * value use skill.getValueFromManager instead.
     */
    public float getPower() {
        return getValue(SkillStateEnum.Power);
    }

    /**
     * Always present, because the constructor seeds a Range default.
     */
    public float getRange() {
        return getValue(SkillStateEnum.Range);
    }

    /**
     * No constant lists Cast and the constructor adds no Cast default. This therefore returns 0f
     * unless an entry is put into the map returned by getSettings().
     */
    public float getCastTime() {
        return getValue(SkillStateEnum.Cast);
    }

    /**
     * Cooldown value, which defaults to HIGH_4k when a constant omits it.
     */
    public float getReUse() {
        return getValue(SkillStateEnum.Cooldown);
    }

    /**
     * Reads Mastery, which defaults to PowerEnum.NONE.
     */
    public float getCritik() {
        return getValue(SkillStateEnum.Mastery);
    }

    /**
     * Energy cost, which defaults to 10. ShieldSlam's side apply reads it to refund the cost.
     */
    public float getConsumeEnergy() {
        return getValue(SkillStateEnum.Energy);
    }

    public float getRadius() {
        return getValue(SkillStateEnum.Radius);
    }

    /**
     * Returns -1.0f for an absent key, the same value as Tag.DISABLED.
     */
    public float isActive(SkillStateEnum e) {
        if (getSettings(e) != null) {
            return getSettings(e).getActive();
        }
        return -1.0f;
    }

    /**
     * Does nothing for an absent key. Otherwise it changes the shared ModifierSetting, which every
     * user of this constant sees.
     */
    public void setActive(SkillStateEnum e, float value) {
        if (getSettings(e) != null) {
            getSettings(e).setActive(value);
        }
    }

    /**
     * Returns a boxed Float, with 0f for an absent key.
     */
    public Float getCoef(SkillStateEnum e) {
        if (getSettings(e) != null) {
            return getSettings(e).getCoef();
        }
        return 0f;
    }

    /**
     * Returns the live map, not a copy. Edits through it change the constant for every caller.
     */
    public TreeMap<SkillStateEnum, ModifierSetting> getSettings() {
        return settings;
    }

    public ActionSkillEnum getActionEnum() {
        return actionEnum;
    }

    public Motion getMotionEnum() {
        return motionEnum;
    }

    public Velocity getVelocityEnum() {
        return velocityEnum;
    }

    public Speed getSpeedEnum() {
        return speedEnum;
    }

    public Range getRangeUsage() {
        return rangeUsage;
    }

    /**
     * An empty display name falls back to name(). For example, Appeasement has "" and displays as
     * "Appeasement".
     */
    public String getDisplayName() {
        return displayName.equalsIgnoreCase("") ? name() : displayName;
    }

    public String getDesc() {
        return desc;
    }

    public long getCastTriggeringTime() {
        return castTriggeringTime;
    }

    /**
     * Replaces the cast triggering time for the whole constant, not for one skill instance.
     */
    public void setCastTriggeringTime(long castTrigerringTime) {
        this.castTriggeringTime = castTrigerringTime;
    }

    public Class<? extends AbstractMotionControl2> getMotionClass() {
        return motionClass;
    }

    /**
     * Null for every constant shown, because each passes or inherits a null iteration array.
     */
    public IterationSettings[] getIteration() {
        return iteration;
    }

    public String getAlternativeSkill() {
        return alternativeSkill;
    }

    /**
     * Static arrays are initialized after all constants have been constructed, so no constant
     * constructor can read these lists. They are public and non-final, so reassigning them changes
     * what the random getters draw from.
     */
    public static SkillEnum[] buff_Pvp_List = new SkillEnum[]{BuffSpirit, BuffIntelligence, BuffWill, BuffDexterity, BuffStrength, BuffCelerity, BuffCritic, BuffRegenHp, BuffRegenMp};
    public static SkillEnum[] buffList = new SkillEnum[]{BuffSpirit, BuffIntelligence, BuffWill, BuffDexterity, BuffStrength, BuffCelerity, BuffCritic, BuffRegenHp, BuffRegenMp, BuffRunSpeed};
    public static SkillEnum[] elixirList = new SkillEnum[]{ElixirAdrenaline, ElixirUnstoppable, ElixirBerserker, ElixirDreadfull, ElixirThief};
    public static SkillEnum[] auraList = new SkillEnum[]{AuraBloodLust, AuraHealth, AuraPowerFull, AuraSpeediness, AuraCruelty, AuraFanatic};
    /**
     * Anonymous ArrayList subclass filled by an instance initializer. isToggleBuff uses contains
     * on it, so adding a constant here makes it a toggle buff.
     */
    public static ArrayList<SkillEnum> toggleBuffList = new ArrayList<SkillEnum>() {
        {
            add(SkillEnum.Evanescence);
        }
    };
    /**
     * Camera-shake strength per constant. Constants missing from the map give 0f through
     * getShakePower. An EnumMap keyed by SkillEnum orders entries by ordinal.
     */
    public static final EnumMap<SkillEnum, Float> camShakerList = new EnumMap<SkillEnum, Float>(SkillEnum.class) {
        {
            // Strong shake (0.5) for the heavy skills Ravage, Devastation, TorrentOfPower and
            // ShadowWalk.
            put(SkillEnum.Ravage, 0.5f);
            put(SkillEnum.Devastation, 0.5f);
            put(SkillEnum.TorrentOfPower, 0.5f);
            put(SkillEnum.ShadowWalk, 0.5f);

            // Light shake (0.2) group. ChargeOfBromhar is an effect-only constant, so the shake
            // comes from the follow-up explosion rather than from Charge itself.
            put(SkillEnum.BreathOfLife, 0.2f);
            put(SkillEnum.ShieldSlam, 0.2f);
            put(SkillEnum.LunarImpact, 0.2f);
            put(SkillEnum.ShockWave, 0.2f);
            put(SkillEnum.ChargeOfBromhar, 0.2f);
            put(SkillEnum.BackStab, 0.2f);

            // Strongest shake (1): FrozenRing and PowerWave.
            put(SkillEnum.FrozenRing, 1f);
            put(SkillEnum.PowerWave, 1f);

            // Monster skills with individually tuned strengths: Eviscerate 0.3, Decimate 0.2 and
            // BloodStorm 0.5.
            put(SkillEnum.Eviscerate, 0.3f);
            put(SkillEnum.Decimate, 0.2f);
            put(SkillEnum.BloodStorm, 0.5f);
        }
    };
}
