/*
 * Adds stat modifiers to a character while the effect lasts and removes them when it fades. Each
 * row of objectStateEnum pairs an ObjectStateEnum ordinal with a SkillStateEnum ordinal. apply
 * runs each row through buffStat; fadeAction and interruptAction run each row through debuffStat,
 * which writes a zero buff for the same stat and skill. Both do this only when not running as
 * client, and for a human target they also send a BuffUpdateRequest to all and flag the target's
 * data as changed. printMe builds tooltip text from the same rows, and consummeIteration counts
 * down charges or absorbed power.
 */
package Effect;

import Entity.GameCharacter;

import Enum.EffectDefinitionEnum;
import Enum.InteractionEnum;
import Enum.ObjectStateEnum;
import Enum.PowerEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;

import Item.Potion;

import Main.Storage;

import Manager.GameManager;

import Requests.BuffUpdateRequest;

import Skill.AbstractSkill;

import Tools.Tools_2;

import com.jme3.math.FastMath;

import java.util.HashMap;

public class BuffEffect extends AbstractEffect {
	/**
	 * Rows of {ObjectStateEnum ordinal, SkillStateEnum ordinal}; null means no stat rows, a case
	 * that apply, fadeAction and printMe each check.
	 */
	protected int[][] objectStateEnum;
	/**
	 * The convenience constructors pass -1, which makes consummeIteration skip counting; buffStat
	 * overwrites it with the Resilience value when useCharge is set.
	 */
	protected int MAX_ITERATION;
	protected int iterationLeft;
	/**
	 * When true, each consummeIteration call spends one charge rather than the incoming power, and
	 * the charge count comes from the skill's Resilience value.
	 */
	protected boolean useCharge;
	/**
	 * Last value written by buffStat after ceiling, aura scaling and run-speed clamping; read
	 * through getRealBuffPower.
	 */
	protected float realBuffPower;

	public BuffEffect(GameCharacter owner, String name, long duration, EffectDefinitionEnum effectDefinition, float power, InteractionEnum eventInteractionEnum, InteractionEnum reverseEventInteractionEnum, int[][] buffedObjectStateEnum, int iterationNumber, String j3oBuffEffect, boolean useCharge) {
		super(owner, name, duration, effectDefinition, power, eventInteractionEnum, reverseEventInteractionEnum);
		objectStateEnum = buffedObjectStateEnum;
		MAX_ITERATION = iterationNumber;
		iterationLeft = MAX_ITERATION;
		this.useCharge = useCharge;
		// A null material leaves the j3oBuffEffect already held by the base class.
		if (j3oBuffEffect != null) {
			this.j3oBuffEffect = j3oBuffEffect;
		}
	}

	/**
	 * Builds a single row pairing the given stat with the given skill state; the name joins both
	 * enum names, so definition X with stat Y gives "XY_BUFF".
	 */
	public BuffEffect(EffectDefinitionEnum effectDefinition, SkillStateEnum skillStateEnum, ObjectStateEnum objectStateEnum) {
		this(null, effectDefinition.name() + objectStateEnum.name() + "_BUFF", effectDefinition.getDuration().getPower(), effectDefinition, PowerEnum.NONE.getPower(), null, null, new int[][]{{objectStateEnum.ordinal(), skillStateEnum.ordinal()}}, -1, effectDefinition.getEffectMaterial(), false);
	}

	/**
	 * Same single row, but the skill state comes from the definition itself.
	 */
	public BuffEffect(EffectDefinitionEnum effectDefinition, ObjectStateEnum objectStateEnum) {
		this(null, effectDefinition.name() + "_BUFF", effectDefinition.getDuration().getPower(), effectDefinition, PowerEnum.NONE.getPower(), null, null, new int[][]{{objectStateEnum.ordinal(), effectDefinition.getSkillStateEnum().ordinal()}}, -1, effectDefinition.getEffectMaterial(), false);
	}

	public BuffEffect(EffectDefinitionEnum effectDefinition, int[][] buffedObjectStateEnum) {
		this(null, effectDefinition.name() + "_BUFF", effectDefinition.getDuration().getPower(), effectDefinition, PowerEnum.NONE.getPower(), null, null, buffedObjectStateEnum, -1, effectDefinition.getEffectMaterial(), false);
	}

