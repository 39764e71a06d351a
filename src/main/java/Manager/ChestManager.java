/*
 * Holds a chest's gold and rebuilds its items from a saved SavableChest. Each saved item is
 * dispatched by its type to the matching instance factory before being added. Every gold change
 * notifies observers with the new total.
 */
package Manager;

import Entity.GameCharacter;

import Item.ConsommableItem;
import Item.ModifierItem;
import Item.QuestItem;
import Item.Stuff;

import Serialization.SavableChest;
import Serialization.SavableConsommable;
import Serialization.SavableItem;
import Serialization.SavableModifier;
import Serialization.SavableQuestItem;
import Serialization.SavableStuff;

import java.util.logging.Level;

public class ChestManager extends AbstractItemManager {

    protected int gold;

    public ChestManager(int minIndex, int maxIndex) {
        super(minIndex, maxIndex);
    }

    /**
     * The owner is set even when chest is null, and in that case gold and items are left
     * untouched. Quest items are restored only when restoreQuestItem is true; otherwise they fall
     * to the last branch and are logged and dropped, like items of an unrecognised type.
     */
    public void setWith(GameCharacter owner, SavableChest chest, boolean restoreQuestItem) {
        this.owner = owner;

        if (chest == null) {
            return;
        }

        setGold(chest.getGold());

        for (SavableItem item : chest.getInventory()) {

            if (item instanceof SavableStuff) {
                SavableStuff s = (SavableStuff) item;
                Stuff stuff = getStuffInstance(s);
                // A null stuff instance is logged and skipped instead of being added.
                if (stuff != null) {
                    add(stuff);
                } else {
                    tl("setWith() : savableItem error : " + item);
                }
            } else if (item instanceof SavableModifier) {
                ModifierItem m = getModifierInstance((SavableModifier) item);
                add(m);
            } else if (item instanceof SavableConsommable) {
                ConsommableItem m = getConsommableInstance((SavableConsommable) item);
                add(m);
            } else if (item instanceof SavableQuestItem && restoreQuestItem) {
                QuestItem m = getQuestItemInstance((SavableQuestItem) item);
                add(m);
            } else {
                tl("setWith() : savableItem error : " + item, Level.WARNING);
            }
        }
    }

    public void addGold(int gold) {
        this.gold += gold;
        setChanged();
        notifyObservers(this.gold);
    }

    /**
     * There is no range check: subtracting more than the balance leaves gold negative, e.g. 10
     * minus 15 gives -5.
     */
    public void substractGold(int gold) {
        this.gold -= gold;
        setChanged();
        notifyObservers(this.gold);
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
        setChanged();
        notifyObservers(this.gold);
    }

    @Override
    public SavableChest getSavableInventory() {
        return new SavableChest(this);
    }

}
