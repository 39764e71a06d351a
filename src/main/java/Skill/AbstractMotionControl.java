/*
 * Moves a spatial toward a target as a jME control, with subclasses supplying the per-frame motion
 * and the stop test. fire runs the subclass setup, attaches and enables a ghost collision control,
 * records origin, direction and distance, then enables the control. Each frame controlUpdate
 * refreshes the remaining distance. Once checkStopCondition holds, prepareStop sets a deadline and
 * plays the stop effect, and later frames only wait for it before stop detaches everything and
 * resets state. stopTime links these steps: zero means moving, non-zero means a stop is pending.
 */
package Skill;

import Logger.LoggerUser;
import Manager.GameManager;

import com.jme3.asset.AssetManager;
import com.jme3.bullet.PhysicsSpace;
import com.jme3.bullet.collision.shapes.SphereCollisionShape;
import com.jme3.bullet.control.GhostControl;
import com.jme3.effect.ParticleEmitter;
import com.jme3.math.Vector3f;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Node;
import com.jme3.scene.control.AbstractControl;

import java.util.logging.Level;

/**
 * Motion Physic like, PhysicAmmo, PorjectileControl etc...
 */
public abstract class AbstractMotionControl extends AbstractControl implements LoggerUser {

    /**
     * Pseudo representation of PhysicAmmo float type,LOW=1,MEDIUM=2,HIGH=3.
     */
    public static enum MotionPowerEnum {

        /**
         * getPower scales 6.05 by ordinal + 1: LOW gives 6.05, MEDIUM 12.1 and HIGH 18.15.
         */
        LOW, MEDIUM, HIGH;

        /**
         * @return an intensity value
         */
        public float getPower() {
            return 6.05f * (ordinal() + 1);
        }
    }
    /**
     * distance is the remaining straight-line distance to targetLoc, refreshed each frame by
     * updateParam. coef is set by fire and reset to 1 by stop.
     */
    protected float coef, tpf, matchDistanceOffSet = 2f, distance;
    /**
     * Times are System.currentTimeMillis values or millisecond spans. stopTime stays 0 until
     * prepareStop sets a deadline stopTimeDelay ms ahead.
     */
    protected long stopTime = 0, stopTimeDelay = 1000, startTime, maxControlTime = 10000;
    protected boolean needEmit = true, accelerated = false, decelerated = false,
            stopOnImpact = false, hasImpact = false;
    protected MotionEnum motionSetting;
    protected Vector3f dir, targetLoc, origin;
    protected ParticleEmitter motionEmitter, stopEmitter;
    protected PhysicsSpace space;
    //RigidBodyControl for Ammo, GhostControl for TrapEmitter, etc...
    // jME 3.6 needs a shape to build a ghost; subclasses set the real one before fire().
    protected GhostControl ghost = new GhostControl(new SphereCollisionShape(1f));
    /**
     * Stored here and exposed to subclasses through getGhostRadius.
     */
    protected float ghostRadius;

    /**
     * Basic constructor,define fundamental motion setting, as particleEmitter,
     * for motion representation, and the ghost collision groups.
     *
     * @param assetManager assetManager for retrieving pe.
     * @param motion
     * {@link MotionEnum} particleEmitter informations' representation.
     */
    public AbstractMotionControl(AssetManager assetManager, MotionEnum motion, float radius,
            PhysicsSpace space, int GROUP) {

        motionSetting = motion;
        // The control stays disabled until fire is called, so controlUpdate does nothing before
        // then.
        enabled = false;
        if (motion.getMotionEmitterName() != null) {
            // Both emitters are loaded from Models/FX/<name>.j3o and picked by the child name from
            // getEmitterName. A null model name leaves that emitter null, which later methods
            // check for.
            motionEmitter = (ParticleEmitter) ((Node) assetManager.loadModel("Models/FX/"
                    + motion.getMotionEmitterName() + ".j3o")).getChild(motion.getEmitterName());
            motionEmitter.setParticlesPerSec(50);
        }
        if (motion.getStopEmitterName() != null) {
            stopEmitter = (ParticleEmitter) ((Node) assetManager.loadModel("Models/FX/"
                    + motion.getStopEmitterName() + ".j3o")).getChild(motion.getEmitterName());
            stopEmitter.setNumParticles(5);
        }
        this.space = space;
        // The ghost sits in the FX_2 group and collides only with the groups given in GROUP.
        ghost.setCollideWithGroups(GROUP);
        ghost.setCollisionGroup(GameManager.FX_2);
        ghostRadius = radius;

    }

    @Override
    protected void controlRender(RenderManager rm, ViewPort vp) {
    }

    protected abstract void update();

    protected abstract void deceleration();

    protected abstract void acceleration();

    /**
     * actions which need to be done when {@link fire()} is called.
     */
    protected abstract void buildTempControl();

    /**
     * actions which need to be done whn {@link stop()} is called.
     */
    protected abstract void removeTempControl();

    /**
     * check codition which must cause {@link stop()}
     *
     * @return true if stop condition is meet.
     */
    protected abstract boolean checkStopCondition();

    /**
     * add motion control to spatial
     *
     * @param loc vector location target
     * @param power coefficient of speed, replaced by one based on the distance.
     */
    public void fire(Vector3f loc, float power) {
        // Subclass setup runs before the ghost is attached to the spatial and added to the physics
        // space.
        buildTempControl();
        spatial.addControl(ghost);
        space.add(ghost);
        ghost.setEnabled(true);
        origin = spatial.getLocalTranslation().clone();
        targetLoc = loc;
        coef = power;
        if (motionEmitter != null) {
            motionEmitter.setParticlesPerSec(50);
        }
        // Direction runs from the spatial's current local translation to the target, normalised to
        // unit length.
        dir = loc.subtract(spatial.getLocalTranslation()).normalize();
        distance = origin.distance(targetLoc);
        // The power argument is overwritten here: a target 80 units from the origin gives coef 2.
        coef = distance / 40;
        tl(distance);
        startTime = System.currentTimeMillis();
        enabled = true;
    }

