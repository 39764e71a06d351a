/*
 * A world object whose model is scaled to 80 percent and selected through a box. On interaction it
 * runs the base behaviour, then its Primus_Tomb action dialog; forceInteract does nothing.
 */
package Entity;

import Enum.ActionDialogEnum;

import Interaction.ActionDialog;

import com.jme3.asset.AssetManager;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Box;

public class GamePrimus extends AbstractGameWorldObject {

    public GamePrimus(String name, String modelName, AssetManager assetManager) {
        super(name, modelName, assetManager);
        model.scale(0.8f);
        // Stored as the PRIMUS ordinal narrowed to a byte.
        this.objectClassId = (byte) ObjectClassId.PRIMUS.ordinal();
        this.interaction = new ActionDialog(ActionDialogEnum.Primus_Tomb);
    }

    public GamePrimus(AssetManager assetManager) {
        this("Primus", "Primus/Primus", assetManager);
    }

    @Override
    public void createCapsuleGeometry() {
        this.yOffSet = 1.5f;
        // Box takes half extents, so the selection box spans 3.6 by 4 by 7 units and reuses the
        // inherited material.
        selectBox = new Geometry(name, new Box(1.8f, 2f, 3.5f));
        selectBox.setMaterial(mat);
    }

    @Override
    public void interactWith(GameCharacter asker) {
        super.interactWith(asker);
        interaction.use(this, asker);
    }

    @Override
    public void forceInteract(boolean playsound) {
    }
}
