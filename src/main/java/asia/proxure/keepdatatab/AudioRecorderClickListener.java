/*
 * Opens the audio recorder screen on click. If external storage is not mounted, it shows a short
 * toast instead, and if the recording function flag is set, it shows the function limit dialog.
 */
package asia.proxure.keepdatatab;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import jp.co.nsw.appnowtab.R;
import asia.proxure.keepdatatab.util.FileUtils;

class AudioRecorderClickListener implements View.OnClickListener {
	final AlbumPictureFolderView outerView;

	/* package */ AudioRecorderClickListener(AlbumPictureFolderView v) {
		outerView = v;
	}

	@Override
	public void onClick(View v) {
		if (!FileUtils.isSdCardMounted()) {
			Toast.makeText(outerView, R.string.no_sdcard_msg, Toast.LENGTH_SHORT).show();
		} else if (DialogHelper.isTrueFlag(outerView.settings.getFuncRecord())) {
			DialogHelper.showFunctionLimitDialog(outerView);
		} else {
			final Intent intent = new Intent(outerView, AudioRecorder.class);
			outerView.startActivity(intent);
		}
	}
}
