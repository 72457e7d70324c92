package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.ImageButton;

/**
 * The search screen's list button: shows the results as a list (view mode 0).
 */
class ListModeClickListener2 implements View.OnClickListener {
	ListModeClickListener2(SearchResultView owner, ImageButton listButton, ImageButton gridButton) {
		this.owner = owner;
		this.listButton = listButton;
		this.gridButton = gridButton;
	}

	final SearchResultView owner;
	private final ImageButton listButton;
	private final ImageButton gridButton;

	@Override
	public void onClick(View v) {
		listButton.setSelected(true);
		gridButton.setSelected(false);
		owner.viewMode = 0;
		owner.applyViewMode();
	}
}
