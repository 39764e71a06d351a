package Controls;

import com.jme3.math.FastMath;
import com.jme3.post.filters.FogFilter;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.control.AbstractControl;

/**
 * Makes the fog of a FogFilter thicken and thin slowly around the density the ambient gave it.
 */
public class FogController extends AbstractControl {

    /**
     * Largest change of density, as a fraction of the base density.
     */
    private static final float DRIFT = 0.25f;
    /**
     * Angular speed of the drift in radians per second; one cycle takes about 31 seconds.
     */
    private static final float SPEED = 0.2f;
    private final FogFilter fog;
    private float baseDensity;
    /**
     * Last density written by this control, -1 when none. Any other density found on the filter was
     * set from outside (a new ambient) and becomes the new base.
     */
    private float density = -1f;
    private float time;

    public FogController(FogFilter fog) {
        this.fog = fog;
    }

    @Override
    protected void controlUpdate(float tpf) {
        if (fog.getFogDensity() != density) {
            baseDensity = fog.getFogDensity();
        }
        time += tpf;
        density = baseDensity * (1f + DRIFT * FastMath.sin(time * SPEED));
        fog.setFogDensity(density);
    }

    @Override
    protected void controlRender(RenderManager rm, ViewPort vp) {
    }

    /**
     * Disabling puts the filter back to its base density.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled && density != -1f) {
            fog.setFogDensity(baseDensity);
            density = -1f;
        }
    }
}
