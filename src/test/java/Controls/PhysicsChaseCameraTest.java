/*
 * Checks that the chase camera is pulled in toward its target when a physics body lies between
 * them. A camera, a target node, a bounded physics space and dummy inputs are wired into one
 * PhysicsChaseCamera. One update with an empty space measures the free distance; a static box is
 * then placed on the line from target to camera, and a second update must bring the camera closer
 * than the box's centre.
 */
package Controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme3.bullet.PhysicsSpace;
import com.jme3.bullet.collision.shapes.BoxCollisionShape;
import com.jme3.bullet.objects.PhysicsRigidBody;
import com.jme3.input.InputManager;
import com.jme3.input.dummy.DummyKeyInput;
import com.jme3.input.dummy.DummyMouseInput;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Node;
import org.junit.jupiter.api.Test;

class PhysicsChaseCameraTest {

    @Test
    void theCameraStopsInFrontOfAWallBetweenItAndTheTarget() {
        Camera cam = new Camera(640, 480);
        Node target = new Node("target");
        PhysicsSpace space = new PhysicsSpace(new Vector3f(-100, -100, -100), new Vector3f(100, 100, 100), PhysicsSpace.BroadphaseType.DBVT);
        PhysicsChaseCamera chaseCam = new PhysicsChaseCamera(cam, target, new InputManager(new DummyMouseInput(), new DummyKeyInput(), null, null), space);
        // The target node is never moved, so it sits at the origin and every distance is measured
        // from Vector3f.ZERO.
        chaseCam.update(0.1f);
        float freeDistance = cam.getLocation().distance(Vector3f.ZERO);
        assertEquals(20f, freeDistance, 0.01f);

        // a 10-unit box centred halfway to the camera: the ray enters it a little over 4 units out
        PhysicsRigidBody wall = new PhysicsRigidBody(new BoxCollisionShape(new Vector3f(5, 5, 5)), 0);
        // The unit direction times 10 puts the box centre halfway along the 20-unit free distance;
        // mass 0 makes it a static body.
        wall.setPhysicsLocation(cam.getLocation().normalize().multLocal(10f));
        space.add(wall);
        chaseCam.update(0.1f);
        float walledDistance = cam.getLocation().distance(Vector3f.ZERO);
        // Only an upper bound is checked, so the test does not depend on exactly how far before
        // the hit the camera stops.
        assertTrue(walledDistance < 5f, "camera at " + walledDistance);
    }
}
