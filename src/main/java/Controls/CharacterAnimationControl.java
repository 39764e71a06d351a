/*
 * Drives a character model's jME animation channel from game state. Movement clips follow the walk
 * direction and input flags each frame. Action clips (attacks, skills, defense, jump, death) take
 * over the channel and lock it until their cycle ends. The animFree flag is the lock these paths
 * share: locking plays clear it, onAnimCycleDone sets it again when an action clip finishes, and
 * controlUpdate only picks movement or rest clips while it is set. setupAnimationController must
 * run first, since it creates the channel and registers this object as the animation listener.
 * Death plays the wipe clip, whose end disables the character's controls.
 */
package Controls;

import Effect.SpawnEffect;

import Entity.GameCharacter;

import Enum.ObjectStateEnum;
import Enum.RaceEnum;
import Enum.SkillEnum;

import Main.Storage;

import Manager.GameManager;

import Tools.Tools_2;

import com.jme3.animation.AnimChannel;
import com.jme3.animation.AnimControl;
import com.jme3.animation.AnimEventListener;
import com.jme3.animation.LoopMode;
import com.jme3.audio.AudioNode;
import com.jme3.math.Vector3f;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.Control;

import java.util.ArrayList;
import java.util.logging.Level;

public class CharacterAnimationControl extends ObjectControl implements AnimEventListener {

    /**
     * Created in setupAnimationController and null until then; the animation methods all go
     * through it.
     */
    protected AnimChannel animationChannel;
    protected AnimControl animationControl;
    /**
     * Static list shared by all instances. doAnim only checks actionAnimList, so any name absent
     * from that list, whether listed here or not, is recorded as the move animation.
     */
    public static ArrayList<String> moveAnimList = new ArrayList();
    /**
     * Static and shared. A clip listed here locks the channel (animFree false) when played with
     * lock set, and unlocks it when its cycle finishes in onAnimCycleDone.
     */
    public static ArrayList<String> actionAnimList = new ArrayList();
    private boolean canMove = true;
    /**
     * False while an action clip owns the channel; controlUpdate then only syncs attack speed
     * instead of choosing movement clips.
     */
    private boolean animFree = true;
    /**
     * Seconds left before another step sound may play. It is set to 0.22 after each step and
     * counted down in controlUpdate only while the channel is free.
     */
    private float lastStepSound;

    public CharacterAnimationControl(GameCharacter object) {

        super(object);

        // movements
        moveAnimList.add("walk");
        moveAnimList.add("strafe_left");
        moveAnimList.add("strafe_right");
        moveAnimList.add("back");
        moveAnimList.add("idle"); // Normal Idle
        moveAnimList.add("idle_fight");
        moveAnimList.add("crowdcontrol");
        moveAnimList.add("hit");

        // action
        actionAnimList.add("defense");
        actionAnimList.add("jump");
        actionAnimList.add("attack1");
        actionAnimList.add("attack1.1");
        actionAnimList.add("attack2");
        actionAnimList.add("attack2.1");
        actionAnimList.add("attack3");
        actionAnimList.add("attack3.1");
        actionAnimList.add("attack4");
        actionAnimList.add("attack5");
        actionAnimList.add("attack6");
        actionAnimList.add("attack_auto1");
        actionAnimList.add("attack_auto2");
        actionAnimList.add("Protect");
        actionAnimList.add("wipe");
        actionAnimList.add("interaction");

        // Starts in the idle movement state, matching the clip that setupAnimationController
        // plays.
        object.setMoveAnimName("idle");
    }

    /**
     * setupAnimationController
     *
     */
    public void setupAnimationController() {

        try {

            // If the model has no AnimControl, this throws, the catch logs at FINER, and the
            // channel stays null; later doAnim calls then fall into their catch.
            animationControl = object.getModel().getControl(AnimControl.class);
            // Registers for onAnimCycleDone, which is what releases the animFree lock.
            animationControl.addListener(this);
            animationChannel = animationControl.createChannel();
            animationChannel.setAnim("idle");

        } catch (Exception e) {
            tl("cannot create controller for " + object.getLogName(), Level.FINER);
        }
    }

