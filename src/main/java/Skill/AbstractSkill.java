/*
 * Base for concrete skills. A SkillEnum entry supplies the name, type, power type, effect,
 * side-apply rule, animations, ordered iteration steps and starting values, and the skill keeps
 * its changeable values as named states in a StateObserver. The constructor builds that observer,
 * creates a state for every SkillStateEnum with its default, and then overwrites the ones the
 * enum's settings name. Values shown to players and the cooldown come from the owner's skill
 * manager through getValueFromManager, while getValue reads this skill's own unmodified states.
 */
package Skill;

import CustomListener.State;
import CustomListener.StateObserver;

import Effect.CoolDownEffect;

import Entity.Entity_2;
import Entity.GameCharacter;

import Enum.InteractionEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;

import Interaction.Interaction_2;

import Manager.GameManager;

import Requests.ActionRequest;

import LanneTia.ModifierSetting;

import Tools.Tools_2;

import com.jme3.bullet.collision.PhysicsCollisionEvent;
import com.jme3.math.FastMath;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.Observer;
import java.util.TreeMap;

public abstract class AbstractSkill extends Interaction_2 implements Observer, StateObserver.ObserverUser<StateObserver<SkillStateEnum>, SkillStateEnum> {

    private static final long serialVersionUID = 1L;
    protected final String[] animName;
    protected int powerType = 0;
    protected String shortCutRef;
    protected boolean actionLocker = true;
    protected float customPower;
    protected StateObserver<SkillStateEnum> observer;
    protected SkillEnum skillEnum;
    protected Node caster;
    protected Node controlledModel;
    protected int iterationIndex;
    protected TreeMap<Integer, IterationSettings> iteration = new TreeMap<>();
    protected int templateTabIndex = -1;
    protected SkillSideApply sideApply;

    /**
     * Order matters here: iniObs must run before createAllState, and every state must exist before
     * the settings loop and the realm and self-use setters write to them.
     */
    public AbstractSkill(SkillEnum skillEnum) {
        this.skillEnum = skillEnum;
        this.name = skillEnum.name();
        this.stt = skillEnum.getSkillType();
        this.powerType = skillEnum.getPowerType();
        this.effect = skillEnum.getEffect();
        this.sideApply = skillEnum.getSkillSideApply();
        this.animName = skillEnum.getAnim();
        // The TreeMap keeps steps in ascending order, and two settings with the same order leave
        // only the later one.
        if (skillEnum.getIteration() != null) {
            for (IterationSettings it : skillEnum.getIteration()) {
                iteration.put(it.getOrder(), it);
            }
        }
        iniObs(name);
        createAllState(SkillStateEnum.values());
        // Only states named in the enum's settings get a value other than their SkillStateEnum
        // default.
        for (ModifierSetting key : skillEnum.getSettings().values()) {
            getObserver().setValue(key.getSkillStateEnum(), skillEnum.getValue(key.getSkillStateEnum()));
        }
        this.setRealmOnly(skillEnum.isRealmOnly());
        this.setSelfUseOnly(skillEnum.isSelfUse());

    }

    public final void iniObs(String name) {
        observer = new StateObserver<>(name);
    }

    public final <H> void createAllState(SkillStateEnum[] skillStates) {
        for (SkillStateEnum s : skillStates) {
            createState(s, s.getDefaultValue());
        }
    }

    /**
     * Wraps the value in a State named after the key, then passes it on to be owned by this skill
     * and registered in the observer, which must already exist.
     */
    public final <H> void createState(SkillStateEnum key, H value) {
        createState(key, new State<>(key.name(), value));
    }

    @Override
    public <H> void createState(SkillStateEnum key, State<H> s) {
        s.setOwner(this);
        observer.addNewState(key, s);
    }

    public abstract boolean consumeIteration(AdvancedSkillManager manager, Spatial caster, Spatial target);

    public abstract void buildFX(Node parent);

    public abstract void apply(AdvancedSkillManager manager, Spatial target, IterationSettings iteration);

    public abstract void onStart();

    public abstract void onImpact(Spatial target, PhysicsCollisionEvent event);

    public abstract void onEnd();

    public abstract Node getControlledModel();

    @Override
    public short getScore() {
        return 0;
    }

    /**
     * Builds three lines: the display name, then power and cooldown, then energy cost and range.
     * owner must be set, because its stats feed the power formula.
     */
    @Override
    public String printMe(Object... param) {
        String line1 = getSkillEnum().getDisplayName();
        float value = GameManager.getSkillPowerFromChar(owner, owner.getValueAndBuff(owner.getTemplateEnum().getMainStat()).floatValue(), owner.getWeaponSpeed(), owner.getWeaponBonus(), this, (int) owner.getRefTier());
        String line2;
        // A nonzero power is shown as its magnitude but never below 1, so -0.4 shows as 1 and -12
        // as 12; exactly zero shows N/A.
        if (value != 0) {
            value = Math.abs(value);
            value = Math.max(1, value);
            line2 = "Power  " + Tools_2.fCut(value) + "  ";
        } else {
            line2 = "Power  N/A  ";
        }
        // The cooldown is held in milliseconds, so 2500 becomes 2.5 before formatting and takes an
        // s suffix.
        line2 += "Cd  " + Tools_2.fCut((getValueFromManager(SkillStateEnum.Cooldown) / 1000f)) + "s";
        String line3 = "Energy cost  " + Tools_2.fCut(getValueFromManager(SkillStateEnum.Energy)) + " Range  " + Tools_2.fCut(getValueFromManager(SkillStateEnum.Range)) + "m";
        return line1 + System.lineSeparator() + line2 + System.lineSeparator() + line3;
    }

