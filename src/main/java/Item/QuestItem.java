/*
 * Represents a quest artefact tied to one QuestItemEnum constant. It is locked against trading,
 * dropping, selling and equipping, but it can be destroyed. Interaction is handed to an
 * ActionDialog, by default the Artefact dialog. Every use overload throws
 * UnsupportedOperationException, and fireCD only logs. Saving hands the enum to SavableQuestItem,
 * and restoring rebuilds the item from that enum's ordinal alone. The dialog and tooltip therefore
 * come back as the defaults rather than any custom values passed to the first constructor.
 */
package Item;

import Entity.Entity_2;
import Entity.GameCharacter;

import Enum.ActionDialogEnum;
import Enum.QuestItemEnum;
import Enum.RankEnum;

import Interaction.ActionDialog;
import Interaction.Interaction_2;

import Requests.ActionRequest;

import Serialization.SavableItem;
import Serialization.SavableQuestItem;

import com.jme3.math.Vector3f;

public class QuestItem extends AbstractItem implements Interaction_2.InteractionUser {

    protected QuestItemEnum questItemEnum;
    protected ActionDialog actionDialog;
    protected String toolTipText;

    public QuestItem(QuestItemEnum questItemEnum, ActionDialog actionDialog, String toolTipText) {
        // The enum constant's name becomes the item name, which getShortName returns. The item
        // gets level 100 and rank CHAOS_BLUE, and printMe shows that level.
        super(questItemEnum.name(), 100, RankEnum.CHAOS_BLUE, 1);
        this.questItemEnum = questItemEnum;
        this.actionDialog = actionDialog;
        this.toolTipText = toolTipText;
        this.tradeLocked = true;
        this.canBeStuffed = false;
        this.canBeDroped = false;
        this.canBeTraded = false;
        this.canBeSold = false;
        this.canBeDestroyed = true;
    }

    public QuestItem(QuestItemEnum questItemEnum) {
        this(questItemEnum, new ActionDialog(ActionDialogEnum.Artefact), questItemEnum.getTooltip());
    }

    public QuestItem(SavableQuestItem savableQuestItem) {
        // This indexes values() by the saved ordinal, so reordering the QuestItemEnum constants
        // changes which item loads. An ordinal out of range throws ArrayIndexOutOfBoundsException.
        this(QuestItemEnum.values()[savableQuestItem.getQuestItemEnumOrdinal()]);
    }

    public void interactWith(GameCharacter asker) {
        // Passes this item to the dialog as its source, together with the character who asked.
        this.actionDialog.use(this, asker);
    }

    @Override
    public String printMe(Object... param) {

        final String spacer = "  ";

        String line0 = this.questItemEnum.getName();
        String line1 = "Artefact" + spacer + "lvl " + this.lvl;
        String line2 = "";
        String line3 = this.toolTipText;

        // The empty line2 leaves a blank line between the level line and the tooltip.
        return line0 + System.lineSeparator()
                + line1 + System.lineSeparator()
                + line2 + System.lineSeparator()
                + line3;
    }

    /**
     * The location is the owner's, so an owner must be set before this is called.
     */
    public Vector3f getLoc() {
        return this.owner.getLoc();
    }

    @Override
    public void fireCD() {
        tl("fireCD() : not implemented yet !");
    }

    @Override
    public Byte use(GameCharacter user, GameCharacter asker, ActionRequest ar) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Byte use(GameCharacter user, GameCharacter asker) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Byte use(Class<? extends Entity_2> user, GameCharacter asker) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public <H> Byte use(H user, GameCharacter asker) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public QuestItemEnum getQuestItemEnum() {
        return questItemEnum;
    }

    public void setQuestItemEnum(QuestItemEnum questItemEnum) {
        this.questItemEnum = questItemEnum;
    }

    @Override
    public int getCost(boolean pvp) {
        return 0;
    }

    @Override
    public String getDisplayName() {
        return this.questItemEnum.getName();
    }

    @Override
    public String getShortName() {
        return this.name;
    }

    @Override
    public String getFormatedIcoName() {
        // The icon key is the enum constant's name in lower case, e.g. a constant KEY gives "key".
        return this.questItemEnum.name().toLowerCase().trim().replaceAll(" ", "_");
    }

    @Override
    public SavableItem getSavableItem() {
        return new SavableQuestItem(this.questItemEnum);
    }
}
