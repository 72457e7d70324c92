package asia.proxure.keepdatatab.phone;

import android.content.DialogInterface;
import android.view.View;

/**
 * Delete in two places. Made with a PbKeypadView it is the keypad's delete button: it removes the
 * last character of the number and, once the number is empty, disables the action buttons. Made
 * with a PbListView it is the editor dialog's delete button: it asks to delete the entry shown.
 */
class DeleteClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final PbKeypadView keypadView;
	final PbListView listView;

	DeleteClickListener(PbKeypadView keypadView) {
		this.keypadView = keypadView;
		this.listView = null;
	}

	DeleteClickListener(PbListView listView) {
		this.keypadView = null;
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		CharSequence number = keypadView.numberView.getText();
		if (number.length() > 0) {
			keypadView.numberView.setText(number.subSequence(0, number.length() - 1));
		}
		if (keypadView.numberView.getText().length() == 0) {
			keypadView.setActBtnsEnable(false);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listView.confirmDelete(listView.entry);
	}
}
