package Manager;

import CustomListener.AbstractListenerEvent;
import CustomListener.CustomStateEvent;
import CustomListener.ListenerLink;
import CustomListener.StateObserver;

import Logger.LoggerManager;
import Logger.LoggerUser;

import com.jme3.math.FastMath;

import de.lessvoid.nifty.tools.Color;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * A generic EventManager that can generate CustomStateEvent from
 * Observable object. It use a ListenerLink to store all the
 * ListenerInterface before dispatching them when an event is Observed.
 *
 * @param <ListKey> The key that let you retrieve a concrete list of Observable.
 * @param <Key> The key of your StateObserver listener
 * @param <T> The Class that implement Observable for this EventManager
 * @see CustomListener.ListenerLink
 */
public class EventManager<ListKey, Key, T extends StateObserver.ObserverUser<StateObserver<Key>, Key>> implements Observer, ListenerLink.ListenerLinkUser, LoggerUser {

    /**
     * Map that link a listKey to a concrete list of Observable.
     */
    protected ConcurrentHashMap<ListKey, T> objectList;
    /**
     * Debug flag.
     */
    private static boolean DEBUG = true;
    /**
     * The name of this event manager.
     */
    private final String name;
    /**
     * The listener link assigned to this EventManager.
     */
    private ListenerLink listenerLink;

    /**
     * Instantiate this object with a name assigned to it
     * and a new listener link.
     *
     * @param name the name to assign to this EventManager.
     */
    public EventManager(String name) {
        // The initial capacity lets about a thousand objects be stored before the table has to
        // grow.
        objectList = new ConcurrentHashMap<ListKey, T>(1000);
        this.name = name;
        // The link is created here, so fireEvent, addListener and removeListener can be called
        // right after construction. Calling iniListenerLink again replaces the link and drops
        // every listener added so far.
        iniListenerLink();
    }

    /**
     * Instantiate a ListenerLink object for this EventManager
     */
    public final void iniListenerLink() {
        this.listenerLink = new ListenerLink();
    }

    /**
     * Method called by ListenerLinkUser.
     *
     * @param <L>
     * @param event
     */
    @Override
    public <L> void fireEvent(AbstractListenerEvent<L> event) {
        listenerLink.fireListenerEvent(event);
    }

    /**
     * Method called by ListenerLinkUser.
     *
     * @param listener
     */
    @Override
    public void addListener(ListenerLink.ListenerInterface listener) {
        listenerLink.addListener(listener);
    }

    /**
     * Method called by ListenerLinkUser.
     *
     * @param listener
     */
    @Override
    public void removeListener(ListenerLink.ListenerInterface listener) {
        listenerLink.removeListener(listener);
    }

    /**
     * Method called when an Observable is notified.
     *
     * @param something the Observable
     * @param info the CustomStateEvent to be dispatched
     * @see Observer
     * @see CustomStateEvent
     */
    @Override
    public void update(Observable something, Object info) {
        // Every observed object must pass a CustomStateEvent to notifyObservers. Any other
        // argument, or none, throws ClassCastException here.
        CustomStateEvent event = (CustomStateEvent) info;
        tl("update() : recieved event " + event);
        listenerLink.fireListenerEvent(event);
    }

    /**
     * Method called when you need to refresh the Observable list.<br/>
     * Not used by default.<br/>
     * You can inherit this method to implement this step.
     */
    public void updateObjectList() {
    }

    /**
     * Link an Observable object to this EventManager.
     *
     * @param o the Observable to observe.
     */
    public void observeObject(T o) {
        // This manager observes the Observable returned by getObserver(), not o itself.
        // java.util.Observable ignores an observer it already holds, so observing the same object
        // twice does not double the events.
        registerMeAsObserver(o.getObserver());
    }

    /**
     * Link this EventManager to an Observable object
     *
     * @param obs the Observable
     */
    private void registerMeAsObserver(Observable obs) {
        obs.addObserver(this);
    }

    /**
     * Add an Observable to internal list and link them
     * with this EventManager.
     *
     * @param key the key associated to the Observable
     * @param o the Observable to add.
     */
    public void registerObject(ListKey key, T o) {
        // The object is stored first and observed second. An object already stored under the same
        // key is replaced in the map, but this manager keeps observing it.
        addObject(key, o);
        observeObject(o);
    }

    /**
     * Add an Observable to internal list.
     *
     * @param key the key associated to the Observable
     * @param o the Observable to add.
     */
    public void addObject(ListKey key, T o) {
        objectList.put(key, o);
    }

