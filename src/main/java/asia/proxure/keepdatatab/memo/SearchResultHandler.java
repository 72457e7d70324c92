/*
 * Receives search results delivered as messages during searchEntries and adds every file whose
 * name contains the keyword to the controller's memos, ignoring case.
 */
package asia.proxure.keepdatatab.memo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Collections;
import java.util.List;

import asia.proxure.keepdatatab.util.DateComparator;
import asia.proxure.keepdatatab.util.FileUtils;

class SearchResultHandler extends Handler {

	final MemoListController controller;

	SearchResultHandler(MemoListController controller) {
		super();
		this.controller = controller;
	}

	@SuppressLint("DefaultLocale")
	public void handleMessage(Message message) {
		// A message without a data bundle is ignored.
		if (message == null || message.getData() == null) {
			return;
		}
		Bundle data = message.getData();
		asia.proxure.net.ApiResponse midResp = 
				(asia.proxure.net.ApiResponse) data.get("FILE_LIST");
		List files = midResp.getItems();
		for (Object object : files) {
			asia.proxure.keepdatatab.FileItem midItem = 
					(asia.proxure.keepdatatab.FileItem) object;
			if (!midItem.isFolder()) {

				// 名前が検索語を含むか検査
				String norm = midItem.getName();
				// Names of 35 or more characters that start with "mem" are matched only on the
				// text from index 35 on.
				if (norm.length() >= 35
					&& norm.startsWith("mem")) {
					norm = norm.substring(35);
				}

				norm = FileUtils.normalize(norm).toLowerCase();
				// Both sides are normalized and lower-cased, so "Abc" matches a name containing
				// "xabcx".
				String keyword = FileUtils.normalize(controller.keyword).toLowerCase();
				if (norm.contains(keyword)) {
					controller.memos.add(midItem);
				}
			}
		}
		// The whole list is re-sorted by date after each batch, so earlier and later batches stay
		// in one order.
		Collections.sort(controller.memos, new DateComparator());
		// Resetting the adapter makes the list show the new items.
		controller.listView.setAdapter(controller.adapter);
	}
}
