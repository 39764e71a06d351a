/*
 * Countdown control that re-arms a PowerUp after its respawn delay. While enabled, each frame
 * subtracts tpf. When the time runs out, it resets the timer, disables itself, re-enables and
 * reactivates the PowerUp's collision control and makes the PowerUp visible again.
 */
package Trigger;

import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.AbstractControl;

class InternalTimeControl extends AbstractControl {

    private final float cycleTiming;
    private float cycle;

    public InternalTimeControl(float cycleTiming) {
        this.cycleTiming = cycleTiming;
        cycle = cycleTiming;
    }

    @Override
    protected void controlUpdate(float tpf) {
        // A cycleTiming of zero or less never counts down. For example, with cycleTiming 5 and tpf
        // 0.016, cycle first drops below 0 on frame 313 (5 - 313*0.016 = -0.008).
        if (cycleTiming > 0) {
            cycle -= tpf;
            if (cycle < 0) {
                cycle = cycleTiming; //to set back the timer 
                setEnabled(false);
                ((PowerUp) spatial).getControl().setEnabled(true);
                ((PowerUp) spatial).getControl().setActive(true);
                ((PowerUp) spatial).setCullHint(Spatial.CullHint.Dynamic);
            }
        }
    }

    @Override
    protected void controlRender(RenderManager rm, ViewPort vp) {
    }

    public float getTimeLeft() {
        return cycle;
    }

    public void setTimeLeft(float t) {
        cycle = t;
    }

    public float getCycleTiming() {
        return cycleTiming;
    }
}
