/*
 * Flashes a directional light as lightning: after each wait it brightens the light to a multiple
 * of the town ambience's sun color, lowers the multiple every frame for one second, then restores
 * the base color and schedules the next flash. The wait comes from Tools_2.rand(5000, 15000),
 * added to the current time in milliseconds.
 */
package Controls;

import Enum.AmbientEnum;

import Tools.Tools_2;

import com.jme3.light.DirectionalLight;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.control.AbstractControl;

public class StormController extends AbstractControl
{
    DirectionalLight l;
    /**
     * Starts at zero, so the first update is already past it and a flash begins at once.
     */
    long thunderTime;
    float coef = 3f;
    long timer;
    AmbientEnum townAmb;

    public StormController(DirectionalLight l, AmbientEnum townAmb)
    {
        this.l = l;
        this.townAmb = townAmb;
    }
    
    
    
    
    @Override
    protected void controlUpdate(float tpf)
    {
        if(l != null)
        {
            timer = System.currentTimeMillis();
            
            if(timer > thunderTime)
            {
                // coef falls by 2 per second: the first flash starts from 3, later ones from 4, so
                // over the one-second window a later flash dims from four to about two times the
                // base color.
                coef -= tpf * 2f;
                    
                // Below 1 the color is left alone so the light never drops under the base sun
                // color.
                if(coef >= 1f)
                {
                    l.setColor(townAmb.getSunColor().mult(coef));
                }

                if(timer > thunderTime + 1000L)
                {
                    thunderTime = timer + Tools_2.rand(5000, 15000);
                    coef = 4f;
                    l.setColor(townAmb.getSunColor());
                }
            }
        }
        
    }

    @Override
    protected void controlRender(RenderManager rm, ViewPort vp)
    {
        
    }
    
}