    /**
     * jump
     *
     * @return
     */
    public boolean jump() {

        if (object.isAlive()) {
            if (object.getCharacterControl() != null) {
                // The physics jump happens only on the ground, but the jump clip still plays in
                // the air. The result is true whenever the character is alive.
                if (object.getCharacterControl().onGround()) {
                    object.getCharacterControl().jump();
                }
            }
            doAnim("jump");
            return true;
        }
        return false;
    }

    /**
     * interact
     *
     */
    public void interact() {
        if (object.isAlive()) {
            doAnim("idle");
        }
    }

    /**
     * rest
     *
     */
    public void rest() {
        // Calm characters idle. In combat, a character that is not action-free shows crowdcontrol;
        // otherwise it shows idle_fight.
        if (!object.isAggro() && !object.isAggressive()) {
            doAnim("idle");
        } else {
            if (!object.isActionFree()) {
                doAnim("crowdcontrol");
            } else {
                doAnim("idle_fight");
            }
        }
    }

    /**
     * defense
     *
     */
    public void defense() {
        // Skipped while another action holds the channel. A model without a defense clip leaves
        // the state unchanged.
        if (isAnimFree()) {
            String animName = "defense";
            try {
                if (animationControl.getAnim("defense") != null) {
                    animFree = false;
                    // The loop mode is set around setAnim and ends on Loop. The first finished
                    // cycle still frees the channel through onAnimCycleDone, because defense is an
                    // action clip.
                    animationChannel.setLoopMode(LoopMode.DontLoop);
                    animationChannel.setAnim("defense");
                    updateAttackAnimChannelSpeed();
                    animationChannel.setLoopMode(LoopMode.Loop);
                }
            } catch (Exception e) {
                Tools_2.exceptionToLogger(e);
                tl("doSkillAnim() : cannot find defense", Level.WARNING);
                tl("doSkillAnim() : " + object.getSkills(), Level.FINEST);
            }
        }
    }

    /**
     * hurt
     *
     */
    public void hurt() {
        // hit is not in actionAnimList, so it does not lock the channel; rest() then sets the
        // resting clip for the current combat state.
        if (object.isAlive() && isAnimFree()) {
            doAnim("hit", LoopMode.DontLoop, 0.3f, 1);
            rest();
        }
    }

    /**
     * dead
     *
     */
    public void dead() {

        // Returns early if the wipe clip is already playing, so repeated death events do not
        // restart it or replay its sound. Throws NullPointerException if setupAnimationController
        // never created the channel.
        if (getAnimationChannel().getAnimationName().equalsIgnoreCase("wipe")) {
            return;
        }
        object.applyMaterialToCharacter(null, false);
        // Clears the stun and re-enables the custom animation control and its AnimControl, so the
        // wipe clip is not left paused.
        if (object.getCustomAnimControl() != null) {
            object.setStunned(false);
            object.getCustomAnimControl().setEnabled(true);
            object.getCustomAnimControl().getAnimationControl().setEnabled(true);
        }
        // Locks movement and the action channel and stops walking; alive() clears these flags
        // again.
        canMove = false;
        object.setWalkDirection(Vector3f.ZERO);
        animFree = false;
        object.setAggressive(false);
        if (object.isSpawn()) {
            doAnim("wipe");
            try {
                // Sounds play only on the client. Failures here are logged and do not undo the
                // state already set above.
                if (GameManager.isClient) {
                    if (object.getRace().getAudioWipe() != null) {
                        object.getRace().getAudioWipe().play();
                    }
                    if (object.getAudioStep() != null) {
                        object.getAudioStep().stop();
                    }
                }
            } catch (Exception e) {
                tl("dead() : " + e.getLocalizedMessage(), Level.WARNING);
            }
        } else {
            tl("dead() : " + object.getLogName() + " is not spawned. Ignored");
        }
    }

