/*
 * Handler that takes an ApiResponse from the message bundle under "FILE_LIST" and appends each
 * matching non-folder item to owner.filteredList. It then re-sorts the list with DateComparator
 * and sets the list adapter again. Each name and the keyword are both normalized and lower-cased
 * before the contains test.
 */
package asia.proxure.keepdatatab.memo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdatatab.util.DateComparator;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.net.ApiResponse;
import asia.proxure.keepdatatab.FileItem;

import java.util.Collections;

class SearchResultHandler2 extends Handler {
	final ChatMemoController owner;

	SearchResultHandler2(ChatMemoController view){
		super();
		owner = view;
	}
	
	@Override
	@SuppressLint("DefaultLocale")
	public void handleMessage(Message message) {
		// A message without a data bundle is ignored.
		if(message == null || message.getData() == null) return;
		Bundle bundle = message.getData();
		ApiResponse response = (ApiResponse) bundle.get("FILE_LIST");
		
		for(FileItem item : response.getItems()){
			if(!item.isFolder()) {
				String name = item.getName();
				String separator = "";
				// Only names of 36 or more characters that start with "chat" have their first 36
				// characters used as a separator. The text before the next separator is matched,
				// so the attachment part is excluded.
				if(name.length() >= 36 && name.startsWith("chat")) {
					separator = name.substring(0, 36);
					name = name.substring(36, name.length());
				}
				String itemName = FileUtils.normalize(separator.isEmpty() ? name : name.split(separator)[0]).toLowerCase();
				if(itemName.contains(FileUtils.normalize(owner.searchKeyword).toLowerCase()))
					owner.filteredList.add(item);
			}
		}
		Collections.sort(owner.filteredList, new DateComparator());
		owner.contentList.setAdapter(owner.listAdapter);
	}
}
