/*
 * Callback that receives the new checked state each time a row checkbox is clicked.
 */
package asia.proxure.keepdatatab;

public interface CheckChangeListener {
  void onCheckChanged(boolean selectAll);
}