    public Node getSpatialAsNode() {
        return (Node) spatial;
    }

    public boolean checkStopSequenceCondition() {
        return stopTime != 0;
    }

    /**
     * Called each frame while a stop is pending. stop runs on the first frame at or after
     * stopTime, about 1000 ms after prepareStop with the default delay.
     */
    public void stopSequence() {
        if (System.currentTimeMillis() >= stopTime) {
            stop();
        }
    }

    /**
     * disable the motion, remove both emitters and the ghost control from the
     * spatial.
     */
    public void stop() {
        // Clearing stopTime and startTime returns the control to its idle state, ready to fire
        // again. removeTempControl runs last, after the ghost is disabled and removed from the
        // spatial.
        enabled = false;
        targetLoc = null;
        dir = null;
        coef = 1;
        if (motionEmitter != null) {
            motionEmitter.removeFromParent();
            motionEmitter.killAllParticles();
        }
        if (stopEmitter != null) {
            stopEmitter.removeFromParent();
            stopEmitter.killAllParticles();
        }
        needEmit = true;
        stopTime = 0;
        startTime = 0;
        ghost.setEnabled(false);
        spatial.removeControl(ghost);
        removeTempControl();
    }

    public void prepareStop() {
        // The motion emitter's rate drops to 0 so its particles die out rather than being killed.
        // Meanwhile the stop emitter is attached and bursts all its particles at once.
        stopTime = System.currentTimeMillis() + stopTimeDelay;
        if (stopEmitter != null) {
            getSpatialAsNode().attachChild(stopEmitter);
            stopEmitter.emitAllParticles();
        }
        if (motionEmitter != null) {
            motionEmitter.setParticlesPerSec(0);
        }
    }

    public void updateParam() {
        // Needs targetLoc to be set, which fire ensures before enabling the control.
        distance = spatial.getLocalTranslation().distance(targetLoc);
    }

    @Override
    protected void controlUpdate(float tpf) {
        if (enabled) {
            this.tpf = tpf;
            // A pending stop takes priority, so nothing moves while the deadline runs out.
            // Acceleration is checked before deceleration, so if both flags are set only
            // acceleration runs.
            if (checkStopSequenceCondition()) {
                stopSequence();
            } else {
                updateParam();
                if (checkStopCondition()) {
                    prepareStop();
                } else {

                    if (isAccelerated()) {
                        acceleration();
                    } else if (isDecelerated()) {
                        deceleration();
                    }
                    update();
                }
            }
        }
    }

    public boolean isAccelerated() {
        return accelerated;
    }

    public boolean isDecelerated() {
        return decelerated;
    }

    public float getCoef() {
        return coef;
    }

    public void setCoef(float coef) {
        this.coef = coef;
    }

    public float getTpf() {
        return tpf;
    }

    public void setTpf(float tpf) {
        this.tpf = tpf;
    }

    public float getMatchDistanceOffSet() {
        return matchDistanceOffSet;
    }

    public void setMatchDistanceOffSet(float matchDistanceOffSet) {
        this.matchDistanceOffSet = matchDistanceOffSet;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public boolean isNeedEmit() {
        return needEmit;
    }

    public void setNeedEmit(boolean needEmit) {
        this.needEmit = needEmit;
    }

    public long getStopTimeDelay() {
        return stopTimeDelay;
    }

    public void setStopTimeDelay(long stopTimeDelay) {
        this.stopTimeDelay = stopTimeDelay;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getMaxControlTime() {
        return maxControlTime;
    }

    public void setMaxControlTime(long maxControlTime) {
        this.maxControlTime = maxControlTime;
    }

    public MotionEnum getMotionSetting() {
        return motionSetting;
    }

    public void setMotionSetting(MotionEnum motionSetting) {
        this.motionSetting = motionSetting;
    }

    public Vector3f getDir() {
        return dir;
    }

    public void setDir(Vector3f dir) {
        this.dir = dir;
    }

    public Vector3f getTargetLoc() {
        return targetLoc;
    }

    public void setTargetLoc(Vector3f targetLoc) {
        this.targetLoc = targetLoc;
    }

    public ParticleEmitter getMotionEmitter() {
        return motionEmitter;
    }

    public void setMotionEmitter(ParticleEmitter motionEmitter) {
        this.motionEmitter = motionEmitter;
    }

    public ParticleEmitter getStopEmitter() {
        return stopEmitter;
    }

    public void setStopEmitter(ParticleEmitter stopEmitter) {
        this.stopEmitter = stopEmitter;
    }

    public GhostControl getGhost() {
        return ghost;
    }

    public void setGhost(GhostControl ghost) {
        this.ghost = ghost;
    }

    public boolean isStopOnImpact() {
        return stopOnImpact;
    }

    public boolean isHasImpact() {
        return hasImpact;
    }

    public Vector3f getOrigin() {
        return origin;
    }

    public PhysicsSpace getSpace() {
        return space;
    }

    public float getGhostRadius() {
        return ghostRadius;
    }

    @Override
    public void tl(Object o) {
        // Both overrides print to standard output and ignore the level.
        System.out.println(o.toString());
    }

    @Override
    public void tl(Object o, Level lvl) {
        System.out.println(o.toString());
    }
}
