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
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

/**
 * Diffère l'execution d'une tache apres un certains delai en ms.
 */
public final class CustomTimer extends Timer implements LoggerUser, ListenerLink.ListenerInterface {

    /**
     * Passing false makes the Timer thread non-daemon, so a pending task keeps the JVM alive.
     */
    public CustomTimer() {
        super(false);
    }

    /**
     * Runs only when not a client. The event must be a CustomStateEvent whose owner is an
     * AbstractEffect, or the casts throw ClassCastException.
     */
    public <T> void listenEvent(AbstractListenerEvent<T> event) {
        if (!GameManager.isClient) {
            CustomStateEvent<?> e = (CustomStateEvent) event;
            AbstractEffect effect = (AbstractEffect) e.getOwner();
            // Event names are compared without case. Any other name is ignored.
            if (event.getName().equalsIgnoreCase("EFFECT_FADE_INFO")) {
                GameCharacter m = effect.getOwner();
                EffectChangeRequest r = new EffectChangeRequest(
                        m.getId(),
                        effect.getEffectDefinition().ordinal());
                StateUpdateRequest rr = new StateUpdateRequest(m);
                // Without a request manager nothing is sent. The effect change is sent before the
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
     * All checks and the insertion happen under the list's monitor, so two calls on the same list
     * never interleave. Cooldown and global cooldown effects skip the listener and all checks.
     */
    public void run(ConcurrentLinkedQueue<CustomTimerTask> effectList, CustomTimerTask task, HashMap<String, Integer> param) {
        synchronized (effectList) {
            try {
                /* on ajoute un listener aux effet afin de 
                 * les faire disparaitre lors dans l'evenement et 
                 * l'interaction indiques dans AbstractEffect
                 */
                if (!(task.getEffect() instanceof CoolDownEffect)
                        && !(task.getEffect() instanceof GlobalCoolDownEffect)) {
                    // This timer is added only when the effect has no listener at all. An effect
                    // that already has one gets none from here.
                    if (task.getEffect().getListenerLink().getListenerCount() == 0) {
                        task.getEffect().addListener(this);
                    }

                    /**
                     * Permet de lier deux effet pour qu' ils se cassent
                     * mutuellement.
                     *
                     * exemple : Buff/Debuff
                     */
                    this.checkEvent(effectList, task, param);

                    /*
                     * Permet d'oublier la task d'un effet de meme definition
                     * quand un CC est ajoute.
                     */
                    this.checkForget(effectList, task);

                    /*
                     * Permet de gerer les CD et les CC.
                     */
                    this.checkBreak(effectList, task);
                }
            } catch (Exception e) {
                // A failing check is only logged. The task is still added and scheduled.
                Tools_2.exceptionToLogger(e);
            }
            // The checks above ran before this add, so the new task is never compared with itself.
            effectList.add(task);
            try {
                // If scheduling throws (timer cancelled, task already scheduled, negative delay),
                // the task is taken back out so the list holds only scheduled tasks.
                schedule(task, task.getDuration());
            } catch (Exception e) {
                effectList.remove(task);
                tl("run() : erreor adding task " + task + "[" + task.getEffect().getId() + "] to "+task.getOwner().getLogName(),Level.FINE);
                e.printStackTrace();
            }
        }
    }

    /**
     * The param map is both input and output. After each consummeIteration the loop reads its
     * "iterationLeft" entry, and a task is purged only when that entry exists and is 0.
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
     * The comparison is strict. With break power 3, a task with resist 3 survives and one with
     * resist 2 is purged as interrupted.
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
     * The I_CC test depends only on the new task, so when it holds, every listed task with the
     * same definition is marked forget. That also removes those tasks from their owner.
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

    /**
     * Logs at FINEST by default.
     */
    public void tl(Object o) {
        this.tl(o, Level.FINEST);
    }
}
