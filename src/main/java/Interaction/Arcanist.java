/*
 * Interaction that opens the arcanist window in the HUD at the user's location. Only the
 * two-character use overload works and returns 0 whether or not a GUI exists; fireCD and every
 * other use overload throw UnsupportedOperationException.
 */
package Interaction;

import Entity.Entity_2;
import Entity.GameCharacter;

import Main.Storage;

import Requests.ActionRequest;

public class Arcanist extends Interaction_2 {

    @Override
    public Byte use(GameCharacter user, GameCharacter asker) {
        // With no GUI manager nothing happens and, unlike ActionDialog, nothing is logged.
        if (Storage.getNiftyManager() != null) {
            Storage.getNiftyManager().hudScreenController.arcanist(user.getLoc());
        }
        return (byte) 0;
    }

    public void fireCD() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Byte use(GameCharacter user, GameCharacter asker, ActionRequest ar) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Byte use(Class<? extends Entity_2> user, GameCharacter asker) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public <H> Byte use(H user, GameCharacter asker) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
