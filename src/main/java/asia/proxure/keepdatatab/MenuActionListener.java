package asia.proxure.keepdatatab;

import java.util.List;

/**
 * The recorder's "more" menu (save, cancel): the chosen row's type is the menu id.
 */
class MenuActionListener implements PopupItemCallback {
	final AudioRecorder recorder;
	private final List<ListItem> items;

	MenuActionListener(AudioRecorder recorder, List<ListItem> items) {
		this.recorder = recorder;
		this.items = items;
	}

	@Override
	public void onItemSelected(int position, long key) {
		ListItem item = items.get(position);
		// A disabled entry (save while recording or with nothing recorded) does nothing.
		if (item.isEnabled()) {
			recorder.onMenuSelected(item.getType());
		}
	}
}
