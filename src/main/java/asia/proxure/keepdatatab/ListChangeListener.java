package asia.proxure.keepdatatab;

/**
 * Called after a row's checked flag changes through its check box.
 */
public interface ListChangeListener {
    void onChange();
}
