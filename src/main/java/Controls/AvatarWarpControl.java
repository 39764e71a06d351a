/*
 * Animates a warp effect through a fog filter. Once toggle enables the control, each frame moves
 * var by tpf times coef, bouncing between 2 and 10. It sets fog density to 6 - var / 2 (5 at var
 * 2, 1 at var 10) and the red channel to 1 - var / 10. The blur filter only gets fixed sample
 * settings in the constructor.
 */
package Controls;

import Enum.AmbientEnum;

import com.jme3.math.ColorRGBA;
import com.jme3.post.filters.FogFilter;
import com.jme3.post.filters.RadialBlurFilter;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.control.AbstractControl;

public class AvatarWarpControl extends AbstractControl {

    private FogFilter fog;
    private RadialBlurFilter blurr;
    private float coef;
    private float var;
    private ColorRGBA fogColor = AmbientEnum.AVATAR.getFogColor().clone();

    public AvatarWarpControl(FogFilter fog, RadialBlurFilter blurr) {

        this.fog = fog;
        this.blurr = blurr;


        this.blurr.setSampleDistance(5);
        this.blurr.setSampleStrength(10);

        enabled = false;
    }

    @Override
    protected void controlUpdate(float tpf) {

        if (var >= 10) {
            coef = -1;
        } else if (var <= 2) {
            coef = 1;
        }
        var += tpf * coef;

        if (fog != null) {
            fog.setFogDensity(6 - var / 2);
            fog.setFogDistance(100);
            fogColor.set(1 - var / 10, fogColor.g, fogColor.b, fogColor.a);
            fog.setFogColor(fogColor);
        }
    }

    public void toggle(float coef) {
        this.coef = coef;
        enabled = true;

        // Starting at 0 forces coef to 1 on the next frame, whatever value was passed in.
        var = 0;
    }

    protected void controlRender(RenderManager rm, ViewPort vp) {
    }
}
