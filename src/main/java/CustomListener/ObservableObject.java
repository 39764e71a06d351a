package CustomListener;

import java.util.Observable;

/**
 * Simple observable usage
 *
 *
 */
public class ObservableObject extends Observable {

	private final String name;

	public ObservableObject(String name) {
		this.name = name;
	}

	/**
	 * Force an update
	 * 
	 * @param info
	 */
	public void fire(Object info) {
		// Without setChanged, notifyObservers does nothing; observers run on the calling thread.
		setChanged();
		notifyObservers(info);
	}

	public String getName() {
		return name;
	}

	/**
	 * Classes that need an Observable Object should implement that interface to use it.
	 *
	 */
	public interface ObservableObjectUser {

		ObservableObject getObservable();

		/**
		 * Fires info to the observers of this user's observable.
		 * 
		 * @param info
		 */
		default void fireEventNotify(Object info) {
			getObservable().fire(info);
		}

		/**
		 * Replaces the observable; users whose observable is fixed do not support it.
		 * 
		 * @param observable
		 */
		default void setObservable(ObservableObject observable) {
			throw new UnsupportedOperationException();
		}

	}

}
