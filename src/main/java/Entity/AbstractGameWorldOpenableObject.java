/*
 * Adds open and broken state, a key type and a key serial to world objects that can be opened.
 * forceInteract opens the object once, enables it and plays the animation, and it turns off
 * collision when the object is set to act as an obstacle.
 */
package Entity;

import Enum.KeyTypeEnum;

import com.jme3.asset.AssetManager;

public abstract class AbstractGameWorldOpenableObject extends AbstractGameWorldObject {

    protected boolean open = false;
    protected boolean broken = false;

    protected final KeyTypeEnum typeEnum;
    protected final int keySerial;
    /**
     * Fixed at construction; forceInteract reads it to decide whether the capsule's collision is
     * switched off.
     */
    protected final boolean actAsObstacle;//If true, set object as obstacle, if false let parent define obstacle behaviours

    public AbstractGameWorldOpenableObject(String name, String modelName, AssetManager assetManager, int keySerial, KeyTypeEnum typeEnum, boolean obstacle) {
        super(name, modelName, assetManager);

        this.keySerial = keySerial;
        this.typeEnum = typeEnum;
        this.actAsObstacle = obstacle;
    }

    /**
     * Shortcut that always plays the opening sound.
     */
    public void forceInteract() {
        forceInteract(true);
    }

    @Override
    public void forceInteract(boolean playSound) {
        if (!isOpen()) {
            setOpen(true);
            setEnabled(true);
            customControl.interact(playSound);
        }
        // Runs even if the object was already open, and only when createPhy has produced a
        // capsule.
        if (isActAsObstacle() && capsule != null) {
            capsule.setEnabled(false);
        }
    }

    /**
     * Whether a key is needed depends only on the key type, not on keySerial.
     */
    public boolean isNeedKey() {
        return typeEnum.isNeedKey();
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public KeyTypeEnum getTypeEnum() {
        return typeEnum;
    }

    public int getKeySerial() {
        return keySerial;
    }

    public boolean isActAsObstacle() {
        return actAsObstacle;
    }

    public boolean isBroken() {
        return broken;
    }

}
