package CustomListener;

/**
 * Base event carrying a name and up to four values of one type T; each event kind decides which of
 * the four fields it uses.
 */
public abstract class AbstractListenerEvent<T> {

	protected T oldInfo;
	protected T newInfo;
	protected T info1;
	protected T info2;
	protected String name;

	/**
	 * Leaves every field null, name included, so callers set the name before firing.
	 */
	public AbstractListenerEvent() {
	}

	public AbstractListenerEvent(String name) {
		this(name, null, null, null, null);
	}

	/**
	 * different parameters could be used in this superclasses, info1 and info2 are the generic one,
	 * name is mandatory and use as an identifier
	 * 
	 * set() method used to set the parameters
	 * 
	 * @param name
	 * @param oldInfo
	 * @param newInfo
	 * @param info1
	 * @param info2
	 */
	public AbstractListenerEvent(String name, T oldInfo, T newInfo, T info1, T info2) {
		this.name = name;
		set(oldInfo, newInfo, info1, info2);
	}

	/**
	 * Final because the constructor calls it; an override would run before subclass fields are
	 * initialised.
	 */
	public final void set(T oldInfo, T newInfo, T info1, T info2) {
		this.oldInfo = oldInfo;
		this.newInfo = newInfo;
		this.info1 = info1;
		this.info2 = info2;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public T getOldInfo() {
		return oldInfo;
	}

	public void setOldInfo(T oldInfo) {
		this.oldInfo = oldInfo;
	}

	public T getNewInfo() {
		return newInfo;
	}

	public void setNewInfo(T newInfo) {
		this.newInfo = newInfo;
	}

	public T getInfo1() {
		return info1;
	}

	public void setInfo1(T info1) {
		this.info1 = info1;
	}

	public T getInfo2() {
		return info2;
	}

	public void setInfo2(T info2) {
		this.info2 = info2;
	}

	@Override
	public String toString() {
		// Name, info1 and info2 are not included in this text.
		return "AbstractListenerEvent [oldInfo=" + oldInfo + ", newInfo=" + newInfo + "]";
	}

}