	/**
	 * With a null param the title is the skill name; otherwise param[0] is the title and an
	 * optional param[1] Potion makes the numbers come from its custom power.
	 */
	@Override
	public String printMe(Object... param) {
		SkillEnum skillEnum;
		Potion potion = null;
		String s;
		if (param == null) {
			s = getSkillName();
		} else {
			s = (String) param[0];
			if (param.length > 1) {
				potion = (Potion) param[1];
			}
		}

		s += System.getProperty("line.separator");
		// With no rows, only the definition's skill-state description follows the title.
		if (objectStateEnum == null) {
			if (this.getEffectDefinition().getSkillStateEnum() != null) {
				s += System.getProperty("line.separator") + this.getEffectDefinition().getSkillStateEnum().getDesc();
			}
			return s;
		}

		// The skill whose values are shown is the potion's skill, else the linked skill (followed
		// one step further when its effect is a MarkEffect), else the parent skill.
		skillEnum = null;
		if (potion != null) {
			skillEnum = SkillEnum.values()[potion.getSkillEnum().ordinal()];
		} else if (effectDefinition.getLinkedSkill() != null) {
			skillEnum = SkillEnum.valueOf(effectDefinition.getLinkedSkill());
			if (skillEnum.getEffect() instanceof MarkEffect) {
				skillEnum = SkillEnum.valueOf(skillEnum.getEffect().getEffectDefinition().getLinkedSkill());
			}
		} else {
			skillEnum = SkillEnum.values()[this.getParentSkillId()];
		}
		for (int[] objectStateEnumOrdinal : objectStateEnum) {
			SkillStateEnum es = SkillStateEnum.values()[objectStateEnumOrdinal[1]];
			// With no owner the player is used, and this also sets the owner field.
			if (owner == null) {
				owner = Storage.getPlayer();
			}
			ObjectStateEnum e;
			// Purity rows ignore the stored stat and use the owner's template main stat.
			if (es.equals(SkillStateEnum.Purity)) {
				e = owner.getTemplateEnum().getMainStat();
			} else {
				e = ObjectStateEnum.values()[objectStateEnumOrdinal[0]];
			}

			float buffPower;
			if (owner.getSkillByName(skillEnum.name()) != null) {
				buffPower = owner.getSkillModifierValue(skillEnum, es);
			} else {
				buffPower = skillEnum.getValue(es);
			}
			if (potion != null) {
				// skill page for potion
				buffPower = (potion.getCustomPower() * (skillEnum.getValue(es)) / 100);
				// Attribute and Purity become level*15 percent, e.g. level 10 and 20 gives
				// ceil(10*5*3*20/100)=30; states with coef below 1 become a percent of the owner's
				// current stat.
				if (es.equals(SkillStateEnum.AttributePercent) || es.equals(SkillStateEnum.Purity)) {
					buffPower = (float) Math.ceil(owner.getLvl() * 5 * 3 * buffPower / 100);
				} else if (es.getCoef() < 1) {
					buffPower = (float) Math.ceil(owner.getValue(e) * buffPower / 100);
				}
			} else if (buffPower == 0) continue;
			// Displaying effect value.
			if (buffPower > 0) {
				s += System.getProperty("line.separator") + "Increase your " + e.getDisplayText() + " by ";
			} else {
				s += System.getProperty("line.separator") + "Decrease your " + e.getDisplayText() + " by ";
			}
			// Percent-unit stats are held as fractions, so 0.15 is shown as 15.
			if (e.isPercentUnit()) {
				buffPower = buffPower * 100;
			}
			// Whole values, and positive ones less than 0.01 above a whole number, print as an int
			// (12.004 shows "12"); others such as 12.5 or -3.5 go through Tools_2.fCut.
			if (!(buffPower % 1 != 0 && !(buffPower > 0 && buffPower - (int) buffPower < 0.01f))) {
				s += (int) (Math.abs(buffPower));
			} else {
				s += Tools_2.fCut(Math.abs(buffPower), 1);
			}
			if (e.isPercentUnit()) {
				s += "%.";
			} else {
				s += ".";
			}
		}
		return s;
	}

	/**
	 * The copy starts with its charge count reset to MAX_ITERATION, however many this instance has
	 * spent.
	 */
	@Override
	public BuffEffect clone() {
		BuffEffect e = (BuffEffect) super.clone();
		e.setEffectDefinition(effectDefinition);
		e.setMAX_ITERATION(MAX_ITERATION);
		e.setIterationLeft(MAX_ITERATION);
		e.setPower(power);
		e.setUseCharge(useCharge);
		return e;
	}

	public boolean isUseCharge() {
		return useCharge;
	}

	public void setUseCharge(boolean useCharge) {
		this.useCharge = useCharge;
	}

	@Override
	public void applyGraphicalEffect(GameCharacter target) {
		super.applyGraphicalEffect(target, j3oBuffEffect);
	}

	public void buffStat(int[] objectStateEnumOrdinal) {
		buffStat(owner, objectStateEnumOrdinal);
	}

