package asia.proxure.keepdatatab.phone;

import android.content.Intent;
import android.view.View;

/**
 * Tapping the editor's photo opens PbImageActivity on pbImage.png, in the editor's mode.
 */
class PhotoClickListener implements View.OnClickListener {
	final PbListView owner;

	PhotoClickListener(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context, PbImageActivity.class);
		intent.putExtra("OPEN_MODE", owner.editMode);
		owner.context.startActivity(intent);
	}
}
