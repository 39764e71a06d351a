/*
 * Wraps one non-positional audio node and, on each scene update, fades its volume toward a ceiling
 * or down to silence and restarts it when looping. setPlaying starts playback and flags a fade;
 * controlUpdate then moves vol each frame at the SmoothSpeed rate until it reaches maxVol or zero,
 * where the source is paused. updateMaxVol rescales the ceiling from the value given at
 * construction, so coefficients never compound. Timing uses the frame time tpf rather than the
 * clock.
 */
package Controls;

import Logger.LoggerManager;
import Logger.LoggerUser;

import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioNode;
import com.jme3.audio.AudioRenderer;
import com.jme3.audio.AudioSource;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.control.AbstractControl;

import java.util.logging.Level;

/*
    This control has one looping method : controlUpdate(float tpf)
    You can choose to activate or desactivate this method when initialising the instance of this class
    Timing the music with tpf, no overflow issues.
 * 
 */
public class SoundControl extends AbstractControl implements LoggerUser 
{
    private AudioNode n;
    private boolean playing = false;
    private boolean looping = false;

    /**
     * Gates volumeUpdate; it is cleared once the fade reaches zero or the ceiling.
     */
    private boolean needVolUpdate = false;
    private float maxVol = 0.3f;
    /**
     * Base for updateMaxVol: with 0.3 here, coefficient 0.5 gives 0.15 and a later coefficient 2
     * gives 0.6, not 0.3.
     */
    private final float maxVolRef;
    private float vol = 0f;
    private final AudioRenderer audioRenderer;
    
    public enum SmoothSpeed
    {
        FAST(0.5f),
        MEDIUM(0.2f),
        SLOW(0.05f),
        VERY_SLOW(0.015f);
        
        private float spd = 0.5f;
        
        private SmoothSpeed(float spd)
        {
            this.spd = spd;
        }

        public float getSpd()
        {
            return spd;
        }

        
    }
    private SmoothSpeed smoothSpeed = SmoothSpeed.FAST;
    
    private final String pathToSound;


    public SoundControl(AudioRenderer audioRenderer, String path, String name, AssetManager assetManager, boolean looping, float maxVol, SmoothSpeed spd)
    {
        this.pathToSound = path;
        this.enabled = true;
        this.maxVol = maxVol;
        this.maxVolRef = maxVol;
        this.smoothSpeed = spd;
        this.looping = looping;
        this.audioRenderer = audioRenderer;
        
        // The asset key is the path and name joined with no separator added, so path must already
        // end with one.
        n = new AudioNode(assetManager, pathToSound + name, false);
        n.setName(name);
        
        n.setPositional(false);
        n.setDirectional(false);
        n.setReverbEnabled(false);
    }
    

    public void stop()
    {
        this.audioRenderer.stopSource(this.n);
        // vol is left at the ceiling, so a later setPlaying(true) reaches maxVol on its first fade
        // step instead of fading in.
        this.vol = maxVol;
        this.needVolUpdate = false;
        this.playing = false;
    }
    
    
    /**
     * Passing false does not stop the source; it only flags a fade-out, and the source is paused
     * when vol reaches zero.
     */
    public void setPlaying(boolean value)
    {
        this.playing = value;
        this.needVolUpdate = true;

        if(this.playing)
        {
            this.audioRenderer.playSource(this.n);
        }
    }

    
    public void loopUpdate()
    {
        // Only a Stopped source is restarted; a source paused by a finished fade-out is not.
        if(this.n.getStatus() == AudioSource.Status.Stopped && this.looping && this.playing == true)
        {
            this.setPlaying(true);
        }
    }
    
    
    
    public void volumeUpdate(float tpf)
    {
        // Fading out is twice as fast as fading in
        if(!this.playing)
        {
            // With SLOW (0.05) and maxVol 0.3, fading in takes 0.3 / 0.05 = 6 seconds and fading
            // out 3 seconds, whatever the frame rate.
            this.vol -= this.smoothSpeed.getSpd() * tpf * 2;
        } else
        {
            this.vol += this.smoothSpeed.getSpd() * tpf;
        }

        if(this.vol <= 0)
        {
            this.vol = 0f;
            // Pausing rather than stopping keeps loopUpdate from restarting the sound.
            this.audioRenderer.pauseSource(this.n);
            this.needVolUpdate = false;
            // Returning here skips setVolume, so the node keeps its last non-zero volume while
            // paused.
            return;
        } else

        if(this.vol >= this.maxVol)
        {
            this.vol = this.maxVol;
            this.needVolUpdate = false;
        }

        
        this.n.setVolume(vol);
    }
    


    @Override
    public void controlUpdate(float tpf)
    {
        //Update volume
        if(this.needVolUpdate)
        {
            this.volumeUpdate(tpf);
        }

        //looping
        if(this.looping)
        {
            this.loopUpdate();
        }
    }

    public void updateMaxVol(float coef)
    {
        this.setMaxVol(this.maxVolRef * coef);
        this.needVolUpdate = true;
    }
    
    
    @Override
    protected void controlRender(RenderManager rm, ViewPort vp)
    {
    }
    
    
    

    //GETTERS & SETTERS
    public AudioNode getN()
    {
        return n;
    }

    public void setN(AudioNode n)
    {
        this.n = n;
    }

    public float getMaxVol()
    {
        return maxVol;
    }

    public void setMaxVol(float maxVol)
    {
        this.maxVol = maxVol;
    }

    public float getVol()
    {
        return vol;
    }

    public void setVol(float vol)
    {
        this.vol = vol;
    }

    public SmoothSpeed getSmoothSpeed()
    {
        return smoothSpeed;
    }

    public void setSmoothSpeed(SmoothSpeed smoothSpeed)
    {
        this.smoothSpeed = smoothSpeed;
    }

    public float getMaxVolRef()
    {
        return maxVolRef;
    }

    public boolean isPlaying()
    {
        return playing;
    }
    
    
    public void tl(Object o)
    {
        this.tl(o, Level.FINEST);
    }

    @Override
    public void tl(Object o, Level lvl)
    {
        LoggerManager.tl(o, lvl);
    }
}
