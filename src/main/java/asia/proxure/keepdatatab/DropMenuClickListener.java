/*
 * Forwards a tap on a row's drop-down menu area to the adapter's action listener, together with
 * the row position fixed when the listener was created.
 */
package asia.proxure.keepdatatab;

import android.view.View;

import asia.proxure.keepdatatab.util.FileUtils;

class DropMenuClickListener implements View.OnClickListener {
  final FileListAdapter adapter;
  
  private final int position;
  
  DropMenuClickListener(FileListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override    
  public void onClick(View v) {
    // With no action listener set, the tap is dropped before the click throttle is consulted.
    if (adapter.actionListener == null) {
      return;
    }
    // Repeated taps are throttled through FileUtils.isClickAllowed(1000L), and a refused tap is
    // ignored.
    if (!FileUtils.isClickAllowed(1000L)) {
      return;
    }
    adapter.actionListener.onDropMenuClick(v, position);    
  }
}
