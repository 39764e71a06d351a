/*
 * A LightControl that, once a delay has passed, fades its light's color toward black a little each
 * frame.
 */
package Effect;

import com.jme3.light.Light;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.control.LightControl;

class CustomLightControl extends LightControl {
	long fadeTime ;
	ColorRGBA finalColor = ColorRGBA.Black.clone();
    
	public CustomLightControl(long fadeTime, Light light) {
		super(light);
		// Stores an absolute time in milliseconds, not the delay itself.
		this.fadeTime = System.currentTimeMillis()+fadeTime ;
	}

	@Override
	protected void controlUpdate(float tpf) 
	{
		super.controlUpdate(tpf);
		if (System.currentTimeMillis() > fadeTime)
		{
			// Changes the light's own color, moving it a tpf fraction of the way to black each
			// frame, e.g. 1.6% at tpf 0.016.
			getLight().getColor().interpolateLocal(ColorRGBA.Black, tpf);
		}
	}

}
