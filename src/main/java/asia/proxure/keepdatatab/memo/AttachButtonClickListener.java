/*
 * Handles taps on the chat editor's attach button in one of three ways, chosen from the activity's
 * shared fields. When openMode is 4, the shown attachment name and attachPath go to a new
 * ChatMemoController to load. Otherwise, an empty attachPath opens AttachFileSelectActivity for a
 * result with request code 5, and a set attachPath is cleared so the attachment is undone.
 */
package asia.proxure.keepdatatab.memo;

import android.content.Intent;
import android.view.View;

import jp.co.nsw.appnowtab.R;

class AttachButtonClickListener implements View.OnClickListener {
    final ChatEditActivity activity;

    AttachButtonClickListener(ChatEditActivity c) {
        activity = c;
    }

    @Override
    public void onClick(View view) {
        if (activity.openMode == 4) {
            String name = activity.attachFileName.getText().toString();
            ChatMemoController helper = new ChatMemoController(activity);
            helper.loadRoom(activity.attachPath, name);
        } else {
            if (activity.attachPath == null || "".equals(activity.attachPath)) {
                Intent intent = new Intent(activity, AttachFileSelectActivity.class);
                intent.putExtra("OPEN_MODE", 5);
                activity.startActivityForResult(intent, 5);
            } else {
                // 添付データ取消し時
                activity.attachPath = "";
                activity.attachFileName.setVisibility(View.INVISIBLE);
                activity.attachButton.setImageResource(R.drawable.chat_file_add);
                // Once the attachment is gone, an empty message leaves nothing to send, so the
                // send button is disabled; if text remains, the button keeps its current state.
                if ("".equals(activity.messageInput.getText().toString())) {
                    activity.sendButton.setEnabled(false);
                }
            }
        }
    }
}
