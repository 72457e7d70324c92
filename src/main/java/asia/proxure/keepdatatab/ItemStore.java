package asia.proxure.keepdatatab;

import java.util.ArrayList;
import java.util.List;

/**
 * The clipboard's contents: the stored items, the list type they came from (compared by
 * ClipboardStore.isPasteAllowed) and whether they were copied (true) or cut (false).
 */
class ItemStore {

	private List items = new ArrayList();

	private int copyMode = 0;

	private boolean copyAction = false;

	List getItems() {
		return items;
	}

	void setItems(List items) {
		this.items = items;
	}

	int getCopyMode() {
		return copyMode;
	}

	void setCopyMode(int copyMode) {
		this.copyMode = copyMode;
	}

	boolean isCopyAction() {
		return copyAction;
	}

	void setCopyAction(boolean copyAction) {
		this.copyAction = copyAction;
	}
}
