/*
 * Opens the item menu for the binder behind a row. Position minus one maps the row to its binder
 * because the list has one leading row.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

class BinderListItemClickListener implements View.OnClickListener {

	final BinderListAdapter2 adapter;
	private final int position;

	BinderListItemClickListener(BinderListAdapter2 bindAdapter, int index) {
		this.adapter = bindAdapter;
		position = index;
	}

	@Override
	public void onClick(View view) {
        BinderListActivity.showItemMenuFor(adapter.activity, adapter.getBinder(position - 1));
	}
}
