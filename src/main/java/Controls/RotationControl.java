package Controls;

import com.jme3.math.FastMath;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.control.AbstractControl;

/**
 * Turns the controlled spatial around its vertical axis, a quarter turn per second.
 */
public class RotationControl extends AbstractControl {

    private static final float SPEED = FastMath.HALF_PI;

    @Override
    protected void controlUpdate(float tpf) {
        spatial.rotate(0, SPEED * tpf, 0);
    }

    @Override
    protected void controlRender(RenderManager rm, ViewPort vp) {
    }
}
