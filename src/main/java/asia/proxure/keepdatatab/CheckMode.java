/*
 * Check box states for ItemListAdapter rows; the adapter treats INVISIBLE and VISIBLE alike.
 */
package asia.proxure.keepdatatab;

public enum CheckMode {
    GONE,
    INVISIBLE,
    VISIBLE
}
