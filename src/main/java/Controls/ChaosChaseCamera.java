/*
 * Chase camera that adds a decaying shake. After the parent positions the camera each frame,
 * shakeUpdate moves it by a random offset in [-noise, noise] on each axis, where noise = intensity
 * * cos(intensity). It then lowers intensity by tpf * fallOff, stopping at 0.
 */
package Controls;

import com.jme3.bullet.PhysicsSpace;
import com.jme3.input.InputManager;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Spatial;

public class ChaosChaseCamera extends PhysicsChaseCamera {

    private float intensity;
    private float fallOff;
    private float maxIntensity = 0.2f;
    private final Vector3f tempVec = new Vector3f();
    private float noise = 0f;

    public ChaosChaseCamera(Camera cam, Spatial target, InputManager inputManager, PhysicsSpace space) {
        super(cam, target, inputManager, space);
        setInvertHorizontalAxis(false);
        setInvertVerticalAxis(true);


    }

    @Override
    public void update(float tpf) {

        super.update(tpf);
        shakeUpdate(tpf);

    }

    protected void shakeUpdate(float tpf) {


        if (intensity > 0) {
            noise = (float) (intensity * Math.cos(intensity));
            tempVec.x = cam.getLocation().x + (FastMath.nextRandomFloat() * 2f - 1f) * noise;
            tempVec.y = cam.getLocation().y + (FastMath.nextRandomFloat() * 2f - 1f) * noise;
            tempVec.z = cam.getLocation().z + (FastMath.nextRandomFloat() * 2f - 1f) * noise;
            cam.setLocation(tempVec);
            intensity -= tpf * fallOff;
            intensity = intensity < 0 ? 0 : intensity;
        }
    }

    public void shake(float percentPower) {
        shake(percentPower, 0);
    }

    /**
     * Shakes stack by adding to intensity; a fallOff of 0 uses the new intensity instead, so
     * shake(0.5) from rest gives an intensity of 0.1 that decays to 0 in about one second.
     */
    public void shake(float percentPower, float fallOff) {
        intensity += maxIntensity * percentPower;
        this.fallOff = fallOff == 0 ? intensity : fallOff;

    }
}