	/**
	 * Resolves the stat and the skill that supplies the value, computes the power, then records it
	 * under that skill's enum with addBuff so debuffStat can zero the same pair.
	 */
	public void buffStat(GameCharacter target, int[] objectStateEnumOrdinal) {
		SkillStateEnum es = SkillStateEnum.values()[objectStateEnumOrdinal[1]];
		SkillEnum skillEnum = SkillEnum.values()[this.getParentSkillId()];
		float sharedPowerCoef = 1;
		ObjectStateEnum e;
		if (es.equals(SkillStateEnum.Purity)) {
			e = target.getTemplateEnum().getMainStat();
		} else {
			e = ObjectStateEnum.values()[objectStateEnumOrdinal[0]];
		}
		AbstractSkill skill;
		// With a caster, a linked skill the caster owns replaces the parent skill both as value
		// source and as buff key.
		if (caster != null) {
			skill = caster.getSkillByName(skillEnum.name());
			AbstractSkill linkedSkill = caster.getSkillByName(effectDefinition.getLinkedSkill());
			if (linkedSkill != null) {
				// Sharing scales the power only when the target is not the caster.
				if (linkedSkill.getValue(SkillStateEnum.Sharing) != null && linkedSkill.getValue(SkillStateEnum.Sharing) > 0 && !caster.equals(target)) {
					// share effect with all remotes players casted.
					// TODO:add check to keep effect just for players in group
					sharedPowerCoef = (linkedSkill.getValueFromManager(SkillStateEnum.Sharing) * SkillStateEnum.Sharing.getCoef());
				}
				skill = linkedSkill;
				skillEnum = linkedSkill.getSkillEnum();
			}
		} else {
			skill = target.getSkillByName(skillEnum.name());
		}

		Float value = target.getValue(e);
		float buffPower;
		boolean useCustomPower = false;
		if (this instanceof MarkEffect) {
			useCustomPower = true;
		}

		if (skill == null) {// case for passive effect.
			if (this.getEffectDefinition().getLinkedSkill() != null) {
				SkillEnum linkedSkillEnum = SkillEnum.valueOf(this.getEffectDefinition().getLinkedSkill());
				if (linkedSkillEnum.getEffect() instanceof MarkEffect) {
					useCustomPower = true;
				}
			}
			buffPower = skillEnum.getValue(es);
		} else if (skill.getEffect() instanceof MarkEffect) {
			skill = (caster != null ? caster : target).getSkillByName(skill.getEffect().getEffectDefinition().getLinkedSkill());
			skillEnum = skill.getSkillEnum();
			buffPower = skill.getValueFromManager(es);
		} else {
			buffPower = skill.getValueFromManager(es);
		}

		buffPower = buffPower * sharedPowerCoef;

		// Mark-style effects replace the value with their own power when the row's state is the
		// definition's state; others scale percent-unit stats by power/100, e.g. 0.2 at power 50
		// becomes 0.1.
		if (useCustomPower) {
			if (es.equals(effectDefinition.getSkillStateEnum()) && getPower() != 0) {
				buffPower = getPower();
			}
		} else {
			if (getPower() != 0 && e.isPercentUnit()) {
				buffPower = buffPower * (getPower() / 100);
			}
		}
		// Attribute, Purity and IronWill become level*15 percent (level 20 and 10 gives 30);
		// coef-below-1 states take a percent of the target's current stat (stat 200 and 10 gives
		// 20).
		if (es.equals(SkillStateEnum.AttributePercent) || es.equals(SkillStateEnum.Purity) || es.equals(SkillStateEnum.IronWill)) {
			buffPower = target.getLvl() * 5 * 3 * buffPower / 100;
		} else if (es.getCoef() < 1) {
			buffPower = value * buffPower / 100;
		}

		// rounding value to ceil because small effect value could be set to 0 and lose their whole aim.
		realBuffPower = 0;
		if (buffPower != 0.0) {
			realBuffPower = FastMath.ceil(buffPower);
			// An aura of 10 becomes 8 at GAME_DIFFICULTY 0 and 10 at 1.
			if (effectDefinition == EffectDefinitionEnum.AURA) {
				// difficulty modifier for monster aura.
				realBuffPower *= 0.8f + GameManager.GAME_DIFFICULTY * 0.2f;
			}
		}
		// Keeps the buff between 40 and 245 minus current run speed: at 200, a +60 buff is cut to
		// +45 and a -200 one raised to -160.
		if (e.equals(ObjectStateEnum.RUNSPEED)) {
			if (realBuffPower > 0) {
				float maxBuffPower = 245.0f - target.getRunSpeed();
				realBuffPower = Math.min(realBuffPower, maxBuffPower);
			} else {
				float maxBuffPower = 40.0f - target.getRunSpeed();
				realBuffPower = Math.max(realBuffPower, maxBuffPower);
			}
		}

		target.addBuff(e, skillEnum, realBuffPower);
		// Both counters are reset to the Resilience value, truncated to int, on every row buffed.
		if (useCharge) {
			Float charge;
			if (skill != null) {
				charge = skill.getValueFromManager(SkillStateEnum.Resilience);
			} else {
				charge = skillEnum.getValue(SkillStateEnum.Resilience);
			}
			MAX_ITERATION = charge.intValue();
			iterationLeft = charge.intValue();
		}

		// Only human targets are announced over the network.
		if (Storage.getRequestManager() != null && target.isHuman()) {
			Storage.getRequestManager().sendToAll(new BuffUpdateRequest(target.getId(), (byte) e.ordinal(), (byte) skillEnum.ordinal(), realBuffPower));
		}
		if (target.isHuman()) {
			target.setDataChanged(true);
		}
	}

