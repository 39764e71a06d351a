/*
 * Drives a skill's moving visual effect as a jMonkeyEngine control attached to a Node. A subclass
 * calls buildUp to place and attach the effect, and may add a ghost collision volume with
 * buildGhost. Each frame, controlUpdate then runs fireUpdate until checkStopCondition turns true.
 * At that point preStop halts particle emission and collision and schedules the end after
 * fadeOutTime, and a later frame calls stop to detach the sound, spatial and light. The spatial
 * must be a Node, because sound attachment and the particle shutdown both cast it.
 */
package Skill;

import Entity.GameCharacter;

import Logger.LoggerManager;

import Main.Storage;

import com.jme3.audio.AudioNode;
import com.jme3.bullet.PhysicsSpace;
import com.jme3.bullet.collision.PhysicsCollisionObject;
import com.jme3.bullet.collision.shapes.BoxCollisionShape;
import com.jme3.bullet.collision.shapes.SphereCollisionShape;
import com.jme3.bullet.control.GhostControl;
import com.jme3.effect.ParticleEmitter;
import com.jme3.light.PointLight;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.AbstractControl;
import com.jme3.scene.control.LightControl;

import java.util.logging.Level;

public abstract class AbstractMotionControl2 extends AbstractControl implements Cloneable {

    protected Spatial nextTarget;
    protected Vector3f targetLoc;
    protected Vector3f dir;
    protected Vector3f dirParam;
    protected float range;
    protected long lifeTime = 500;
    protected long fadeOutTime = 3000;
    protected float speed = 30;
    /**
     * Step used by faster and slower: with the defaults one call to faster turns speed 30 into 31,
     * and slower has no lower bound, so speed can reach zero or below.
     */
    protected float speedOffSet = 1;
    protected AudioNode sound;
    /**
     * Set once checkStopCondition has fired, so controlUpdate stops moving the effect and only
     * waits for scheduledStopTime.
     */
    protected boolean stopSequence = false;
    protected long scheduledStopTime;
    protected long startTime;
    protected AbstractSkill skill;
    /**
     * Ordinal of the realm a hit target must belong to for checkCollisionCondition to accept it.
     */
    protected int realmOrdinalTarget;
    protected boolean collateralUsage;
    protected GhostControl ghost;
    //Light stuff
    protected PointLight light;
    protected ColorRGBA lightColor;
    protected boolean useDynLight;
    protected Node worldNode;
    protected Vector3f startLoc;
    protected float radValue;
    protected double intensity = 85;
    protected float tick;

    protected abstract void buildUp(Node world, Spatial caster, Spatial target, Vector3f startLoc, Vector3f targetLoc, AbstractSkill skill);

    protected abstract boolean checkStopCondition();

    protected abstract void fireUpdate(float tpf);

    /**
     * Builds a box ghost with half extents expend on this control's spatial, so the spatial must
     * already be set. The ghost reports overlaps with groups 02 and 03, sits in group 04 itself,
     * and is added to the given physics space.
     */
    protected void buildGhost(PhysicsSpace space, Vector3f expend) {
        ghost = new GhostControl(new BoxCollisionShape(expend));
        this.spatial.addControl(ghost);

        ghost.setCollideWithGroups(PhysicsCollisionObject.COLLISION_GROUP_02);
        ghost.addCollideWithGroup(PhysicsCollisionObject.COLLISION_GROUP_03);
        ghost.setCollisionGroup(PhysicsCollisionObject.COLLISION_GROUP_04);
        space.add(ghost);
    }

    public void buildGhost(PhysicsSpace space, float expend) {
        ghost = new GhostControl(new SphereCollisionShape(expend));
        this.spatial.addControl(ghost);

        ghost.setCollideWithGroups(PhysicsCollisionObject.COLLISION_GROUP_02);
        ghost.addCollideWithGroup(PhysicsCollisionObject.COLLISION_GROUP_03);
        ghost.setCollisionGroup(PhysicsCollisionObject.COLLISION_GROUP_04);
        space.add(ghost);
    }

    /**
     * Common setup a subclass runs before the first update. It records startTime for
     * getElapsedTime, copies the start position so later changes to the caller's vector cannot
     * move the effect, enables the control, and attaches the spatial to world last.
     */
    protected void buildUp(Node world, Spatial caster, Vector3f startLoc, AbstractSkill skill) {
        if (skill == null) {
            throw new NullPointerException("Skill cannot be null");
        }
        this.startTime = System.currentTimeMillis();
        this.skill = skill;
        // Without an explicit start location the effect starts at the caster's local translation,
        // so caster must be non-null in that case.
        if (startLoc != null) {
            this.startLoc = startLoc.clone();
        } else {
            this.startLoc = caster.getLocalTranslation().clone();
        }
        spatial.setLocalTranslation(this.startLoc);
        setEnabled(true);
        if (sound != null) {
            ((Node) this.spatial).attachChild(sound);
            sound.setPositional(false);
            sound.playInstance();
        }
        // The light gets double the color's brightness and radius 40, is added to worldNode, and
        // follows the spatial through a LightControl; worldNode and lightColor must be set before
        // this runs.
        if (useDynLight) {
            light = new PointLight();
            light.setColor(lightColor.mult(2f));
            light.setRadius(40f);
            worldNode.addLight(light);
            LightControl lc = new LightControl(light);
            this.spatial.addControl(lc);
        }
        world.attachChild(spatial);
    }