    /**
     * Starts the cooldown by adding a CoolDownEffect for this skill to the owner.
     */
    @Override
    public void fireCD() {
        owner.addEffect(new CoolDownEffect(owner, this));
    }

    @Override
    public Byte use(GameCharacter user, GameCharacter asker) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Byte use(Class<? extends Entity_2> user, GameCharacter asker) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public <H> Byte use(H user, GameCharacter asker) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Byte use(GameCharacter user, GameCharacter asker, ActionRequest ar) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final StateObserver<SkillStateEnum> getObserver() {
        return observer;
    }

    /**
     * Reads the value as modified by the owner's skill manager. Any exception, including a missing
     * owner, is logged through tl and yields 0, so callers cannot tell a missing value from a real
     * zero.
     */
    public Float getValueFromManager(SkillStateEnum e) {
        Float value = 0f;
        try {
            value = owner.getSkillManager().getValue(this, e);
        } catch (Exception ex) {
            tl(e + " from " + name + " not found in " + (owner != null ? owner.getName() : null) + " skillManager");
        }
        return value;
    }

    public Float getModifiedCoolDownFromManager() {
        return getValueFromManager(SkillStateEnum.Cooldown);
    }

    /**
     * Reads this skill's own state, bypassing the manager. The cast works only for states that
     * hold a Float, so SELF_ONLY must be read through isSelfUseOnly.
     */
    public Float getValue(SkillStateEnum e) {
        return (Float) getObserver().getState(e).getValue();
    }

    /**
     * The enum's settings must contain e; otherwise the lookup yields null and the call throws.
     */
    public float getHiddenValue(SkillStateEnum e) {
        return skillEnum.getSettings().get(e).getHiddenValue();
    }

    public void setRange(float v) {
        getObserver().setValue(SkillStateEnum.Range, v);
    }

    public Float getRange() {
        return getValue(SkillStateEnum.Range);
    }

    public void setPower(float v) {
        getObserver().setValue(SkillStateEnum.Power, v);
    }

    public Float getPower() {
        return getValue(SkillStateEnum.Power);
    }

    public void setCastTime(float v) {
        getObserver().setValue(SkillStateEnum.Cast, v);
    }

    public Float getCastTime() {
        return getValue(SkillStateEnum.Cast);
    }

    public final void setSelfUseOnly(boolean v) {
        getObserver().setValue(SkillStateEnum.SELF_ONLY, v);
    }

    public final Boolean isSelfUseOnly() {
        return (Boolean) getObserver().getState(SkillStateEnum.SELF_ONLY).getValue();
    }

    public String getCastFX() {
        return skillEnum.getCastFX();
    }

    public String getMotionFx() {
        return skillEnum.getMotionFX();
    }

    public String getImpactFX() {
        return skillEnum.getImpactFX();
    }

    public String getHitFX() {
        return skillEnum.getHitFX();
    }

    /**
     * With a caster set, the key joins the name, caster name and instanceId, so name S, caster N
     * and instance 3 give S_N_3. Without a caster it is the bare name, which is the same for every
     * cast.
     */
    public String getSkillKey() {
        if (caster != null) {
            return name + "_" + caster.getName() + "_" + instanceId;
        }
        return name;
    }

    public Node getCaster() {
        return caster;
    }

    public void setCaster(Node caster) {
        this.caster = caster;
    }

    /**
     * Returns the iteration settings of this skill, keyed by their order.
     *
     * @return
     */
    public TreeMap<Integer, IterationSettings> getIteration() {
        return iteration;
    }

    public SkillEnum getSkillEnum() {
        return skillEnum;
    }

    public InteractionEnum getInteractionEnum() {
        return skillEnum.getInteraction();
    }

    public int getTemplateTabIndex() {
        return templateTabIndex;
    }

    public void setTemplateTabIndex(int i) {
        templateTabIndex = i;
    }

    public SkillSideApply getSideApply() {
        return sideApply;
    }

    public boolean isActionLocker() {
        return actionLocker;
    }

    public void setActionLocker(boolean actionLocker) {
        this.actionLocker = actionLocker;
    }

    /**
     * FastMath.nextRandomInt includes both bounds, so with three animations it returns 0, 1 or 2.
     */
    public int getRandomAnimId() {
        return FastMath.nextRandomInt(0, animName.length - 1);
    }

    /**
     * Reads the enum's array directly; an index outside it throws ArrayIndexOutOfBoundsException.
     */
    public String getAnimName(int index) {
        return skillEnum.getAnim()[index];
    }

    /**
     * Always returns the first animation, so the array must not be empty.
     */
    public String getAnimName() {
        return skillEnum.getAnim()[0];
    }

    public String[] getAnimList() {
        return skillEnum.getAnim();
    }

    public int getPowerType() {
        return powerType;
    }

    public void setPowerType(int powerType) {
        this.powerType = powerType;
    }

    public String getShortCutRef() {
        return shortCutRef;
    }

    public void setShortCutRef(String shortCutRef) {
        this.shortCutRef = shortCutRef;
    }

    public float getCustomPower() {
        return customPower;
    }

    public void setCustomPower(float customPower) {
        this.customPower = customPower;
    }
}
