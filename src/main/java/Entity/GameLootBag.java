/*
 * A loot container that holds items in a concurrent queue and moves them into a player's inventory
 * when interacted with. It is not an obstacle, not shared and has no physics body. pick drains the
 * queue until it is empty or the inventory fills. Only a bag emptied by pick is disabled, which
 * also detaches its model from the scene.
 */
package Entity;

import Enum.KeyTypeEnum;

import Item.AbstractItem;

import Logger.LoggerManager;

import com.jme3.asset.AssetManager;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Box;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

public class GameLootBag extends AbstractGameWorldOpenableObject {

	private final ConcurrentLinkedQueue<AbstractItem> itemList;

	public GameLootBag(final AssetManager assetManager, final AbstractItem ... itemList) {
		// The default bag has key serial 0 and a null key type.
		this("Bag", "Bag/Bag", assetManager, 0, null, false, itemList);
	}

	public GameLootBag(final String name, final String modelName,
			final AssetManager assetManager, final int keySerial, final KeyTypeEnum typeEnum, final boolean obstacle, final AbstractItem... itemList) {
		super(name, modelName, assetManager, keySerial, typeEnum, obstacle);
		shared = false;
		this.itemList = new ConcurrentLinkedQueue<>();
		// With no varargs items, the bag starts with an empty queue.
		this.itemList.addAll(Arrays.asList(itemList));
		this.broken = false;
		objectClassId = (byte) ObjectClassId.BAG.ordinal();
	}

	@Override
	public void interactWith(final GameCharacter asker) {
		// A non-Player asker makes this cast throw ClassCastException before anything opens.
		final Player p = (Player) asker;
		// The order is open, run the base handling, re-enable, then hand the items over.
		setOpen(true);
		super.interactWith(asker);
		setEnabled(true);
		pick(p);
	}
	
	@Override
	public void forceInteract() {
		// This only opens the bag, and does nothing if it is already open.
		if (!isOpen()) {
			setOpen(true);
		}
	}
	
	@Override
	public void createCapsuleGeometry() {
		final float x = 0.125f;
		final float y = 0.1f;
		final float z = 0.1f;
		// Half-extents 0.125, 0.1 and 0.1 give a box 0.25 by 0.2 by 0.2, and the offset is half
		// its height.
		yOffSet = y;
		selectBox = new Geometry(name, new Box(x,y,z));
		selectBox.setMaterial(mat);
	}
	
	@Override
	public void createPhy() {}

	@Override
	public String toString() {
		return "GameLootBag [itemList=" + itemList + "]";
	}

	public void pick(final Player p) {
		// An already empty bag returns here and stays enabled, unlike one emptied below.
		if (itemList.isEmpty()) {
			return;
		}
		while (!itemList.isEmpty()) {
			// Fullness is checked before each poll, so with 3 items and room for 2, two move over
			// and one stays in an enabled bag.
			if (p.getItemManager().isFull()) {
				tl("Your inventory is full !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
				return;
			}
			final AbstractItem loot = itemList.poll();
			p.getItemManager().add(loot);
			tl("You found "+loot.getDisplayName()+" !", Level.INFO, LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());
		}
		setEnabled(false);
	}
	
	@Override
	public void setEnabled(final boolean value) {
		super.setEnabled(value);
		if (!value) {
			// Only disabling detaches the model, and enabling again does not reattach it here.
			model.removeFromParent();
		}
	}
	
	@Override
	public String getName() {
		// The name comes from the id, for example "lootBag#7".
		return "lootBag#"+getId();
	}
	
	public boolean isEmpty() {
		return getItemList().isEmpty();
	}

	/**
	 * The live queue is returned, so changes made by callers change the bag's contents.
	 */
	public ConcurrentLinkedQueue<AbstractItem> getItemList() {
		return itemList;
	}

}