    /**
     * alive
     *
     */
    public void alive() {

        // Reverses dead(): it frees movement and the channel, then reactivates the character and
        // returns it to the game. Exceptions from reactivation are only logged.
        canMove = true;
        object.setWalkDirection(Vector3f.ZERO);
        animFree = true;
        try {
            object.activated(true, true);
            object.setOutOfGame(false);
        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);
        }
    }

    /**
     * doAnim
     *
     * @param name
     */
    public void doAnim(String name) {
        // Defaults to a 0.3 s blend, looping, speed 1 and locking.
        doAnim(name, 0.3f);

    }

    /**
     * doAnim
     *
     * @param name
     * @param blend
     */
    public void doAnim(String name, float blend) {
        doAnim(name, LoopMode.Loop, blend, 1);
    }

    /**
     * doAnim
     *
     * @param name
     * @param mode
     * @param bend
     * @param speed
     */
    public void doAnim(String name, LoopMode mode, float bend, float speed) {
        doAnim(name, mode, bend, speed, true);
    }

    /**
     * doAnim
     *
     * @param name
     * @param mode
     * @param bend
     * @param speed
     * @param lock
     */
    public void doAnim(String name, LoopMode mode, float bend, float speed, boolean lock) {

        try {
            // Only acts when the requested clip differs from the current one (ignoring case), so
            // the per-frame calls from controlUpdate do not restart a clip.
            if (!animationChannel.getAnimationName().equalsIgnoreCase(name)) {
                // DontLoop is set before setAnim; the final loop mode is chosen below from the
                // frozen state.
                animationChannel.setLoopMode(LoopMode.DontLoop);
                animationChannel.setAnim(name, bend);
                // Channel speed is derived from the clip name. Attack clips follow celerity,
                // walk/back/strafe clips follow run speed, and all others run at 1.
                if (name.contains("attack")) {
                    updateAttackAnimChannelSpeed();
                } else if (name.contains("walk") || name.contains("back") || name.contains("strafe_left") || name.contains("strafe_right")) {
                    updateMoveAnimChannelSpeed();
                } else {
                    animationChannel.setSpeed(1);
                }
                // A frozen character's clip plays once; onAnimCycleDone then keeps the AnimControl
                // disabled while the character stays frozen.
                if (object.isFrozen()) {
                    animationChannel.setLoopMode(LoopMode.DontLoop);
                } else {
                    animationChannel.setLoopMode(LoopMode.Loop);
                }
                // Action clips lock the channel only when lock is true. Any other name becomes the
                // character's recorded move animation.
                if (actionAnimList.contains(name)) {
                    if (lock) {
                        animFree = false;
                    }
                } else {
                    object.setMoveAnimName(name);
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unknown clip name or a null channel, falls back to idle. The
            // name check stops the retry from recursing when idle itself fails.
            if (!"idle".equalsIgnoreCase(name)) {
                doAnim("idle", mode, bend, speed);
            }
        }
    }

    public void updateAttackAnimChannelSpeed() {
        // CELERITY including buffs is read as a percentage: 100 gives normal speed and 150 gives
        // 1.5x.
        float coef = object.getValueAndBuff(ObjectStateEnum.CELERITY) / 100f;
        if (animationChannel.getSpeed() != coef) {
            animationChannel.setSpeed(coef);
        }
    }

    public void updateMoveAnimChannelSpeed() {

        // The race name must match a RaceEnum constant; otherwise valueOf throws
        // IllegalArgumentException.
        float v = RaceEnum.valueOf(object.getRace().getName()).getDefaultRunSpeed();

        if (v > 0) {
            // Scales the clip to the actual run speed: a run speed of 12 against a race default of
            // 8 gives 1.5x. A non-positive default falls back to 1, avoiding division by zero.
            float coef = object.getRunSpeed() / v;
            if (animationChannel.getSpeed() != coef) {
                animationChannel.setSpeed(coef);
            }
        } else {
            animationChannel.setSpeed(1);
        }
    }

    /**
     * doSpecialAnim
     *
     * @param name
     */
    public void doSpecialAnim(String name) {

        String animName = name;

        try {
            // Models lacking the requested clip play attack1 instead.
            if (animationControl.getAnim(animName) == null) {
                animName = "attack1";
            }

            // Locks the channel before playing, whereas doSkillAnim lets the caller choose.
            animFree = false;
            animationChannel.setLoopMode(LoopMode.DontLoop);
            animationChannel.setAnim(animName);
            updateAttackAnimChannelSpeed();
            animationChannel.setLoopMode(LoopMode.Loop);

        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);

            tl("doAnim() : cannot find [" + animName + "] for model " + object.getName(), Level.FINE);
        }
    }

    /**
     * doSkillAnim
     *
     * @param skill
     * @param animIndex
     * @param lock
     */
    public void doSkillAnim(SkillEnum skill, int animIndex, boolean lock) {

        // Read outside the try, so an animIndex outside the skill's animation array throws to the
        // caller instead of being logged.
        String animName = skill.getAnim()[animIndex];

        try {

            if (animationControl.getAnim(animName) == null && animationControl.getAnim(animName) == null) {
                animName = "attack1";
            }

            // With lock false the channel stays free, so controlUpdate can replace the skill clip
            // with a movement clip on the next frame.
            animFree = !lock;
            animationChannel.setLoopMode(LoopMode.DontLoop);
            animationChannel.setAnim(animName);
            updateAttackAnimChannelSpeed();
            animationChannel.setLoopMode(LoopMode.Loop);

        } catch (Exception e) {
            Tools_2.exceptionToLogger(e);

            tl("doAnim() : cannot find [" + animName + "] for model " + object.getName(), Level.SEVERE);
        }
    }

    /**
     * doSkillAnim
     *
     * @param skill
     * @param animIndex
     */
    public void doSkillAnim(SkillEnum skill, int animIndex) {
        // Locks the channel by default.
        doSkillAnim(skill, animIndex, true);
    }

    /**
     * onAnimCycleDone
     *
     * @param control
     * @param channel
     * @param animName
     */
    @Override
    public void onAnimCycleDone(AnimControl control, AnimChannel channel, String animName) {
        // The death clip has ended. This turns off this control and the AI, animation, movement
        // and billboard controls; non-human characters also get a SpawnEffect built with false.
        if (animName.equalsIgnoreCase("wipe")) {
            try {

                setEnabled(false);
                if (object.getAiControl() != null) {
                    object.getAiControl().setEnabled(false);
                }
                if (getAnimationControl() != null) {
                    getAnimationControl().setEnabled(false);
                }
                if (object.getMoveControl() != null) {
                    object.getMoveControl().setEnabled(false);
                }
                if (object.getBillBoardControl() != null) {
                    object.getBillBoardControl().setEnabled(false);
                }
                if (!object.isHuman()) {
                    object.addEffect(new SpawnEffect(object, false));
                }
            } catch (Exception e) {
                Tools_2.exceptionToLogger(e);
            }
        } else {

            // Any other finished cycle frees the channel if it was an action clip, and pauses the
            // AnimControl while the character is frozen.
            if (actionAnimList.contains(animName)) {
                animFree = true;
            }
            animationControl.setEnabled(!object.isFrozen());
        }
    }

    /**
     * onAnimChange
     *
     * @param control
     * @param channel
     * @param animName
     */
    @Override
    public void onAnimChange(AnimControl control, AnimChannel channel, String animName) {
    }

    /**
     * playSound
     *
     * @param soundName
     */
    public void playSound(String soundName) {
        Storage.getSoundsManager().playSoundFromList(soundName);
    }

    /**
     * playSound joue un son aléatoirement dans une liste de sons
     *
     * @param audioList
     */
    public void playSound(AudioNode[] audioList) {
        // Empty lists and a missing sound manager are logged as warnings and skipped; otherwise
        // one node is picked at random.
        if (audioList.length > 0) {
            if (Storage.getSoundsManager() != null) {
                Storage.getSoundsManager().playSound(audioList[Tools_2.rand(0, audioList.length - 1)]);
            } else {
                tl("playSound() : ignored - SoundsManager is missing.", Level.WARNING);
            }
        } else {
            tl("playSound() : ignored - audioList is empty.", Level.WARNING);
        }
    }

    @Override
    protected void controlUpdate(float tpf) {

        // While an action holds the channel, only its speed is kept in step with celerity.
        if (isAnimFree()) {
            // step
            if (lastStepSound > 0) {
                lastStepSound -= tpf;
            }

            // Direction flags are checked in priority order: right, left, down, then forward (up,
            // pan-view rotation or auto-run). If the character is moving but none of these is set,
            // the current clip is kept.
            if (object.getWalkDirection().length() != 0) {

                updateMoveAnimChannelSpeed();

                if (object.right) {
                    doAnim("strafe_right", LoopMode.Loop, 0.3f, 0);
                    playStep();
                } else if (object.left) {
                    doAnim("strafe_left", LoopMode.Loop, 0.3f, 0);
                    playStep();
                } else if (object.down) {
                    doAnim("back", LoopMode.Loop, 0.3f, 0);
                    playStep();
                } else if (object.up || (object.panView && object.rotate) || object.autoRun) {
                    doAnim("walk", LoopMode.Loop, 0.3f, 0);
                    playStep();
                }
            } else {

                // Standing still hands the clip choice to rest().
                rest();
            }
        } else {
            updateAttackAnimChannelSpeed();
        }
    }

    /**
     * playStep
     *
     */
    public void playStep() {

        // Step sounds are only for the local human player on the client, and only while on the
        // ground.
        if (!GameManager.isClient) {
            return;
        } else if (!object.isHuman()) {
            return;
        } else if (object.getCharacterControl() == null) {
            return;
        } else if (object.getId() != Storage.getPlayer().getId()) {
            return;
        } else if (!object.getCharacterControl().onGround()) {
            return;
        }

        // Plays a step in two windows of the walk cycle, at 40-50% and 90-100% of its length,
        // giving two footfalls per loop. For a 1 s clip, these are 0.4-0.5 s and 0.9-1.0 s.
        if ((animationChannel.getAnimationName().contains("walk") || animationChannel.getAnimationName().contains("strafe") || animationChannel.getAnimationName().contains("back"))
                && ((animationChannel.getTime() > 0.40f * animationChannel.getAnimMaxTime() && animationChannel.getTime() < 0.50f * animationChannel.getAnimMaxTime())
                || (animationChannel.getTime() > 0.90f * animationChannel.getAnimMaxTime() && animationChannel.getTime() < animationChannel.getAnimMaxTime()))) {
            // For a 1 s clip each window lasts 0.1 s, shorter than the 0.22 s cooldown, so the
            // step sounds once per window even though the window spans several frames.
            if (lastStepSound <= 0.00f) {
                Storage.getSoundsManager().getRegSound("Step").playInstance();
                lastStepSound = 0.22f;
            }

        }
    }

    /**
     * controlRender
     *
     * @param rm
     * @param vp
     */
    @Override
    protected void controlRender(RenderManager rm, ViewPort vp) {
    }

    /**
     * cloneForSpatial
     *
     * @param spatial
     * @return
     */
    @Override
    public Control cloneForSpatial(Spatial spatial) {
        // Adds and returns this same instance rather than a copy, so the new spatial shares its
        // channel and flags.
        spatial.addControl(this);
        return this;
    }

    public AnimChannel getAnimationChannel() {
        return animationChannel;
    }

    public void setAnimationChannel(AnimChannel animationChannel) {
        this.animationChannel = animationChannel;
    }

    public AnimControl getAnimationControl() {
        return animationControl;
    }

    public void setAnimationControl(AnimControl animationControl) {
        this.animationControl = animationControl;
    }

    public boolean isAnimFree() {
        return animFree;
    }

    public void setAnimFree(boolean animFree) {
        this.animFree = animFree;
    }

    public boolean isCanMove() {
        return canMove;
    }

    public ArrayList<String> getActionAnimList() {
        return actionAnimList;
    }

    /**
     * Assigns the static field, so the new list applies to every instance.
     */
    public void setActionAnimList(ArrayList<String> actionAnimList) {
        this.actionAnimList = actionAnimList;
    }

    public ArrayList<String> getMoveAnimList() {
        return moveAnimList;
    }

    /**
     * Also replaces the static list for every instance.
     */
    public void setMoveAnimList(ArrayList<String> moveAnimList) {
        this.moveAnimList = moveAnimList;
    }
}
