/*
 * A lootable container used for both chests and weapon racks, depending on whether its name
 * contains "Rack". Opening a chest that needs a key, unless it is a rack, consumes the player's
 * key with this chest's serial; open containers move items from itemList into the player's
 * inventory through pick. When pick finds the queue empty, it first fills it with random loot
 * scaled by the tier at the chest's height. Pick stops at a full inventory, keeping the remaining
 * count in the player's opened-chest map, and disables the chest only once the queue is drained.
 */
package Entity;

import CustomListener.CustomStateEvent;
import CustomListener.ObservableObject;

import Enum.KeyTypeEnum;
import Enum.QuestEventEnum;
import Enum.QuestItemEnum;
import Enum.StuffEnum;

import Item.AbstractItem;
import Item.QuestItem;

import Logger.LoggerManager;

import Main.Storage;

import Manager.AbstractItemManager;
import Manager.GameManager;

import com.jme3.asset.AssetManager;
import com.jme3.effect.ParticleEmitter;
import com.jme3.math.FastMath;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

public final class GameChest extends AbstractGameWorldOpenableObject {

    /**
     * The queue passed to the constructor is used directly; the broken-crate constructor passes
     * null.
     */
    private final ConcurrentLinkedQueue<AbstractItem> itemList;
    private ParticleEmitter emitter;
    /**
     * When true, generate adds a single QuestItem for questItemEnum instead of random loot.
     */
    private boolean containsArtefact;
    private QuestItemEnum questItemEnum;
    private QuestEventEnum questEventEnum;

    public GameChest(String name, String modelName, AssetManager assetManager, int keySerial, KeyTypeEnum typeEnum, ConcurrentLinkedQueue<AbstractItem> itemList, boolean broken) {
        // actAsObstacle is false, so the inherited forceInteract(boolean) never disables the
        // capsule.
        super(name, modelName, assetManager, keySerial, typeEnum, false);

        shared = false;
        this.itemList = itemList;
        this.broken = broken;

        // A name containing "Rack" selects RACK (4), otherwise CHEST (0); the same name test
        // drives key checks and box size.
        if (name.contains("Rack")) {
            objectClassId = (byte) ObjectClassId.RACK.ordinal();
        } else {
            objectClassId = (byte) ObjectClassId.CHEST.ordinal();
        }

        // A broken chest starts open and disabled, with no audio or observable; the audio and
        // observable are created only for intact chests on clients.
        if (broken) {
            open = true;
            setEnabled(false);
        } else if (GameManager.isClient) {
            customControl.setAudio(Storage.getSoundsManager().getRegSound("Chest_open").clone());
            model.attachChild(customControl.getAudio());
            observable = new ObservableObject(name);
        }
    }

    public GameChest(String name, AssetManager assetManager, int keySerial, KeyTypeEnum typeEnum) {
        this(name, "Chest/Chest_" + typeEnum.name(), assetManager, keySerial, typeEnum, new ConcurrentLinkedQueue<>(), false);
    }

    public GameChest(String name, AssetManager assetManager, KeyTypeEnum typeEnum) {
        // The key serial is the key type's ordinal, so all chests of one type open with the same
        // key serial.
        this(name, "Chest/Chest_" + typeEnum.name(), assetManager, typeEnum.ordinal(), typeEnum, new ConcurrentLinkedQueue<>(), false);
    }

    public GameChest(String name, AssetManager assetManager) {
        // Picks each KeyTypeEnum constant with equal chance.
        this(name, assetManager, KeyTypeEnum.values()[(int) Math.floor(Math.random() * KeyTypeEnum.values().length)]);
    }

    public GameChest(AssetManager assetManager) {
        // The name is built before the Entity_2 constructor increments nbInstance, so the number
        // in it matches this object's instanceId, for example "broken_chest 20003".
        this("broken_chest " + nbInstance, "Crate/Crate", assetManager, 0, KeyTypeEnum.COMMON, null, true);
    }

