/*
 * Closes the chat editor through RunningActivities as soon as a page index is chosen; the index
 * value is not used.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.PageIndexListener;
import asia.proxure.keepdatatab.RunningActivities;

class ChatCompleteCallback implements PageIndexListener {
    final ChatEditActivity activity;

    ChatCompleteCallback(ChatEditActivity c) {
        activity = c;
    }

    @Override
    public void onIndexSelected(int pageIndex) {
        RunningActivities.finishActivity(activity.className, activity);
    }
}
