/*
 * Callbacks for a list row's tap, long press and drop-menu tap, each given the row position.
 */
package asia.proxure.keepdatatab;

import android.view.View;

public interface FileActionListener {
  void onItemClick(int position);
  void onItemLongClick(int position);
  void onDropMenuClick(View view, int position);
}