    /**
     * Accepts a target only when its spatial name parses as the integer id of a known
     * GameCharacter whose realm ordinal equals realmOrdinalTarget. A non-numeric name, an unknown
     * id or any other exception gives false.
     */
    public boolean checkCollisionCondition(Spatial target) {
        try {
            GameCharacter m = Storage.getGameManager().getGameCharacter(Integer.valueOf(target.getName()));
            return m.getRealmEnum().ordinal() == realmOrdinalTarget;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void controlUpdate(float tpf) {
        // Three phases per frame: move while running, start the fade when the stop condition first
        // holds, and finish once the fade time has passed; checkStopCondition is not asked again
        // after it returns true.
        if (enabled) {
            if (stopSequence) {
                if (System.currentTimeMillis() > scheduledStopTime) {
                    stop();
                }
            } else if (checkStopCondition()) {
                preStop();
                stopSequence = true;
            } else {
                fireUpdate(tpf);
            }
        }

    }

    /**
     * Begins the fade: with fadeOutTime 3000 called at time t, stop runs on the first update after
     * t+3000. Emitters are set to zero per second rather than removed, so live particles can
     * finish, and the ghost is disabled so no further hits are reported.
     */
    public void preStop() {
        scheduledStopTime = System.currentTimeMillis() + fadeOutTime;
        changeParticlePerSec((Node) spatial, 0);
        if (ghost != null) {
            ghost.setEnabled(false);
        }
    }

    /**
     * Final teardown. worldNode must be non-null here even when no dynamic light was made, since
     * removeLight is called in every case.
     */
    public void stop() {
        if (sound != null) {
            sound.removeFromParent();
            sound.stop();
        }
        setEnabled(false);
        spatial.removeFromParent();
        worldNode.removeLight(light);
    }

    @Override
    protected void controlRender(RenderManager rm, ViewPort vp) {
    }

    /**
     * Only direct children are changed; emitters nested deeper under another node keep emitting.
     */
    public void changeParticlePerSec(Node n, int count) {
        for (Spatial s : n.getChildren()) {
            if (s instanceof ParticleEmitter) {
                ((ParticleEmitter) s).setParticlesPerSec(count);
            }
        }
    }

    public long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    public float getSpeed() {
        return speed;
    }

    public Vector3f getDirParam() {
        return dirParam;
    }

    public void setDirParam(Vector3f dirParam) {
        this.dirParam = dirParam;
    }

    /**
     * Not normalized, so its length is the remaining distance: from (0,0,0) toward target (3,0,4)
     * it returns (3,0,4), of length 5. targetLoc must be set first.
     */
    public Vector3f getDirToTarget() {
        return targetLoc.subtract(this.spatial.getLocalTranslation());
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSound(AudioNode sound) {
        this.sound = sound;
    }

    public void faster() {
        speed += speedOffSet;
    }

    public void slower() {
        speed -= speedOffSet;
    }

    public Vector3f getTargetLoc() {
        return targetLoc;
    }

    public void setTargetLoc(Vector3f targetLoc) {
        this.targetLoc = targetLoc;
    }

    public Spatial getNextTarget() {
        return nextTarget;
    }

    public void setNextTarget(Spatial nextTarget) {
        this.nextTarget = nextTarget;
    }

    public boolean isCollateralUsage() {
        return collateralUsage;
    }

    public void setCollateralUsage(boolean collateralUsage) {
        this.collateralUsage = collateralUsage;
    }

    public GhostControl getGhost() {
        return ghost;
    }

    public PointLight getLight() {
        return light;
    }

    public void setLight(PointLight light) {
        this.light = light;
    }

    public void setLightColor(ColorRGBA lightColor) {
        this.lightColor = lightColor;
    }

    public boolean isUseDynLight() {
        return useDynLight;
    }

    public void setUseDynLight(boolean useDynLight) {
        this.useDynLight = useDynLight;
    }

    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public void setFadeOutTime(long fadeTime) {
        this.fadeOutTime = fadeTime;
    }

    public void tl(Object o) {
        tl(o, Level.FINEST);
    }

    public void tl(Object o, Level lvl) {
        LoggerManager.tl(o, lvl);
    }
}
