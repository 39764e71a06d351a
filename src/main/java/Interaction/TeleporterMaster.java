/*
 * Interaction that, on the two-character use, opens the teleporter screen at the user's location
 * when a Nifty manager exists, and returns 0 in both cases. fireCD and every other use overload
 * throw UnsupportedOperationException, so callers must go through that one overload.
 */
package Interaction;

import Entity.Entity_2;
import Entity.GameCharacter;

import Main.Storage;

import Requests.ActionRequest;

public class TeleporterMaster extends Interaction_2 {

  @Override
  public void fireCD() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public Byte use(GameCharacter user, GameCharacter asker, ActionRequest ar) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public <H> Byte use(H user, GameCharacter asker) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public Byte use(GameCharacter user, GameCharacter asker) {
    if (Storage.getNiftyManager() != null) {
      Storage.getNiftyManager().hudScreenController.teleporter(user.getLoc());
    }
    return 0;
  }

  @Override
  public Byte use(Class<? extends Entity_2> user, GameCharacter asker) {
    throw new UnsupportedOperationException("Not supported yet.");
  }
}
