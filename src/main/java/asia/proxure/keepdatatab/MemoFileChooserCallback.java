/*
 * Receives the name picked in a file chooser dialog for MemoView; only onNameEntered does
 * anything.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.widget.TextView;

/**
 * ファイル選択リスナ
 *
 */
class MemoFileChooserCallback implements DialogCallbacks {
	
	final MemoView memoView;
	
	private final AlertDialog dialog;
	
	MemoFileChooserCallback(MemoView memoView, AlertDialog dialog) {
		this.memoView = memoView;
		this.dialog = dialog;
	}
	
    @Override
    public void onItemChecked(int position, boolean checked) {
		// implementation is not required. DummyCode
    }
    
    @Override
    public void onDialogAction(AlertDialog dialog, int actionId) {
		// implementation is not required. DummyCode
    }
    
    /**
     * Starts a fresh memo under the entered name: clears the editor, shows the name as the title,
     * and sets openMode 0 so a later save takes the new-file branch; overwrite and label are
     * unused.
     */
    @Override
    public void onNameEntered(String fName, boolean overwrite, TextView label) {
        memoView.messageEdit.getText().clear();
        memoView.fileName = fName;
        memoView.actionBar.setTitle(fName);
        memoView.openMode = 0;
        dialog.dismiss();
    }
}
