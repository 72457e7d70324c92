package asia.proxure.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdatatab.FileItem;

import java.util.List;

/**
 * Receives a streamed search result (CSV) while it downloads. Each time complete lines arrive,
 * their items are sent to the handler as an ApiResponse under the key "FILE_LIST"; keep-alive
 * lines give no items and no message.
 */
public class SearchCallback implements ChunkListener {

	private final Handler handler;
	private final DataParser parser = new DataParser();

	public SearchCallback(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onChunk(byte[] buffer) {
		List<FileItem> items = parser.parseCsvIncremental(buffer);
		if (items == null || items.size() == 0 || handler == null) {
			return;
		}
		ApiResponse response = new ApiResponse();
		response.setItems(items);
		Bundle data = new Bundle();
		data.putSerializable("FILE_LIST", response);
		Message message = handler.obtainMessage();
		message.setData(data);
		handler.sendMessage(message);
	}
}
