/*
 * Row checkbox click handler: it copies the box's new checked state into its file item, then
 * reports that state to the adapter's check listener if one is set.
 */
package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener2 implements View.OnClickListener {
  final FileListAdapter adapter;
  
  private final FileItem item;

  CheckBoxClickListener2(FileListAdapter adapter, FileItem item) {
    this.adapter = adapter;
    this.item = item;
  }
  
  @Override
  public void onClick(View v) {
    boolean checked = ((CheckBox)v).isChecked();

   item.setMarked(checked);
    
    if(adapter.checkListener != null) {
      adapter.checkListener.onCheckChanged(checked);
    }

  }  
}
