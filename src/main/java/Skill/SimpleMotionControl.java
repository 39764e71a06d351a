/*
 * Moves a fired object by translating its spatial directly in each update rather than through
 * physics, with a ghost shape for hit detection. fire disables any PhysicsControl on the spatial
 * so physics does not fight the manual moves, and stop enables it again.
 */
package Skill;

import com.jme3.asset.AssetManager;
import com.jme3.bullet.PhysicsSpace;
import com.jme3.bullet.collision.shapes.BoxCollisionShape;
import com.jme3.bullet.control.PhysicsControl;
import com.jme3.bullet.util.CollisionShapeFactory;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Sphere;

public class SimpleMotionControl extends AbstractMotionControl {
   
   public SimpleMotionControl(AssetManager assetManager, MotionEnum motion, float radius, PhysicsSpace space, int GROUP) {
      super(assetManager, motion, radius, space, GROUP);
      // Only this constructor sets the 0.5 arrival tolerance; the other one keeps the base class
      // value.
      this.matchDistanceOffSet = 0.5f;
   }

   public SimpleMotionControl(AssetManager assetManager, MotionEnum motion, PhysicsSpace space, int GROUP) {
      super(assetManager, motion, -1, space, GROUP);
   }
   



   @Override
   protected void buildTempControl() {
      if (ghostRadius == -1) {
         // Without a radius the ghost is a box with half extents of 3, a 6-unit cube.
         ghost.setCollisionShape(new BoxCollisionShape(new Vector3f(3f,3f,3f)));
      } else {
         Sphere s = new Sphere(16, 16, ghostRadius);
         Geometry g = new Geometry("collisionShape", s);
         ghost.setCollisionShape(CollisionShapeFactory.createDynamicMeshShape(g));
      }
   }

   @Override
   protected void removeTempControl() {
   }

   @Override
   protected boolean checkStopCondition() {
      // Stops once distance falls to matchDistanceOffSet or below, or after maxControlTime
      // milliseconds.
      return distance <= matchDistanceOffSet
              || (startTime + maxControlTime < System.currentTimeMillis());
   }

   @Override
   protected void deceleration() {
   }

   @Override
   protected void acceleration() {
   }

   @Override
   protected void update() {
      // dir itself is not changed, since mult returns a new vector that is then scaled by coef.
      this.spatial.move(dir.mult(tpf).multLocal(coef));
      
   }
   
   @Override
   public void fire(Vector3f loc, float power) {
      super.fire(loc, power);
      if (spatial.getControl(PhysicsControl.class) != null)
         spatial.getControl(PhysicsControl.class).setEnabled(false);
   }
   
   @Override
   public void stop() {
      super.stop();
      if (spatial.getControl(PhysicsControl.class) != null)
         spatial.getControl(PhysicsControl.class).setEnabled(true);
   }

}
