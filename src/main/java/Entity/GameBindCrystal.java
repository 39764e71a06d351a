/*
 * A bind point that records a player's location for binding. On clients it attaches a "Bind_open"
 * sound clip; on interaction it runs the shared animation and, for players only, saves their bind
 * location and plays a "Bind" effect at their position. Forced interaction does nothing.
 */
package Entity;

import Main.Storage;

import Manager.GameManager;

import com.jme3.asset.AssetManager;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Box;

public class GameBindCrystal extends AbstractGameWorldObject {

    public GameBindCrystal(String name, String modelName, AssetManager assetManager) {
        super(name, modelName, assetManager);

        // Stores ObjectClassId.BIND's ordinal, 5.
        objectClassId = (byte) ObjectClassId.BIND.ordinal();

        // Audio is set up only on clients; elsewhere the control has no sound clip attached by
        // this constructor.
        if (GameManager.isClient) {
            customControl.setAudio(Storage.getSoundsManager().getRegSound("Bind_open").clone());
            model.attachChild(customControl.getAudio());
        }
    }

    public GameBindCrystal(AssetManager assetManager) {
        this("Bind", "Bind/Bind", assetManager);
    }

    @Override
    public void interactWith(GameCharacter asker) {
        super.interactWith(asker);

        // Non-player characters get the animation only, with no bind location saved and no effect.
        if (asker instanceof Player) {
            ((Player) asker).copyLocForBind();
            Storage.getWorldManager()
                    .runSafeFX("Bind", Storage.getWorldManager().getWorldNode(), asker.getLoc());
        }
    }

    @Override
    public void forceInteract(boolean playsound) {
        //Nothing to do
    }

    @Override
    public void createCapsuleGeometry() {
        yOffSet = 3.7f;
        // Box takes half extents, so the box is 2.5 by 7.5 by 7.5, and yOffSet 3.7 lifts it nearly
        // its full half height.
        selectBox = new Geometry(name, new Box(1.25f, 3.75f, 3.75f));
        selectBox.setMaterial(mat);

    }

}
