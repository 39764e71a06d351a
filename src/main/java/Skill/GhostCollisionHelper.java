/*
 * Turns the mouse cursor into a point on the scene and shows a translucent sphere there for aiming
 * skills. getCamCollision casts a ray from the cursor into the root node and returns the nearest
 * hit that is not an effect or a numbered node, and updateGeoSpherePos moves the sphere to that
 * point. updateSphereRadius sets the sphere's size, and showColSphere, hideColSphere and
 * toggleColSphereGeo attach and detach it. The remaining fields are only stored and returned for
 * callers.
 */
package Skill;

import Logger.LoggerUser;

import com.jme3.app.SimpleApplication;
import com.jme3.bullet.BulletAppState;
import com.jme3.bullet.PhysicsSpace;
import com.jme3.collision.CollisionResult;
import com.jme3.collision.CollisionResults;
import com.jme3.input.InputManager;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Ray;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Sphere;

import java.util.ArrayList;
import java.util.logging.Level;

/**
 * use to click with mouse on ground to check and detect target
 */
public class GhostCollisionHelper implements LoggerUser {
	private Ray ray = new Ray();
	private Vector3f rayDir = new Vector3f();
	/**
	 * Reused by every getCamCollision call, which is why that method is synchronized.
	 */
	private CollisionResults results = new CollisionResults();
	private Vector2f click2d;
	private Vector3f click3d;
	private Vector3f cursorWorldContact;
	private ArrayList<Integer> spatialIdList = new ArrayList<Integer>();
	private InputManager inputManager;
	private Camera cam;
	private Node sphere;
	private Node collisionWorldNode;
	private boolean colSphereShown;
	private float defaultRadius = 1;
	/**
	 * Scale now applied to the sphere node, relative to its built radius of 1; updateSphereRadius
	 * divides by it to undo the old scale.
	 */
	private float actualRadius = defaultRadius;
	private boolean boundToObject = false;
	private Material matSphere;
	private PhysicsSpace space;
	private float skillRange;
	/** use only for skill template */
	private int skillTemplateTabIndex;

	public GhostCollisionHelper(SimpleApplication app) {
		inputManager = app.getInputManager();
		cam = app.getCamera();
		collisionWorldNode = app.getRootNode();
		Sphere shape = new Sphere(24, 24, defaultRadius);
		Geometry sphereGeo = new Geometry("CollisionSphere_FX", shape);
		matSphere = new Material(app.getAssetManager(),
				"Common/MatDefs/Misc/Unshaded.j3md");
		matSphere.setColor("Color", ColorRGBA.Green.mult(0.5f));
		matSphere.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
		sphereGeo.setMaterial(matSphere);
		// The Transparent bucket lets the half-alpha green sphere blend over opaque geometry.
		sphereGeo.setQueueBucket(RenderQueue.Bucket.Transparent);
		// The "_FX" suffix, like the geometry's, marks the sphere as an effect that
		// getCamCollision skips.
		sphere = new Node("sphere_FX");
		sphere.attachChild(sphereGeo);
		// Needs a BulletAppState already attached to the state manager, since getState returns
		// null otherwise.
		this.space = app.getStateManager().getState(BulletAppState.class).getPhysicsSpace();
	}

	public void updateSphereRadius(float radius, float range) {
		// Node.scale multiplies the current scale, so the old radius is divided out first: going
		// from radius 2 to 3 scales by 0.5 then by 3, leaving 3 on the unit sphere. The radius
		// must stay non-zero because the next call divides by it.
		sphere.scale(1f / actualRadius);
		actualRadius = radius;
		sphere.scale(actualRadius);
		this.skillRange = range;
	}

	public void updateGeoSpherePos() {
		// When the cursor hits nothing the sphere stays where it was.
		cursorWorldContact = getCamCollision();
		if (cursorWorldContact != null) {
			sphere.setLocalTranslation(cursorWorldContact);
		}
	}

