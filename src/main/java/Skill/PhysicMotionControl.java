/*
 * Drives a fired object through a Bullet CharacterControl. fire makes it jump and walk along dir;
 * checkStopCondition ends the motion on landing, on impact or after maxControlTime; stop halts the
 * walk and restores a fast fall. buildTempControl reuses the spatial's CharacterControl or creates
 * a temporary one, which removeTempControl later takes out of the spatial and the physics space.
 */
package Skill;

import com.jme3.asset.AssetManager;
import com.jme3.bullet.PhysicsSpace;
import com.jme3.bullet.collision.shapes.CapsuleCollisionShape;
import com.jme3.bullet.control.CharacterControl;
import com.jme3.bullet.util.CollisionShapeFactory;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Sphere;

public class PhysicMotionControl extends AbstractMotionControl {

   private boolean stopOnGround = true;
   private CharacterControl phyControl;
   Vector3f offSet;
   
   boolean useTempPhyControl;

   public PhysicMotionControl(AssetManager assetManager, MotionEnum motion, float radius, PhysicsSpace space, int GROUP) {
      super(assetManager, motion, radius, space, GROUP);
      // Impact stops the motion by default.
      stopOnImpact = true;
   }

   public PhysicMotionControl(AssetManager assetManager, MotionEnum motion, PhysicsSpace space, int GROUP) {
      // A radius of -1 makes buildTempControl give the ghost the character's own collision shape.
      this(assetManager, motion, -1, space, GROUP);
   }
   
   /**
    * @param loc
    * @param power
    * @param stopWhenOnGround stop when landed
    */
   public void fire(Vector3f loc, float power, boolean stopWhenOnGround) {
      fire(loc, power);
      // Set after fire, so it affects only the later stop checks.
      this.stopOnGround = stopWhenOnGround;
      
   }

   
     @Override
   public void fire(Vector3f loc, float power) {
      super.fire(loc, power);
      phyControl.jump();
      // The walk direction is a per-tick step, and dividing by the tick length scales it up: with
      // accuracy 1/60 and coef 2 the step is dir times 120. multLocal also rewrites the shared
      // dir.
      phyControl.setWalkDirection(dir.multLocal(coef * 1f / space.getAccuracy()));
      // A fall speed of 1 makes the object descend slowly until stop sets 55.
      phyControl.setFallSpeed(1f);
   }

   @Override
   protected boolean checkStopCondition() {
      return (stopOnGround && phyControl.onGround())
              || (stopOnImpact && hasImpact)  
              || (startTime + maxControlTime < System.currentTimeMillis());
   }
   
   @Override
   protected void buildTempControl() {
      phyControl = spatial.getControl(CharacterControl.class);
      if (phyControl == null) {
      
      CapsuleCollisionShape capsule = new CapsuleCollisionShape(1.0f, 0.5f);    
      // Capsule of radius 1 and height 0.5 with a step height of 0.5, marked temporary so only a
      // control built here is removed later.
      phyControl = new CharacterControl(capsule,0.5f);
      spatial.addControl(phyControl);
      phyControl.setEnabled(true);
      space.add(phyControl);
      useTempPhyControl = true;
      }
      
      if (ghostRadius == -1) {
         ghost.setCollisionShape(phyControl.getCollisionShape());
      } else {
         Sphere s = new Sphere(16, 16, ghostRadius);
         Geometry g = new Geometry("collisionShape", s);
         ghost.setCollisionShape(CollisionShapeFactory.createDynamicMeshShape(g));
      }
   }

   @Override
   protected void removeTempControl() {
      // A CharacterControl found on the spatial belongs to it and is left in place.
      if (useTempPhyControl) {
      spatial.removeControl(phyControl);
      space.remove(phyControl);
      useTempPhyControl = false;
      }

      
   }

   @Override
   public void stop() {
      super.stop();
      // Logs how far the object got from its origin.
      tl(origin.distance(spatial.getLocalTranslation()));
      phyControl.setWalkDirection(Vector3f.ZERO);
      phyControl.setFallSpeed(55f);

   }
   
   @Override
   protected void deceleration() {
      
   }
   
   @Override
   protected void acceleration() {

   }
   
   @Override
   protected void update() {
   }

   // <editor-fold defaultstate="collapsed" desc="Getters/Setters">
   public boolean isStopOnGround() {
      return stopOnGround;
   }


   
   public CharacterControl getPhyControl() {
      return phyControl;
   }

   
   public Vector3f getOffSet() {
      return offSet;
   }

   public boolean isUseTempPhyControl() {
      return useTempPhyControl;
   }
   
   
   //</editor-fold>
}
