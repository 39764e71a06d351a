/*
 * An openable door that is always built as an obstacle with a key serial and key type, is marked
 * shared and carries the DOOR class id. On a client only, it gets its own copy of the "Herse_open"
 * sound attached to its model. Interacting goes straight to forceInteract with sound. That skips
 * the base interactWith and renames the mesh after the base toggle.
 */
package Entity;

import Enum.KeyTypeEnum;

import Main.Storage;

import Manager.GameManager;

import com.jme3.asset.AssetManager;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Box;

public class GameDoor extends AbstractGameWorldOpenableObject {
	public GameDoor(final String name, final String modelName, final AssetManager assetManager, final int keySerial, final KeyTypeEnum typeEnum) {
		super(name, modelName, assetManager, keySerial, typeEnum, true);
		shared = true;
		objectClassId = (byte) ObjectClassId.DOOR.ordinal();
		if (GameManager.isClient) {
			// Cloning the registered sound gives each door its own audio node to attach to its
			// model.
			customControl.setAudio(Storage.getSoundsManager().getRegSound("Herse_open").clone());
			model.attachChild(customControl.getAudio());
		}
	}

	public GameDoor(final AssetManager assetManager) {
		this("Herse", "Herse/Herse", assetManager, 0, KeyTypeEnum.COMMON);
	}

	@Override
	public void interactWith(final GameCharacter asker) {
		// Base interactWith is not called here, so a door interaction always forces the open
		// toggle.
		forceInteract(true);

	}

	@Override
	public void forceInteract(final boolean playSound) {
		super.forceInteract(playSound);
		meshModel.setName(name+"_FX");
	}
	
	@Override
	public void createCapsuleGeometry() {
		yOffSet = 3.7f;
		// Box sizes are half-extents, so the box is 3.6 wide, 7.4 high and 0.6 deep, and yOffSet
		// equals half the height.
		selectBox = new Geometry(name, new Box(1.8f, yOffSet, 0.3f));
		selectBox.setMaterial(mat);
	}
}