	public void toggleColSphereGeo() {
		if (colSphereShown) {
			hideColSphere();
		} else {
			showColSphere(true);
		}
	}

	public synchronized Vector3f getCamCollision() {
		click2d = inputManager.getCursorPosition();
		// Depth 0 and 1 give the cursor's points on the near and far planes; their difference is
		// the view ray through the cursor.
		click3d = cam.getWorldCoordinates(
				new Vector2f(click2d.x, click2d.y), 0f).clone();
		rayDir = cam.getWorldCoordinates(
				new Vector2f(click2d.x, click2d.y), 1f).subtractLocal(click3d);
		// Aim the ray from the clicked spot forwards.
		ray.setDirection(rayDir.normalize());
		ray.setOrigin(click3d);
		// Hits farther than 50 world units from the near-plane point are ignored.
		ray.setLimit(50);
		// Collect intersections between ray and all nodes in results list.
		
		results.clear();
		collisionWorldNode.collideWith(ray, results);
		// CollisionResults iterates its hits sorted by distance, so the first hit that passes the
		// filter is the nearest one.
		for (CollisionResult col : results) {
			// Skips the aiming sphere, parents named as integers such as a MapTag's "10001", and
			// any parent whose name contains "_FX".
			if (col.getGeometry().getParent().equals(sphere) || 
					isNumber(col.getGeometry().getParent().getName())
					|| col.getGeometry().getParent().getName().contains("_FX")) {
				continue;
			}
			return col.getContactPoint();
		}
		// No hit, or only filtered ones, gives null.
		return null;
	}

	public static boolean isNumber(String name) {
		try {
			// Any parse failure, including a null name or a value beyond int range, lands in the
			// catch and gives false: "42" is true, "4.2" is false.
			Integer.valueOf(name);
			return true;
		} catch(Exception e) {
			return false;
		}
	}
	
	
	public void showColSphere(boolean attachToMouse) {
		collisionWorldNode.attachChild(sphere);
		// The shown flag takes the argument, so showColSphere(false) attaches the sphere while
		// toggleColSphereGeo still treats it as hidden.
		colSphereShown = attachToMouse;
	}

	public void hideColSphere() {
		collisionWorldNode.detachChild(sphere);
		colSphereShown = false;
	}
	
	

	public float getSkillRange() {
		return skillRange;
	}

	public void setSkillRange(float skillRange) {
		this.skillRange = skillRange;
	}

	public void setSphereLoc(Vector3f loc) {
		this.sphere.setLocalTranslation(loc);
	}

	public Vector3f getSphereLoc() {
		return this.sphere.getLocalTranslation();
	}

	public boolean isColSphereShown() {
		return colSphereShown;
	}

	public void setColSphereShown(boolean colSphereShown) {
		this.colSphereShown = colSphereShown;
	}

	public ArrayList<Integer> getSpatialIdList() {
		return spatialIdList;
	}

	public void setSpatialIdList(ArrayList<Integer> spatialIdList) {
		this.spatialIdList = spatialIdList;
	}

	public Node getSphere() {
		return sphere;
	}

	public void setSphere(Node sphere) {
		this.sphere = sphere;
	}

	public void setBoundToObject(boolean boundToObject) {
		this.boundToObject = boundToObject;
	}

	public boolean isBoundToObject() {
		return this.boundToObject;
	}

	public Material getMatSphere() {
		return matSphere;
	}

	public void setMatSphere(Material matSphere) {
		this.matSphere = matSphere;
	}

	public int getSkillTemplateTabIndex() {
		return skillTemplateTabIndex;
	}

	public void setSkillTemplateTabIndex(int skillTemplateTabIndex) {
		this.skillTemplateTabIndex = skillTemplateTabIndex;
	}

	@Override
	public void tl(Object o) {
		// Both logging overloads print to standard output and ignore the level.
		System.out.println(o.toString());
	}

	@Override
	public void tl(Object o, Level lvl) {
		System.out.println(o.toString());
	}

}
