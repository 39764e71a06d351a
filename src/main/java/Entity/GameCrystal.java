/*
 * A world crystal whose interaction behaviour comes from a supplied Interaction_2 rather than from
 * its own code. The shorter constructors chain into the full one, which stores that interaction
 * and tags the object with the CRYSTAL class id. The constructor without an interaction takes the
 * one from NpcEnum.Crystal.getIntertaction(). Selection uses a tall cylinder instead of the base
 * geometry.
 */
package Entity;

import Enum.NpcEnum;

import Interaction.Interaction_2;

import com.jme3.asset.AssetManager;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Cylinder;

public class GameCrystal extends AbstractGameWorldObject {

	public GameCrystal(final String name, final String modelName, final AssetManager assetManager, final Interaction_2 interaction) {
		super(name, modelName, assetManager);
		this.interaction = interaction;
		objectClassId = (byte) ObjectClassId.CRYSTAL.ordinal();
	}

	public GameCrystal(final AssetManager assetManager, final Interaction_2 interaction) {
		this("Crystal", "Crystal/Crystal", assetManager, interaction);
	}
	
	public GameCrystal(final AssetManager assetManager) {
		this("Crystal", "Crystal/Crystal", assetManager, NpcEnum.Crystal.getIntertaction());
	}

	@Override
	public void interactWith(final GameCharacter asker) {
		super.interactWith(asker);
		// The base handling runs first, then the interaction gets both this crystal and the asking
		// character.
		interaction.use(this, asker);
	}
	
	@Override
	public void forceInteract(final boolean playSound) {}

	@Override
	public void createCapsuleGeometry() {
		yOffSet = 11.0f;
		// The jME Cylinder takes 16 axis samples, 16 radial samples, radius 4 and height 30.
		selectBox = new Geometry(name, new Cylinder(16, 16, 4.0f, 30.0f));
		selectBox.setMaterial(mat);
	}
}
