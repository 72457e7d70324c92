package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.ImageButton;

/**
 * The search screen's icon button: shows the results as a grid (view mode 1).
 */
class GridModeClickListener implements View.OnClickListener {
	GridModeClickListener(SearchResultView owner, ImageButton listButton, ImageButton gridButton) {
		this.owner = owner;
		this.listButton = listButton;
		this.gridButton = gridButton;
	}

	final SearchResultView owner;
	private final ImageButton listButton;
	private final ImageButton gridButton;

	@Override
	public void onClick(View v) {
		listButton.setSelected(false);
		gridButton.setSelected(true);
		owner.viewMode = 1;
		owner.applyViewMode();
	}
}
