/*
 * Receives refresh signals for the chat screen. what 0 clears the stored last access time and
 * reloads, through loadNextPage in select mode and refreshList otherwise. what 1 stops the refresh
 * timer, and other codes are ignored.
 */
package asia.proxure.keepdatatab.memo;

import android.os.Handler;
import android.os.Message;

class ChatMemoHandler extends Handler {
    final ChatMemoController controller;

    ChatMemoHandler(ChatMemoController c) {
        controller = c;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                controller.prefs.setChatLastAccessTime("");
                if (controller.selectMode) {
                    controller.loadNextPage();
                } else {
                    controller.refreshList();
                }
                break;
            case 1:
                controller.stopRefreshTimer();
                break;
        }
    }
}
