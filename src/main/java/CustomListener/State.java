package CustomListener;

import java.util.Observable;

/**
 * Class used in order to have 2 different class containing the same attribute updated, using Observers/Observable
 * principle to always keep the same value.
 *
 * @param <T>
 */
public class State<T> extends Observable {

	private T value;
	private String name;

	private Object owner;

	private CustomStateEvent<T> event;

	public State(String name, T value) {
		this.value = value;
		this.name = name;
		event = new CustomStateEvent<>();
		event.setName(name);
	}

	public Object getOwner() {
		return owner;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public T getValue() {
		return value;
	}

	/**
	 * Used to update the State variable. Only same type or derived type can be used to ensure consistency.
	 * 
	 * @param value
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void setValue(Object value) throws Exception {
		// Checked against the current value's runtime class, so a null current value or argument
		// throws NullPointerException, and once a subclass instance is stored a base-class value
		// is rejected.
		if (this.value.getClass().isAssignableFrom(value.getClass())) {
			// The same event object is reused for every change, so an observer that keeps it sees
			// later values.
			event.set(owner, this.value, (T) value, null, null);
			this.value = event.getNewInfo();
			setChanged();
			// Observers are notified even when the new value equals the old one.
			notifyObservers(event);
		} else {
			throw new Exception("Cannot set attribute " + name + " to a " + value.getClass().getName() + " object, "
					+ this.value.getClass().getSimpleName() + " expected");
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "CharStat [value=" + value + ", name=" + name + "]";
	}
}
