package asia.proxure.keepdatatab;

/**
 * Generic selection callback for popup menu lists.
 *
 */
public interface PopupItemCallback {

    /**
     * position is the list row and key is the adapter item id.
     */
    void onItemSelected(int position, long key);
}
