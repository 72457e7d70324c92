/*
 * Handles the neutral button that showConfirmDialog adds only for type 12. A click reports index 1
 * to the helper's page listener, if one is set.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

//削除
class DeleteClickListener2 implements DialogInterface.OnClickListener {
	final DialogHelper host;

	DeleteClickListener2 (DialogHelper helper){
		host = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (host.pageListener != null) {
			host.pageListener.onIndexSelected(1);
		}
	}
}
