package CustomListener;

/**
 * Adds the object whose state changed to the base event fields.
 */
public class CustomStateEvent<T> extends AbstractListenerEvent<T> {

	protected Object owner;

	/**
	 * Name and owner stay null here; State sets the name right after creating it.
	 */
	public CustomStateEvent() {

	}

	public CustomStateEvent(String name) {
		this(name, null, null, null, null, null);
	}

	/**
	 * idem SuperClass, instead here the owner is added, object that holds the state which fire the event
	 * 
	 * @param name
	 * @param owner
	 * @param oldInfo
	 * @param newInfo
	 * @param info1
	 * @param info2
	 */
	public CustomStateEvent(String name, Object owner, T oldInfo, T newInfo, T info1, T info2) {
		super(name, oldInfo, newInfo, info1, info2);
		this.owner = owner;
	}

	/**
	 * used to set all parameters again
	 * 
	 * @param owner
	 * @param oldInfo
	 * @param newInfo
	 * @param info1
	 * @param info2
	 */
	public void set(Object owner, T oldInfo, T newInfo, T info1, T info2) {
		// Overload rather than override of the final base set, replacing all five values so one
		// instance can be reused for each change.
		super.set(oldInfo, newInfo, info1, info2);
		this.owner = owner;
	}

	public Object getOwner() {
		return owner;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	@Override
	public String toString() {
		return "CustomStateEvent [owner=" + owner + ", oldInfo=" + oldInfo + ", newInfo=" + newInfo + ", name=" + name
				+ "]";
	}

}
