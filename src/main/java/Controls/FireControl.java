package Controls;

import com.jme3.light.PointLight;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.control.AbstractControl;

/**
 * Keeps a point light on the controlled node and, while flick is on, makes its radius and colour
 * flicker like a flame around their base values.
 */
public class FireControl extends AbstractControl {

    /**
     * Largest change of radius and colour while flickering, as a fraction of the base value.
     */
    private static final float FLICK_RANGE = 0.1f;
    private final PointLight l;
    private final float flickSpeed;
    private final ColorRGBA color;
    private final float radius;
    private boolean flick = true;
    private float time;

    /**
     * The light takes the given name, which map code uses to find it among a model's lights.
     */
    public FireControl(String name, PointLight l, float flickSpeed, ColorRGBA color, float radius) {
        this(l, flickSpeed, color, radius);
        l.setName(name);
    }

    public FireControl(PointLight l, float flickSpeed, ColorRGBA color, float radius) {
        this.l = l;
        this.flickSpeed = flickSpeed;
        this.color = color.clone();
        this.radius = radius;
        l.setColor(color);
        l.setRadius(radius);
    }

    @Override
    protected void controlUpdate(float tpf) {
        l.setPosition(spatial.getWorldTranslation());
        if (flick) {
            time += tpf * flickSpeed;
            // Two sine waves of unrelated periods, so the flicker does not look regular.
            float coef = 1f + FLICK_RANGE * (FastMath.sin(time) + FastMath.sin(time * 2.7f)) / 2f;
            l.setRadius(radius * coef);
            l.getColor().set(color).multLocal(coef);
        }
    }

    @Override
    protected void controlRender(RenderManager rm, ViewPort vp) {
    }

    /**
     * Switches the light on or off with the control.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        l.setEnabled(enabled);
    }

    /**
     * Turning flick off puts the light back to its base radius and colour.
     */
    public void setFlick(boolean flick) {
        this.flick = flick;
        if (!flick) {
            l.setRadius(radius);
            l.setColor(color);
        }
    }

    public PointLight getL() {
        return l;
    }
}
