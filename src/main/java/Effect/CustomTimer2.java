package Effect;

import CustomListener.AbstractListenerEvent;
import CustomListener.CustomStateEvent;
import CustomListener.ListenerLink;

import Entity.GameCharacter;

import Enum.EffectDefinitionEnum;
import Enum.InteractionEnum;

import Logger.LoggerManager;
import Logger.LoggerUser;

import Main.Storage;

import Manager.GameManager;

import Requests.EffectChangeRequest;
import Requests.StateUpdateRequest;

import Tools.Tools_2;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Diffère l'execution d'une tache apres un certains delai en ms.
 */
public final class CustomTimer2 extends ScheduledThreadPoolExecutor implements LoggerUser, ListenerLink.ListenerInterface {

    /**
     * A core pool of 2 threads means two expiring tasks can run at the same time, so purge and
     * listener calls may overlap.
     */
    public CustomTimer2() {
        super(2);
    }

    /**
     * Same handling as CustomTimer: only when not a client. The event must be a CustomStateEvent
     * owned by an AbstractEffect.
     */
    public <T> void listenEvent(AbstractListenerEvent<T> event) {
        if (!GameManager.isClient) {
            CustomStateEvent<?> e = (CustomStateEvent) event;
            AbstractEffect effect = (AbstractEffect) e.getOwner();
            if (event.getName().equalsIgnoreCase("EFFECT_FADE_INFO")) {
                GameCharacter m = effect.getOwner();
                EffectChangeRequest r = new EffectChangeRequest(
                        m.getId(),
                        effect.getEffectDefinition().ordinal());
                StateUpdateRequest rr = new StateUpdateRequest(m);
                // Without a request manager nothing is sent. The effect change goes before the
                // state update.
                if (Storage.getRequestManager() != null) {
                    Storage.getRequestManager().sendToAll(r);
                    Storage.getRequestManager().sendToAll(rr);
                }
            } else if (event.getName().equalsIgnoreCase("FIRE_SKILL_INFO")) {
                Storage.getGameManager().fireEventGeneratedAction(e);
            }
        }
    }
  
    /**
     * All checks and the insertion run under the list's monitor. Cooldown and global cooldown
     * effects skip them.
     */
    public void run(ConcurrentLinkedQueue<CustomTimerTask> effectList, CustomTimerTask task, HashMap<String, Integer> param) {
        synchronized (effectList) {
            try {

                if (!(task.getEffect() instanceof CoolDownEffect)
                        && !(task.getEffect() instanceof GlobalCoolDownEffect)) {
                    // This executor listens only if the effect has no listener yet.
                    if (task.getEffect().getListenerLink().getListenerCount() == 0) {
                        task.getEffect().addListener(this);
                    }
                    this.checkEvent(effectList, task, param);
                    this.checkForget(effectList, task);
                    this.checkBreak(effectList, task);
                }
            } catch (Exception e) {
                // A failing check is logged, and the task is still added and scheduled.
                Tools_2.exceptionToLogger(e);
            }

            // Added after the checks, so the new task is never broken or forgotten by itself.
            effectList.add(task);

            try {
                // The delay is in milliseconds. TimerTask.cancel has no effect on this executor,
                // so the task still fires. run() then does nothing because purge has set the
                // purged flag.
                schedule(task, task.getDuration(), TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                // After a rejected schedule, for example once the pool is shut down, the task
                // leaves the list again.
                effectList.remove(task);
                tl("run() : erreor adding task " + task + "[" + task.getEffect().getId() + "] to "+task.getOwner().getLogName(),Level.FINE);
                e.printStackTrace();
            }
        }
    }

    /**
     * After each consummeIteration, the purge reads "iterationLeft" from the shared map.
     */
    private void checkEvent(ConcurrentLinkedQueue<CustomTimerTask> ownerEffectList, CustomTimerTask task, HashMap<String, Integer> param) {
        /**
         * Permet de lier deux effet pour qu' ils se cassent mutuellement.
         *
         * exemple : Buff/Debuff
         */
        for (CustomTimerTask effTask : ownerEffectList) {
            if (effTask.getEffect().getReverseEventInteractionEnum() != null
                    && effTask.getEffect().getReverseEventInteractionEnum().equals(task.getTaskInteractionEnum())) {
                effTask.getEffect().consummeIteration(null, param);
                if (param.get("iterationLeft") != null
                        && param.get("iterationLeft") == 0) {
                    effTask.purge(true);
                }
            }
        }
    }

    /**
     * Strict comparison: equal power and resist leave the task in place.
     */
    private void checkBreak(ConcurrentLinkedQueue<CustomTimerTask> effectList, CustomTimerTask task) {
        /*
         * Permet de gerer les CD et les CC.
         */
        for (CustomTimerTask taskEffect : effectList) {
            /*
             * on compar la puissance du CC avec la resistance a la rupture des effets des la liste
             * 
             */
            if (task.getEffectDefinition().getBreakPower()
                    > taskEffect.getEffectDefinition().getBreakResist()) {
                /*
                 * on supprime la tache avec un effet
                 */
                taskEffect.purge(true);
            }
        }
    }

    /**
     * The I_CC test concerns only the new task. Every listed task with the same definition is
     * marked forget and leaves its owner.
     */
    private void checkForget(ConcurrentLinkedQueue<CustomTimerTask> effectList, CustomTimerTask task) {
        /*
         * Permet d'oublier la task d'un effet de meme definition
         * quand un CC est ajoute.
         */
        if (!task.getEffectDefinition().equals(EffectDefinitionEnum.COOLDOWN)) {
            for (CustomTimerTask taskEffect : effectList) {
                /**
                 * on verifie si un effet de meme definition se trouve deja dans
                 * la liste et si la nouvelle interaction est un CC.
                 */
                if (taskEffect.getEffectDefinition().equals(task.getEffectDefinition())
                        && task.getTaskInteractionEnum().equals(InteractionEnum.I_CC)) {
                    /*
                     * on fixe la tache comme etant un clone et que l'effet doit etre non
                     * recorder
                     */
                    taskEffect.setForget(true);
                }
            }
        }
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
