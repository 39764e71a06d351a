/*
 * Interaction that opens a dialog in the HUD, carrying the text and NPC type taken from an
 * ActionDialogEnum. The two working use overloads pass either the character or a world object's
 * location, name and interaction to the HUD screen controller when a GUI manager exists, and log a
 * warning otherwise; both return 0 either way. The other use overloads and fireCD throw
 * UnsupportedOperationException.
 */
package Interaction;

import Entity.AbstractGameWorldObject;
import Entity.Entity_2;
import Entity.GameCharacter;

import Enum.ActionDialogEnum;
import Enum.NpcEnum;

import Main.Storage;

import Requests.ActionRequest;

import java.util.logging.Level;

public class ActionDialog extends Interaction_2 {

    private static final long serialVersionUID = 1l;

    private String text;
    private NpcEnum.NpcTypeEnum npcType;

    private ActionDialogEnum actionDialogEnum;

    public ActionDialog() {
        // Kept when no enum, or a null enum, is supplied.
        this.text = "Dialog not implemented yet !!";
    }

    /**
     * Text and NPC type come from the enum; a null enum keeps the placeholder text and leaves the
     * NPC type null.
     */
    public ActionDialog(String name, ActionDialogEnum dialog) {
        this();
        this.name = name;
        this.actionDialogEnum = dialog;
        if (dialog != null) {
            this.text = dialog.getText();
            this.npcType = dialog.getNpc();
        }
        tl("constructor() : new Entity created, nbInstance = " + instanceId, Level.FINEST);
    }

    /**
     * The enum constant's name becomes the interaction name, so dialog must not be null here.
     */
    public ActionDialog(ActionDialogEnum dialog) {
        this(dialog.name(), dialog);
    }

    @Override
    public Byte use(GameCharacter user, GameCharacter asker) {
        if (Storage.getNiftyManager() != null) {
            Storage.getNiftyManager().hudScreenController.dialog(user);
        } else {
            tl("use() : no GUI detected !", Level.WARNING);
        }
        return (byte) 0;
    }

    @Override
    public <H> Byte use(H user, GameCharacter asker) {
        if (Storage.getNiftyManager() != null) {
            AbstractGameWorldObject gwo = (AbstractGameWorldObject) user;
            Storage.getNiftyManager().hudScreenController.dialog(gwo.getLoc(), gwo.getName(), gwo.getInteraction());
        } else {
            tl("use() : no GUI detected !", Level.WARNING);
        }
        return (byte) 0;
    }

    @Override
    public String printMe(Object... param) {
        return "ActionDialog [text=" + text + ", npcType=" + npcType + ", id=" + this.getId() + ", name=" + name + "]";
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public NpcEnum.NpcTypeEnum getNpcType() {
        return npcType;
    }

    public void setNpcType(NpcEnum.NpcTypeEnum npcType) {
        this.npcType = npcType;
    }

    public ActionDialogEnum getActionDialogEnum() {
        return actionDialogEnum;
    }

    public void setActionDialogEnum(ActionDialogEnum actionDialogEnum) {
        this.actionDialogEnum = actionDialogEnum;
    }

    public Byte use(GameCharacter user, GameCharacter asker, ActionRequest ar) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Byte use(Class<? extends Entity_2> user, GameCharacter asker) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void fireCD() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