    /**
     * Reset the internal Observable list to this EventManager.
     */
    public void resetObserverObjectList() {
        // Objects stay in the map; only their link to this manager is removed.
        for (T o : objectList.values()) {
            resetObserverObject(o);
        }
    }

    /**
     * Reset the Observable object associated with the key
     * given to this EventManager for future purge.
     *
     * @param key the key associated to the Observable
     */
    public void resetObserverObject(ListKey key) {
        // ConcurrentHashMap holds no null values, so null here means the key is absent.
        if (objectList.get(key) != null) {
            resetObserverObject(objectList.get(key));
        }
    }

    /**
     * Reset a specified Observable to this EventManager for future
     * purge.
     *
     * @param o the Observable
     */
    public void resetObserverObject(T o) {
        o.getObserver().deleteObserver(this);
    }

    /**
     * Remove an Observable from the internal list and
     * call the {@link #resetObserverObject(java.lang.Object) }
     * method for the same argument.
     *
     * @param key the key associated to the Observable
     */
    public void removeObject(ListKey key) {
        // The key must be present. Observation is dropped before the map entry is removed, because
        // after removal the object can no longer be found by its key.
        resetObserverObject(objectList.get(key));
        objectList.remove(key);
    }

    /**
     * Return the String representation of a specific Observable.
     *
     * @param key the key associated to the Observable.
     * @return the String representation of a specific Observable.
     */
    public String printObject(ListKey key) {
        // The key must be present.
        return objectList.get(key).toString();
    }

    /**
     * Link this EventManager to a GUI controller System
     *
     * @param listener the listener
     */
    public void linkToGUI(ListenerLink.ListenerInterface listener) {
        getListenerLink().addListener(listener);
    }

    public T getRandomObject(ArrayList<T> list) {
        // FastMath.nextRandomInt includes both bounds, so a list of 3 gives an index from 0 to 2.
        // The list must not be empty.
        return list.get(FastMath.nextRandomInt(0, list.size() - 1));
    }

    public T getRandomObject(final Class<T> clazz) {
        // clazz supplies the runtime element type that a generic array needs. At least one object
        // must be stored, or the array size is negative. The given array is always shorter than
        // the map, so toArray returns a new array sized to hold every value.
        T[] store = (T[]) Array.newInstance(clazz, this.getObjectList().size() - 1);
        store = objectList.values().toArray(store);
        ArrayList<T> a = new ArrayList<>();
        for (T t : store) {
            a.add(t);
        }
        return getRandomObject(a);
    }

    public T getRandomObjectNotLike(final Class<T> clazz, final T object) {
        T[] store = (T[]) Array.newInstance(clazz, this.getObjectList().size() - 1);
        store = objectList.values().toArray(store);
        ArrayList<T> a = new ArrayList<>();
        for (T t : store) {
            // Every entry equal to object is skipped, not only the first one.
            if (!t.equals(object)) {
                a.add(t);
            }
        }
        if (a.size() > 0) {
            return getRandomObject(a);
        }
        return null;
    }

    public int getNbObject() {
        return objectList.size();
    }

    public ConcurrentHashMap<ListKey, T> getObjectList() {
        return objectList;
    }

    /**
     * This method is dangerous to use !
     *
     * @param objectList
     */
    public void setObjectList(ConcurrentHashMap<ListKey, T> objectList) {
        // Objects in the new map are not observed by this call, and objects in the old map stay
        // observed.
        this.objectList = objectList;
    }

    public T getObject(ListKey key) {
        return objectList.get(key);
    }

    /**
     * @return the name of this EventManager.
     */
    public String getName() {
        return name;
    }

    /**
     * @return the listenerLink
     */
    public ListenerLink getListenerLink() {
        return listenerLink;
    }

    /**
     * Provide the default system.out trace.
     *
     * @param o
     */
    public void tlSys(Object o) {
        System.out.println(o);
    }

    /**
     * General debug trace at FINEST level.
     *
     * @param o
     */
    public void tl(Object o) {
        tl(o, Level.FINEST);
    }

    public void tl(Object o, Level lvl) {
        tl(o, lvl, LoggerManager.LOG_COLOR.DEFAULT_COLOR.getColor());
    }

    public void tl(Object o, Level lvl, Color color) {
        LoggerManager.tl(o, lvl, color);

        //NiftyConsole, send level "CONFIG" message to console.
        if (lvl.equals(Level.CONFIG)) {
            if (NiftyManager.nMod != null) {
                NiftyManager.nMod.displayMsg(o);
            } else {
                // This call logs at FINEST, not CONFIG, so it cannot reach this branch again.
                tl("nmod == null");
            }
        }
    }
}
