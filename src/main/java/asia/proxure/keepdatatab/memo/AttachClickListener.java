/*
 * Forwards a click on an attachment view to ChatEditActivity.showMenuFor, passing the editor and
 * the tapped view.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

import asia.proxure.keepdatatab.ClickCallback;

class AttachClickListener implements ClickCallback {
    final ChatEditActivity activity;

    AttachClickListener(ChatEditActivity c) {
        activity = c;
    }

    @Override
    public void onClick(View view) {
        ChatEditActivity.showMenuFor(activity, view);
    }
}
