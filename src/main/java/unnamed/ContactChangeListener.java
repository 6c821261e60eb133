package unnamed;

/** Told that a contact (or a phone contact being edited) changed. */
public interface ContactChangeListener {
    default void onContactChanged(long id) {
    }

    default void onContactUpdated(long contactId) {
    }
}
