/*
 * Long-press handler that reports its bound row position to the adapter's action listener and
 * returns true, so the long press counts as consumed and no click follows it.
 */
package asia.proxure.keepdatatab;

import android.view.View;

class FileRowLongClickListener implements View.OnLongClickListener {
  final FileListAdapter adapter;  
  private final int position;
  
  FileRowLongClickListener(FileListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public boolean onLongClick(View v) {
    adapter.actionListener.onItemLongClick(position);
    return true;
  }    
}
