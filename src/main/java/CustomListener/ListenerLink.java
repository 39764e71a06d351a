package CustomListener;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Every listener is stored under the single ListenerInterface class key of a Swing
 * EventListenerList.
 */
public final class ListenerLink {

	// liste des listeners
	private final EventListenerList listeners = new EventListenerList();

	/**
	 * pretty obvious, return the number of listener registered
	 * 
	 * @return
	 */
	public int getListenerCount() {
		// Counts entries of every class, which equals the ListenerInterface count since no other
		// key is ever added.
		return listeners.getListenerCount();
	}

	/**
	 * remove all listener from the list
	 */
	public void removeAllListener() {
		// getListeners returns a new array, so removing entries during this loop does not disturb
		// it.
		for (final ListenerInterface t : listeners.getListeners(ListenerInterface.class)) {
			listeners.remove(ListenerInterface.class, t);

		}
	}

	/**
	 * pretty obvious, add a listener to listener list
	 * 
	 * @param listener
	 */
	public void addListener(final ListenerInterface listener) {
		// A null listener is ignored; adding the same listener twice makes it receive each event
		// twice.
		listeners.add(ListenerInterface.class, listener);
	}

	/**
	 * pretty obvious, remove a listener from listener list
	 * 
	 * @param listener
	 */
	public void removeListener(final ListenerInterface listener) {
		// Removes only one occurrence, the most recently added, of a listener that was added
		// twice.
		listeners.remove(ListenerInterface.class, listener);
	}

	/**
	 * pretty obvious, return an array of listener
	 * 
	 * @return
	 */
	public Object[] getListeners() {
		// Returns alternating class and listener entries, so 3 listeners give 6 elements; do not
		// modify it.
		return listeners.getListenerList();
	}

	/**
	 * return true if the given listener is already in listener list
	 * 
	 * @param listener
	 * @return
	 */
	public boolean hasListener(final ListenerInterface listener) {
		boolean found = false;
		for (final ListenerInterface l : listeners.getListeners(ListenerInterface.class)) {
			// Matches by equals, not identity.
			if (l.equals(listener)) {
				return true;
			}
		}
		return found;
	}

	/**
	 * send an AbstractListenerEvent to listenEvent, which use it to call the good method associated to event if
	 * implemented
	 * 
	 * @param event
	 */
	public <T> void fireListenerEvent(final AbstractListenerEvent<T> event) {
		for (final ListenerInterface l : listeners.getListeners(ListenerInterface.class)) {
			l.listenEvent(event);
		}
	}

	/**
	 * Classes that use the ListenerLink should implement that interface to use it.
	 *
	 */
	public interface ListenerLinkUser {

		void iniListenerLink();

		/**
		 * Should be used in ListenLink, as it use listenerList.
		 * 
		 * @param event
		 */
		<T> void fireEvent(AbstractListenerEvent<T> event);

		void addListener(ListenerInterface listener);

		void removeListener(ListenerInterface listener);

		String getName();

	}

	public interface ListenerInterface extends EventListener {

		<T> void listenEvent(AbstractListenerEvent<T> event);

		/**
		 * The method listenEvent calls for an event this listener handles; by default it does
		 * nothing.
		 * 
		 * @param event
		 */
		default <T> void reactToEvent(AbstractListenerEvent<T> event) {
		}

	}

}
