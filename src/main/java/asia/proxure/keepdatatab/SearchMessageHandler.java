package asia.proxure.keepdatatab;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import asia.proxure.net.ApiResponse;

/**
 * Receives the search hits as they stream in (SearchCallback, key "FILE_LIST") and adds them to
 * the result list; LoadThread posts the refresh once the stream has ended.
 */
class SearchMessageHandler extends Handler {
	SearchMessageHandler(SearchResultView owner) {
		this.owner = owner;
	}

	final SearchResultView owner;

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		if (data == null || data.get("FILE_LIST") == null) {
			return;
		}
		ApiResponse response = (ApiResponse) data.get("FILE_LIST");
		owner.buildFileList(response.getItems(), false);
	}
}
