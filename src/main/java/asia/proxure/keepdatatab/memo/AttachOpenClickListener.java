/*
 * Click handler for a message's attachment button that asks the controller to show the attachment
 * dialog for that message's attachment name.
 */
package asia.proxure.keepdatatab.memo;

import android.view.View;

class AttachOpenClickListener implements View.OnClickListener {
	final ChatMessageAdapter adapter;
	private final String[] parts;
	
	AttachOpenClickListener(ChatMessageAdapter adapter_, String[] message){
		adapter = adapter_;
		parts = message;
	}

	@Override
	public void onClick(View v) {
		// parts comes from ChatMessageAdapter.splitMessage, whose index 1 holds the attachment
		// name.
		adapter.owner.showAttachmentDialog(parts[1]);
	}	
}
