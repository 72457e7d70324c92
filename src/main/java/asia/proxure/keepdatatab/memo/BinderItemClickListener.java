/*
 * Handles a tap on a row of the binder list. Row 0 opens a new memo editor for the root path, and
 * any other row loads that binder's memos into the list activity's content area.
 */
package asia.proxure.keepdatatab.memo;

import android.content.Intent;
import android.view.View;

class BinderItemClickListener implements View.OnClickListener {

	final BinderListAdapter2 adapter;
    private final int position;

	 BinderItemClickListener( BinderListAdapter2 theAdapter, int pos ) {
		 this.adapter = theAdapter;
		 this.position = pos;
	 }

	@Override
	public void onClick(View view) {
		// Position 0 is a leading row placed before the binders, so every binder row is offset by
		// one below.
		if(position == 0) {
			Intent intent = new Intent(adapter.activity, BinderMemoActivity.class);
    		intent.putExtra("OPEN_MODE", 0);
    		intent.putExtra("CURR_BINDER_NAME", adapter.activity.rootPath);
    		adapter.activity.startActivity(intent);
		} else {
			adapter.activity.selectedItem = adapter.activity.adapter.getBinder(position - 1);
			adapter.activity.selectedPath = adapter.activity.selectedItem.getPath();
            // The memo list controller is created lazily on the first binder tap and reused after
            // that.
            if( adapter.activity.binderLoader == null ) {
            	adapter.activity.binderLoader = new MemoListController(adapter.activity);
            }
            adapter.activity.contentLayout.setVisibility(View.VISIBLE);
            adapter.activity.binderLoader.setBinderInfo(adapter.activity.selectedItem);
        	adapter.activity.binderLoader.fetchMemos();
		}
	}
}
