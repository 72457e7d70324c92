/*
 * In select mode, while selectedIds holds at most one name, a tap adds the tapped message's name
 * and loads the next page. Taps outside select mode do nothing.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;
import android.widget.AdapterView;

class ChatItemClickListener implements AdapterView.OnItemClickListener {
    final ChatMemoController controller;

    ChatItemClickListener(ChatMemoController c) {
        controller = c;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (controller.selectMode && controller.selectedIds.size() <= 1) {
            asia.proxure.keepdatatab.FileItem item = controller.listAdapter.getMessage(position);
            controller.selectedIds.add(item.getName());
            controller.loadNextPage();
        }
    }
}
