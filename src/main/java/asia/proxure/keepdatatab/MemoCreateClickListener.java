/*
 * Click handler for starting a memo from the album folder screen: without a mounted SD card it
 * only shows a short toast, otherwise it shows the function-limit dialog when the memo flag from
 * the settings is true, else the new-memo dialog.
 */
package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.Toast;

import asia.proxure.keepdatatab.util.FileUtils;

import jp.co.nsw.appnowtab.R;

class MemoCreateClickListener implements View.OnClickListener {
    final AlbumPictureFolderView folderView;

    MemoCreateClickListener(AlbumPictureFolderView folderView) {
        this.folderView = folderView;
    }

    @Override
    public void onClick(View view) {
        if (!FileUtils.isSdCardMounted()) {
            Toast.makeText(folderView, R.string.no_sdcard_msg, Toast.LENGTH_SHORT).show();
        } else {
            if (DialogHelper.isTrueFlag(folderView.settings.getFuncMemo())) {
                DialogHelper.showFunctionLimitDialog(folderView);
            } else {
                folderView.showNewMemoDialog();
            }
        }
    }
}