	public void debuffStat(int[] objectStateEnumOrdinal) {
		debuffStat(owner, objectStateEnumOrdinal);
	}

	/**
	 * Resolves the stat and skill key the same way buffStat does, so the zero lands on the pair
	 * buffStat wrote.
	 */
	public void debuffStat(GameCharacter target, int[] objectStateEnumOrdinal) {
		SkillStateEnum es = SkillStateEnum.values()[objectStateEnumOrdinal[1]];
		SkillEnum skillEnum = SkillEnum.values()[this.getParentSkillId()];

		ObjectStateEnum e;
		if (es.equals(SkillStateEnum.Purity)) {
			e = target.getTemplateEnum().getMainStat();
		} else {
			e = ObjectStateEnum.values()[objectStateEnumOrdinal[0]];
		}
		AbstractSkill skill = (caster != null ? caster : target).getSkillByName(skillEnum.name());
		if (caster != null) {
			AbstractSkill linkedSkill = caster.getSkillByName(effectDefinition.getLinkedSkill());
			if (linkedSkill != null) {
				skill = linkedSkill;
				skillEnum = linkedSkill.getSkillEnum();
			}
		}
		if (skill != null && skill.getEffect() instanceof MarkEffect) {
			skillEnum = (caster != null ? caster : target).getSkillByName(skill.getEffect().getEffectDefinition().getLinkedSkill()).getSkillEnum();
		}
		target.addBuff(e, skillEnum, 0);

		if (Storage.getRequestManager() != null && target.isHuman()) {
			Storage.getRequestManager().sendToAll(new BuffUpdateRequest(target.getId(), (byte) e.ordinal(), (byte) skillEnum.ordinal(), 0f));
		}
		if (target.isHuman()) {
			target.setDataChanged(true);
		}
	}

	@Override
	public boolean apply() {
		// Stats change only when not running as client.
		if (!GameManager.isClient && objectStateEnum != null) {
			for (int[] objectStateEnumOrdinal : objectStateEnum) {
				buffStat(objectStateEnumOrdinal);
			}
		}
		return true;
	}

	/**
	 * Fires the fade event before removing stats, the reverse of CCEffect's order.
	 */
	@Override
	public void interruptAction() {
		fireFadeEvent();
		fadeAction();
	}

	@Override
	public void fadeAction() {
		if (!GameManager.isClient && objectStateEnum != null) {
			for (int[] objectStateEnumOrdinal : objectStateEnum) {
				debuffStat(objectStateEnumOrdinal);
			}
		}
	}

	@Override
	public void consummeIteration(GameCharacter user, HashMap<String, Integer> param) {
		int powerLeft = 0;
		if (param != null) {
			if (param.get("power") != null) {
				powerLeft = param.get("power");
			}
			int iterationFallOffSet = powerLeft;
			if (MAX_ITERATION != -1) {
				if (useCharge) {
					iterationFallOffSet = 1;
				}
				int iteration = Math.max(0, iterationLeft - iterationFallOffSet);
				param.put("iterationLeft", iteration);
				int consummedIteration = iterationLeft - iteration;
				if (!useCharge) {
					param.put("absorbed", consummedIteration);
				}
				iterationLeft = iteration;
			}
		}
	}

	public int getIterationLeft() {
		return iterationLeft;
	}

	public void setIterationLeft(int iterationLeft) {
		this.iterationLeft = iterationLeft;
	}

	public int getMAX_ITERATION() {
		return MAX_ITERATION;
	}

	public int[][] getObjectStateEnum() {
		return objectStateEnum;
	}

	public void setObjectStateEnum(int[][] objectStateEnum) {
		this.objectStateEnum = objectStateEnum;
	}

	public void setMAX_ITERATION(int MAX_ITERATION) {
		this.MAX_ITERATION = MAX_ITERATION;
	}

	public float getRealBuffPower() {
		return realBuffPower;
	}
}
