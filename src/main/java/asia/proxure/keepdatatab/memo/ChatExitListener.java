/*
 * Handles the chat editor's exit choice. In openMode 0, the typed text is first copied into
 * content; if an attachment or text is then present, request dialog 999 is shown instead of
 * closing. In every other case, the editor finishes at once.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.PopupItemCallback;
import asia.proxure.keepdatatab.RunningActivities;

class ChatExitListener implements PopupItemCallback {
    final ChatEditActivity activity;

    ChatExitListener(ChatEditActivity c) {
        activity = c;
    }

    @Override
    public void onItemSelected(int position, long id) {
        if (activity.openMode == 0) {
            activity.content = activity.messageInput.getText().toString();
        }
        if (activity.openMode == 0
                && (!"".equals(activity.attachPath) || !"".equals(activity.content))) {
            ChatEditActivity.showRequestDialogFor(activity, 999);
        } else {
            RunningActivities.finishActivity(activity.className, activity);
        }
    }
}