    public GameChest(AssetManager assetManager, KeyTypeEnum typeEnum) {
        this(typeEnum.name() + " chest " + nbInstance, "Chest/Chest_" + typeEnum.name(), assetManager, typeEnum.ordinal(), typeEnum, new ConcurrentLinkedQueue<>(), false);
    }

    @Override
    public <T> void notifyEventObserver(CustomStateEvent<T> event) {
        // Forwards to questItemEnum, which must have been set through setQuestItemEnum.
        questItemEnum.fireEventNotify(event);
    }

    @Override
    public void interactWith(GameCharacter asker) {
        // Assumes the asker is a Player; any other character makes the cast throw
        // ClassCastException.
        Player p = (Player) asker;
        // An already opened chest only hands out loot while it is still enabled, meaning items
        // were left behind earlier.
        if (isOpen()) {
            if (isEnabled()) {
                pick(p);
            }
        } else if (isNeedKey() && !name.contains("Rack")) {
            // The chest opens only if consumeKey succeeds for this keySerial; otherwise it stays
            // closed and the player gets an error message.
            setOpen(p.getRessource().consumeKey(getKeySerial()));
            if (isOpen()) {
                super.interactWith(asker);
                setEnabled(true);
                pick(p);
            } else {
                tl("You need a key to open this treasure chest !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
            }
        } else {
            // Racks and chests whose key type needs no key open freely.
            setOpen(true);
            super.interactWith(asker);
            setEnabled(true);
            pick(p);
        }
    }

    /**
     * Opens silently without calling setEnabled; this overrides the inherited no-argument version,
     * which would enable the chest and play sound.
     */
    @Override
    public void forceInteract() {
        if (!isOpen()) {
            setOpen(true);
            customControl.interact(false);
        }
    }

    @Override
    public void createCapsuleGeometry() {
        float x = 0, y = 0, z = 0;
        if (name.contains("Rack")) {
            x = 1f;
            y = .8f;
            z = .8f;
        } else {
            // Only ordinals 0 to 2 have sizes; any other ordinal leaves x, y and z at 0, which
            // gives a zero-size box.
            switch (typeEnum.ordinal()) {
                case 0:
                    x = .5f;
                    y = .4f;
                    z = .4f;
                    break;
                case 1:
                    x = .75f;
                    y = .6f;
                    z = .6f;
                    break;
                case 2:
                    x = 1f;
                    y = .8f;
                    z = .8f;
                    break;
                default:
                    break;
            }
        }
        // yOffSet equals the half height, so the box's bottom sits at the model origin; ordinal 1
        // gives half extents .75, .6, .6 and yOffSet .6.
        yOffSet = y;
        selectBox = new Geometry(name, new Box(x, y, z));
        selectBox.setMaterial(mat);
    }

    @Override
    public void createPhy() {
        super.createPhy();

        // Applied after the parent has built the collision shape and positioned the box; it undoes
        // the mesh scale on the hidden child box, so a mesh scale of 0.5 scales the box by 2.
        selectBox.scale(1 / meshModel.getLocalScale().x, 1 / meshModel.getLocalScale().y, 1 / meshModel.getLocalScale().z);
    }

    @Override
    public String toString() {
        // Reports gameId, which is separate from the objectId returned by getId.
        return "LootableChest [id=" + gameId + ", open=" + open + ", typeEnum=" + typeEnum + ", keySerial=" + keySerial + ", itemList=" + itemList + "]";
    }

    public final void generate(int lvl, int count) {
        if (isContainsArtefact()) {
            itemList.add(new QuestItem(questItemEnum));
        } else {
            AbstractItem s;
            // The loot tier comes from the chest's current height, not from the lvl argument.
            int tier = GameManager.getInstanceTierFromY(getLoc().y);

            for (int i = 0; i < count; i++) {
                if (objectClassId == (byte) AbstractGameWorldObject.ObjectClassId.RACK.ordinal()) {
                    // Item level is random between minLvl + (ordinal + 1) * 3 and maxLvl; with
                    // ordinal 2, minLvl 10 and maxLvl 20 it falls between 19 and 20.
                    s = AbstractItemManager.genWeapon(StuffEnum.getRandomWeapon(), null, typeEnum.ordinal(),
                            FastMath.nextRandomInt(
                                    (int) GameManager.getMinLvl(tier, GameManager.GAME_DIFFICULTY) + (typeEnum.ordinal() + 1) * 3,
                                    (int) GameManager.getMaxLvl(tier, GameManager.GAME_DIFFICULTY)
                            ));
                } else {
                    s = AbstractItemManager.genLoot(null, typeEnum.ordinal(),
                            FastMath.nextRandomInt(
                                    (int) GameManager.getMinLvl(tier, GameManager.GAME_DIFFICULTY) + (typeEnum.ordinal() + 1) * 3,
                                    (int) GameManager.getMaxLvl(tier, GameManager.GAME_DIFFICULTY)
                            ));
                }
                itemList.add(s);
            }
        }
    }

    public void pick(Player p) {
        // A chest with an empty queue generates getObjectCount new items on every pick.
        if (itemList.isEmpty()) {//Loot is randomly generated when the chest is empty
            generate(p.getLvl(), getObjectCount());
        }
        while (!itemList.isEmpty()) {
            if (p.getItemManager().isFull()) {
                // Stores the number of items left under this chest's id before stopping, so the
                // chest stays enabled and a later interaction resumes where this one stopped.
                p.getOpenedChest().put(getId(), itemList.size());//store chest update
                tl("Your inventory is full !", Level.INFO, LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                return;
            } else {
                AbstractItem loot = itemList.poll();
                p.getItemManager().add(loot);
                // Example: three items and room for one leaves the map at 2 when the loop hits the
                // full inventory and returns.
                p.getOpenedChest().put(getId(), itemList.size());//store chest update
                tl("You found " + loot.getDisplayName() + " !", Level.INFO, LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());
            }
        }
        // Reached only once every item has been taken.
        setEnabled(false);
    }

    public QuestItemEnum getQuestItemEnum() {
        return questItemEnum;
    }

    public void setQuestItemEnum(QuestItemEnum questItemEnum) {
        this.questItemEnum = questItemEnum;
    }

    public QuestEventEnum getQuestEventEnum() {
        return questEventEnum;
    }

    public void setQuestEventEnum(QuestEventEnum questEventEnum) {
        this.questEventEnum = questEventEnum;
    }

    public boolean isContainsArtefact() {
        return containsArtefact;
    }

    public void setContainsArtefact(boolean containsArtefact) {
        this.containsArtefact = containsArtefact;
    }

    /**
     * Also toggles the animation control and, if an emitter is set, detaches it or reattaches it
     * under meshModel's "Emitter" child, which must be a Node.
     */
    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        customControl.setEnabled(value);
        if (emitter != null) {
            emitter.setEnabled(value);
            if (!value) {
                emitter.removeFromParent();
            } else {
                ((Node) meshModel.getChild("Emitter")).attachChild(emitter);
            }
        }
    }

    /**
     * Built from the key type and id, for example "COMMON_Chest#10004", while the name field still
     * holds the name the "Rack" checks use.
     */
    @Override
    public String getName() {
        return typeEnum.name() + "_Chest#" + getId();
    }

    /**
     * Check if GameChest is empty
     *
     * @return true if itemList is empty
     */
    public boolean isEmpty() {
        return getItemList().isEmpty();//No item to be picked
    }

    /**
     * Racks always yield a single weapon; chests use the count set by their key type.
     */
    public final int getObjectCount() {
        if (objectClassId == ObjectClassId.RACK.ordinal()) {
            return 1;
        }
        return typeEnum.getObjectCount();
    }

    public ConcurrentLinkedQueue<AbstractItem> getItemList() {
        return itemList;
    }

}
