/*
 * Observable that passes a ZonePortal to every registered observer. setChanged must come first, or
 * notifyObservers sends nothing.
 */
package Trigger;

import java.util.Observable;

class ZonePortalNotifier extends Observable {

    public void notifyScreenController(ZonePortal zp) {
        setChanged();
        notifyObservers(zp);
    }
}
