/*
 * UI-thread task for BinderSelectListActivity. It dismisses any progress dialog, then shows the
 * activity's binders through a new BinderListAdapter.
 */
package asia.proxure.keepdatatab.memo;

class SelectListAdapterUpdater implements Runnable {

	final BinderSelectListActivity activity;

	SelectListAdapterUpdater(BinderSelectListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// The dialog field is cleared after dismissal so a later load can create a new one.
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
			this.activity.progressDialog = null;
		}
		this.activity.adapter = new BinderListAdapter(this.activity,
				this.activity, this.activity.binders);
		this.activity.listView.setAdapter(this.activity.adapter);
	}
}
