package Skill;

import CustomListener.CustomStateEvent;

import Entity.GameCharacter;

import Enum.EffectDefinitionEnum;
import Enum.InteractionEnum;

import Logger.LoggerManager;
import Logger.LoggerUser;

import Requests.MessageRequest;

import java.util.logging.Level;

/**
 * Side effect that fires either on a set of effect definitions or on one interaction. Each
 * constructor fills only one of the two triggers and leaves the other null.
 */
public abstract class SkillSideApply implements LoggerUser {

    /**
     * the skill lauching the sseff . skill.getSkillEnum() is the root of the list
     * of effect.
     */
    protected Skill_2 skill;
    protected GameCharacter owner;
    protected final String name;
    protected final EffectDefinitionEnum[] triggerEffects;
    protected final InteractionEnum triggerInteraction;

    protected final int positional;

    /**
     * Triggered by an interaction, so getEffectDefinition() returns null for this instance.
     */
    public SkillSideApply(String name, int positional, InteractionEnum triggerInteraction) {
        this.name = name;
        this.triggerEffects = null;
        this.triggerInteraction = triggerInteraction;
        this.positional = positional;
    }

    /**
     * Without a position, positional is -1.
     */
    public SkillSideApply(String name, EffectDefinitionEnum... e) {
        this(name, -1, e);
    }

    /**
     * Triggered by effects, so getInteractionEnum() returns null for this instance.
     */
    public SkillSideApply(String name, int positional, EffectDefinitionEnum... effects) {
        this.name = name;
        this.triggerEffects = effects;

        this.positional = positional;
        triggerInteraction = null;

    }

    /**
     * 
     * @param user origin of the call
     * @param res before application
     * @param resWithSSE before application (could be a clone of res when more sse runs)
     * @param skill skillEnum at the origin of the call
     * @param rq the handled request having triggered the sse if any.
     * @return a CustomStateEvent<Integer>(Level, res, resWithSSE).
     */
    public abstract CustomStateEvent<Integer> fire(GameCharacter user, int res, float resWithSSE, AbstractSkill skill, MessageRequest rq);

    public Skill_2 getSkill() {
        return skill;
    }

    /**
     * This overwrites owner with the skill's owner, so call setOwner afterwards to keep a
     * different owner. skill must not be null.
     */
    public void setSkill(Skill_2 skill) {
        this.skill = skill;
        owner = skill.getOwner();
    }

    public GameCharacter getOwner() {
        return owner;
    }

    public void setOwner(GameCharacter owner) {
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public EffectDefinitionEnum[] getEffectDefinition() {
        return triggerEffects;
    }

    public int getPositional() {
        return positional;
    }

    public InteractionEnum getInteractionEnum() {
        return triggerInteraction;
    }

    @Override
    public void tl(Object o) {
        tl(o, Level.FINEST);
    }

    /**
     * Log the object, prefixed with the owner's name when there is an owner.
     *
     * @param o : the object to log
     * @param lvl : the log level
     */
    @Override
    public void tl(Object o, Level lvl) {
        // owner stays null until setSkill or setOwner is called, and the message is then logged
        // without a prefix.
        if (owner != null) {
            LoggerManager.tl(owner.getName() + "." + o, lvl);
        } else {
            LoggerManager.tl(o, lvl);
        }
    }
}
