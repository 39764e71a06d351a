package Controls;

import com.jme3.bullet.PhysicsSpace;
import com.jme3.bullet.collision.PhysicsCollisionObject;
import com.jme3.bullet.collision.PhysicsRayTestResult;
import com.jme3.bullet.objects.PhysicsCharacter;
import com.jme3.bullet.objects.PhysicsGhostObject;
import com.jme3.input.ChaseCamera;
import com.jme3.input.InputManager;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Spatial;

/**
 * jME chase camera that stays out of walls: after each update, a ray from the target to the camera
 * is tested in the physics space and the camera is pulled in front of the nearest wall it crosses.
 */
public class PhysicsChaseCamera extends ChaseCamera {

    /**
     * Share of the way to the wall at which the camera stops, so the wall does not cut the view.
     */
    private static final float WALL_MARGIN = 0.9f;
    protected final PhysicsSpace space;

    public PhysicsChaseCamera(Camera cam, Spatial target, InputManager inputManager, PhysicsSpace space) {
        super(cam, target, inputManager);
        this.space = space;
    }

    @Override
    public void update(float tpf) {
        super.update(tpf);
        if (enabled && space != null) {
            keepOutOfWalls();
        }
    }

    /**
     * Ghost objects (triggers) and characters do not count as walls.
     */
    protected void keepOutOfWalls() {
        float nearest = 1f;
        for (PhysicsRayTestResult r : space.rayTest(targetLocation, cam.getLocation())) {
            PhysicsCollisionObject o = r.getCollisionObject();
            if (!(o instanceof PhysicsGhostObject) && !(o instanceof PhysicsCharacter) && r.getHitFraction() < nearest) {
                nearest = r.getHitFraction();
            }
        }
        if (nearest < 1f) {
            Vector3f toCam = cam.getLocation().subtract(targetLocation);
            cam.setLocation(toCam.multLocal(nearest * WALL_MARGIN).addLocal(targetLocation));
        }
    }

    /**
     * Zooms by the given amount, as the mouse wheel does; public so the game can set the starting
     * distance.
     */
    @Override
    public void zoomCamera(float value) {
        super.zoomCamera(value);
    }

    /**
     * Distance the target must move before the camera starts chasing it.
     */
    public void setOffsetDistance(float offsetDistance) {
        this.offsetDistance = offsetDistance;
    }
}
