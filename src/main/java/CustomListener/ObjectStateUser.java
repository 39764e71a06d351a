package CustomListener;

/**
 * Key of the states a GameObject holds: every key gives the default value of its state. Only the
 * object stats are attributes with a display text and a linked attribute, so the other keys keep
 * the defaults below.
 */
public interface ObjectStateUser {

    Object getDefaultValue();

    default boolean isAttributeState() {
        return false;
    }

    default String getDisplayText() {
        return toString();
    }

    default ObjectStateUser getLinkedAttribute() {
        return null;
    }
}
