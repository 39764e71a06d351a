/*
 * Keeps named States in a map by key and registers itself as an observer of each, so a change in
 * any State reaches update, which passes the same event on to this object's own observers.
 * setValue(key, value) pushes a value into the keyed State, whose notification then returns
 * through update. The tl methods send text to LoggerManager, and CONFIG messages also go to the
 * NiftyManager display.
 */
package CustomListener;

import Logger.LoggerManager;
import Logger.LoggerUser;

import Manager.NiftyManager;

import de.lessvoid.nifty.tools.Color;

import java.util.Collection;
import java.util.HashMap;
import java.util.Observable;
import java.util.Objects;
import java.util.Observer;
import java.util.Set;
import java.util.logging.Level;

/**
 * Observes a set of States by key and forwards their events to its own observers.
 *
 * @param <K>
 */
public class StateObserver<K> extends Observable implements Observer, LoggerUser {

	private final HashMap<K, State<?>> stateList = new HashMap<>();
	private boolean DEBUG = true;
	private String name;

	public StateObserver(String name) {
		this.name = name;
	}

	public <H> void addNewState(K key, State<H> s) {
		// Registration is what makes this State's changes reach update.
		stateList.put(key, s);
		s.addObserver(this);
	}

	/**
	 * Observable.addObserver ignores an observer that is already registered, so calling this again
	 * does not duplicate events.
	 */
	public void updateStateListObserver() {
		for (State<?> c : stateList.values()) {
			c.addObserver(this);
		}
	}

	public <H> void setValue(K key, H o) {

		try {
			if (stateList.get(key) != null) {
				// An equal value returns early, so no State event fires and observers see nothing.
				if (Objects.equals(stateList.get(key).getValue(), o)) { // if the value is equal, no need to update
					return;
				}
			}
			// For an unknown key, get returns null and the exception is caught and printed, like a
			// type mismatch thrown by State.setValue.
			stateList.get(key).setValue(o);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the entry without observing it; call updateStateListObserver afterwards so its
	 * changes are forwarded.
	 */
	public void setValue(K key, State<?> o) {
		stateList.put(key, o);
	}

	@Override
	public void update(Observable state, Object stateEvent) {
		// Without setChanged, notifyObservers would send nothing.
		setChanged();
		notifyObservers(stateEvent);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public State<?> getState(K key) {
		return stateList.get(key);
	}

	public Collection<State<?>> getAllStates() {
		return stateList.values();
	}

	public HashMap<String, Float> getStates() {
		HashMap<String, Float> stats = new HashMap<>();
		for (State<?> s : stateList.values()) {
			// Keys the result by each State's name, not by K, and every State must hold a Float or
			// the cast throws.
			stats.put(s.getName(), (Float) s.getValue());
		}
		return stats;
	}

	public Set<K> getKeySet() {
		return stateList.keySet();
	}

	public boolean isDEBUG() {
		return DEBUG;
	}

	public void setDEBUG(boolean dEBUG) {
		DEBUG = dEBUG;
	}

	public void tlSys(Object o) {
		System.out.println(o);
	}

	@Override
	public void tl(Object o) {
		tl(o, Level.FINEST);
	}

	@Override
	public void tl(Object o, Level lvl) {
		tl(o, lvl, LoggerManager.LOG_COLOR.DEFAULT_COLOR.getColor());
	}

	public void tl(Object o, Level lvl, Color color) {
		LoggerManager.tl(o, lvl, color);
		if (lvl.equals(Level.CONFIG)) {
			if (NiftyManager.nMod != null) {
				NiftyManager.nMod.displayMsg(o);
			} else {
				// With no display available, this logs a notice at FINEST.
				tl("nmod == null");
			}
		}
	}

	public interface ObserverUser<T extends StateObserver<K>, K> {

		T getObserver();

		<H> void createState(K key, State<H> state);

		<H> void createAllState(K[] keys);

		<H> void createState(K key, H value);

		void iniObs(String name);

	}

}
