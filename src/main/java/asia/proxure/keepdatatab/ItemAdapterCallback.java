package asia.proxure.keepdatatab;

/**
 * Taps on the cells of FileGridAdapter. Positions index the list the adapter shows.
 */
public interface ItemAdapterCallback {
  void onItemClick(int position);
  void onItemLongClick(int position);
}
