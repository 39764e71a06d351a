/*
 * Wraps one effect in a timer task whose delay is fixed at construction, so a timer can end the
 * effect when the delay passes or other code can break it early. The constructor resolves the
 * duration and the interaction type, from the parent skill when there is one, and records the
 * start and end times. Both the timer calling run() and an explicit purge(true) end in purge(). It
 * fades or interrupts the effect, removes the task from the owner's list, flags it as purged and
 * cancels it, so a second ending is skipped.
 */
package Effect;

import Entity.GameCharacter;

import Enum.EffectDefinitionEnum;
import Enum.InteractionEnum;
import Enum.SkillEnum;
import Enum.SkillStateEnum;

import Logger.LoggerManager;
import Logger.LoggerUser;

import Skill.AbstractSkill;

import java.util.TimerTask;
import java.util.logging.Level;

public class CustomTimerTask extends TimerTask implements LoggerUser {

    /**
     * Shared counter that gives each new task its id; resetInstanceId() puts it back to 0, so ids
     * can repeat after a reset.
     */
    protected static int nbInstance = 0;
    protected boolean forget = false;
    protected boolean purged = false;
    protected final int id;
    protected final AbstractEffect effect;
    protected final long duration, endTime, startTime;
    protected final EffectDefinitionEnum effectDefinition;
    protected final InteractionEnum taskInteractionEnum;
    protected String refObjectName = "";

    public CustomTimerTask(AbstractEffect clonedEffect) {
        this.id = nbInstance ++;
        this.effect = clonedEffect;
        GameCharacter p = null;
        Float durationValue = null;
        if (effect instanceof ResetEffect) {
            this.duration = this.effect.getDuration();
            this.taskInteractionEnum = effect.getInteractionEnum();
        } else {
            AbstractSkill skill = null;
            SkillEnum skillEnum = null;
            // A skill is found only when the effect has a caster and a parent skill id other than
            // -1; otherwise durationValue stays null and the effect's own duration is kept.
            if (effect.getCaster() != null) {
                p = effect.getCaster();
                if (effect.getParentSkillId() != -1) {
                    skillEnum = SkillEnum.values()[effect.getParentSkillId()];
                    skill = p.getSkillByName(skillEnum.name());
                }
            } else {
                p = effect.getOwner();
            }

            if (skill != null) {
                if (effect instanceof CoolDownEffect) {
                    durationValue = skill.getModifiedCoolDownFromManager();
                } else if (effect instanceof BuffEffect
                        || effect instanceof ReverseSkillEffect
                        || effect instanceof CCEffect
                        || effect instanceof TauntEffect) {
                    durationValue = skill.getValueFromManager(SkillStateEnum.Length);
                }
            }
            if (durationValue == null) {
                this.duration = effect.getDuration();
            } else {
                // A skill value of 0 makes the caster's celerity the duration. Any other value is
                // truncated to whole ms, e.g. 2500.7 gives 2500. In both cases the result is
                // written back to the effect.
                if (durationValue == 0) {
                    this.duration = p.getCelerity();
                    effect.setDuration(duration);
                } else {
                    this.duration = durationValue.longValue();
                    effect.setDuration(this.duration);
                }
            }
            // This interaction is the one the timer's mutual-cancel and forget checks compare
            // against; it comes from the parent skill when there is one.
            if(effect.getParentSkillId()!=-1){
                this.taskInteractionEnum = SkillEnum.values()[effect.getParentSkillId()].getInteraction();
            }else{
                this.taskInteractionEnum = effect.getInteractionEnum();
            }
        }
        this.effectDefinition = effect.getEffectDefinition();
        this.endTime = System.currentTimeMillis() + duration;
        this.startTime = System.currentTimeMillis();
    }
    
    public static void resetInstanceId(){
        nbInstance=0;
    }

    public void run() {
        if (!purged) {
            this.purge(false);
        }
    }

    /**
     * Seconds until the scheduled end, e.g. 1500 ms left gives 1.5; it turns negative once endTime
     * has passed.
     */
    public float getTimeLeft() {
        return (float) (endTime - System.currentTimeMillis()) / 1000f;
    }

    /**
     * false is the normal expiry coming from run(): the effect fades with the forget flag. true is
     * an early break, as from the timer's break checks.
     */
    public void purge(boolean interrupt) {
        if (!interrupt) {
            this.effect.fade(forget);
        } else {
            /**
             * les CC et les buffs sont interrompus, les autres effets
             * disparaissent.
             */
            if (!(this.effect instanceof CCEffect
                    || this.effect instanceof BuffEffect)) {
                this.effect.fade(true);
            } else {
                this.effect.interruptAction();
            }
            tl("purge() : "+this.effect + "[" + this.effect.getId()+"] has been broken !");
        }

        // purged is set so that a run() that still fires does nothing, and cancel() stops the
        // timer from running the task again.
        this.getOwner().removeTask(this);
        this.purged = true;
        this.cancel();
    }

    public String toString() {
        return this.getName();
    }

    public boolean isSameOwner(CustomTimerTask task) {
        return task.getEffect().getOwner().getId() == this.effect.getOwner().getId();
    }

    public InteractionEnum getTaskInteractionEnum() {
        return this.taskInteractionEnum;
    }

    public boolean isForget() {
        return forget;
    }

    /**
     * Marking a task forgotten drops it from the owner's list at once but leaves it scheduled;
     * when it later expires, the effect fades with forget set to true.
     */
    public void setForget(boolean forget) {
        this.forget = forget;
        if (forget) {
            this.getOwner().removeTask(this);
        }
    }

    public long getDuration() {
        return duration;
    }

    public EffectDefinitionEnum getEffectDefinition() {
        return effectDefinition;
    }

    public String getClassName() {
        return this.getClass().getSimpleName();
    }

    public AbstractEffect getEffect() {
        return this.effect;
    }

    public String getName() {
        return this.effect.getName();
    }

    public GameCharacter getOwner() {
        return this.effect.getOwner();
    }

    public int getId() {
        return id;
    }

    public boolean isPurged() {
        return this.purged;
    }

    public void setPurged(boolean purged) {
        this.purged = purged;
    }
    
    public void tl(Object o, Level lvl) {
        String msg = o.toString();
        if (!lvl.equals(Level.INFO)) {
            msg = o.toString();
        }
        LoggerManager.tl(msg, lvl);
    }

    public void tl(Object o) {
        this.tl(o, Level.FINEST);
    }
}
