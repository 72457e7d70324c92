package asia.proxure.net;

/**
 * A chat message as stored on the server (see DataParser.buildChatContent): the text, the
 * attachment's file name ("F" when there is none) and the attachment's path.
 */
public class ChatContent {

	private String text = "";
	private String type = "F";
	private String attachPath = "";
	private int resultCode = 0;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** File name of the attachment, "F" for a message without one. */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAttachPath() {
		return attachPath;
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}

	/** -1 when the message could not be read whole. */
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
