/*
 * Runnable for the UI thread that points the existing list adapter at owner.filteredList, notifies
 * it of the change and redraws the list view.
 */
package asia.proxure.keepdatatab.memo;

class AdapterRefresher implements Runnable {
	final ChatMemoController owner;

	AdapterRefresher(ChatMemoController view){
		owner = view;
	}

	@Override
	public void run() {
		owner.listAdapter.setItems(owner.filteredList);
		owner.listAdapter.notifyDataSetChanged();
		owner.contentList.invalidate();
	}
	
}
