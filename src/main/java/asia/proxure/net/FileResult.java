package asia.proxure.net;

/**
 * Result of a net print request (POST /NETPRINT). The file key is a number: zero or more is the
 * registration, -1 to -4 are the print service's errors, -1 with the fault text as message.
 */
public class FileResult {

	private int status = 0;
	private String codeText = "";
	private String detail = "";
	private String message = "";

	/** 0 when the request went through, else its error code or -1 for an unreadable reply. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCodeText() {
		return codeText;
	}

	public void setCodeText(String codeText) {
		this.codeText = codeText;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
