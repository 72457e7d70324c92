/*
 * Row tap handler that passes its bound position to the adapter's action listener; taps on files
 * are throttled by FileUtils.isClickAllowed(1000L), while taps on folders always go through.
 */
package asia.proxure.keepdatatab;

import android.view.View;

import asia.proxure.keepdatatab.util.FileUtils;

class FileRowClickListener implements View.OnClickListener {
  final FileListAdapter adapter;
  
  private final FileItem item;

  private final int position;
  
  FileRowClickListener(FileListAdapter adapter, FileItem item, int position) {
    this.adapter = adapter;
    this.item = item;
    this.position = position;
  }

  @Override    
  public void onClick(View v) {
    if (!this.item.isFolder()) {
      if (!(FileUtils.isClickAllowed(1000L))) {
        return;
      }
    }
    adapter.actionListener.onItemClick(position);    
  }
}
