/*
 * Marks a spot on the map with a small colored sphere and a box-shaped ghost for physics overlap
 * tests.
 */
package Skill;

import com.jme3.asset.AssetManager;
import com.jme3.bullet.collision.PhysicsCollisionObject;
import com.jme3.bullet.collision.shapes.BoxCollisionShape;
import com.jme3.bullet.control.GhostControl;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Sphere;

public class MapTag extends Node {
   Geometry mark;
   Material mat;
   public static int nbInstance = 0;
   GhostControl ghost;
   
   public MapTag(String name, AssetManager assetManager, ColorRGBA color) {
      nbInstance++;
      // The geometry keeps the given name; the node itself is renamed below.
      mark = new Geometry(name + "_geo", new Sphere(16, 16, 0.25f));
      mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
      mat.setColor("Color",color);
      mark.setMaterial(mat);
      this.attachChild(mark);
      // Half extents of 3 make a 6-unit cube, placed in group 2 and colliding with group 4.
      ghost = new GhostControl(new BoxCollisionShape(new Vector3f(3f,3f,3f)));
      this.addControl(ghost);
      ghost.setCollideWithGroups(PhysicsCollisionObject.COLLISION_GROUP_04);
      ghost.setCollisionGroup(PhysicsCollisionObject.COLLISION_GROUP_02);
      // Names run "10001", "10002" and so on, which GhostCollisionHelper.isNumber reads as
      // numbers, so cursor picking passes over tags; after resetInstanceId names can repeat.
      this.name = "1000" + nbInstance;
   }

   public GhostControl getGhost() {
      return ghost;
   }
   
   public static void resetInstanceId() {
      nbInstance = 0;
   }
}
