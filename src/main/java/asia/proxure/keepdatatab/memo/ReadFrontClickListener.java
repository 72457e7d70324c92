/*
 * Loads the next page of messages when the read-front footer button that ChatMemoController adds
 * is tapped.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

class ReadFrontClickListener implements View.OnClickListener {
    final ChatMemoController controller;

    ReadFrontClickListener(ChatMemoController c) {
        controller = c;
    }

    @Override
    public void onClick(View view) {
        controller.loadNextPage();
    }
}
