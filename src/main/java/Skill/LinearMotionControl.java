/*
 * Moves a spatial in a straight line at constant speed until it leaves its range or outlives its
 * lifetime. buildUp picks the heading from a target spatial, a direction parameter or a target
 * point and turns it into moveOffSet, a velocity of length speed. fireUpdate adds moveOffSet times
 * the frame time each frame, and checkStopCondition compares distance and elapsed milliseconds
 * against range and lifeTime.
 */
package Skill;

import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

public class LinearMotionControl extends AbstractMotionControl2 {

   Vector3f moveOffSet;

   public LinearMotionControl(Node worldNode, float speed, long maxlifeTime, long fadeOutTime) {
      this.speed = speed;
      this.worldNode = worldNode;
      this.lifeTime = maxlifeTime;
      this.fadeOutTime = fadeOutTime;
      setEnabled(false);
   }
   
   public LinearMotionControl(Node worldNode, float speed, long maxlifeTime) {
      this(worldNode, speed, maxlifeTime, 3000);
   }
   
   public LinearMotionControl(Node worldNode) {
      this(worldNode, 20, 3000, 3000);
   }
   
   @Override
   protected void buildUp(Node world, Spatial caster, Spatial target, Vector3f startLoc, Vector3f targetLoc, AbstractSkill skill) {
      super.buildUp(world, caster, startLoc, skill);
      dir = new Vector3f(0f, 0f, 0f);
      this.targetLoc = new Vector3f(0f, 0f, 0f);
      this.nextTarget = target;
      // A skill that needs a target fails here when neither a target spatial nor a target point is
      // given.
      if (skill.getStt().isTargetNeeded() && targetLoc == null && target == null) {
         throw new NullPointerException(skill + " target is null !");
      }
      // A target spatial wins over dirParam, which wins over targetLoc; dirParam is normalized in
      // place, which changes the caller's vector.
      if (target != null) {
         this.nextTarget = target;
         setNextTargetLoc(target.getWorldTranslation());
      } else if (dirParam != null) {
         moveOffSet = dirParam.normalizeLocal().mult(speed);
      } else {
         setNextTargetLoc(targetLoc);
      }
      


   }

   @Override
   public void fireUpdate(float tpf) {
      if (moveOffSet.length() == 0) {
         tl("targetLoc need to be initialised");
         return;
      }
      // moveOffSet is in units per second: at speed 20 and a 0.016 s frame the spatial moves 0.32
      // units.
      this.spatial.move(moveOffSet.mult(tpf));
      
   }

   @Override
   public boolean checkStopCondition() {
      // Distance is measured in local space from startLoc, and lifeTime is in milliseconds.
      return spatial.getLocalTranslation().distance(startLoc) > range || System.currentTimeMillis() - startTime > lifeTime;
   }

   @Override
   public LinearMotionControl cloneForSpatial(Spatial spatial) {
      // Speed is copied through the constructor.
      LinearMotionControl control = new LinearMotionControl(worldNode, speed, lifeTime);
      control.setLifeTime(lifeTime);
      control.setFadeOutTime(fadeOutTime);
      control.setRange(range);
      
      if (sound != null) {
         control.setSound(sound.clone());
      }
      control.setUseDynLight(useDynLight);
      return control;
   }

   public void setNextTargetLoc(Vector3f loc) {
      // The vector is stored, not copied, so later changes the caller makes to it move the target.
      this.targetLoc = loc;
      this.dir = getDirToTarget();
      moveOffSet = dir.normalize().multLocal(speed);
      
   }
   
   public void setNextTargetLoc() {
      // Picks each axis in [0, 60) and writes into the current targetLoc in place, then
      // recomputes moveOffSet toward it.
      targetLoc.set((FastMath.nextRandomFloat() * 60), FastMath.nextRandomFloat() * 60, (FastMath.nextRandomFloat() * 60));
      this.dir = getDirToTarget();
      moveOffSet = dir.normalize().multLocal(speed);
   }

   public long getLifeTime() {
      return lifeTime;
   }

   public void setLifeTime(long lifeTime) {
      this.lifeTime = lifeTime;
   }
   
}
