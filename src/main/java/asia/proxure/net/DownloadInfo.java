package asia.proxure.net;

/**
 * Result of a web link request (POST /MAKEURL): the download path on the storage host, its
 * password and how many days it stays valid.
 */
public class DownloadInfo {

	private int resultCode = 0;
	private String downloadLimit = "";
	private String downloadPath = "";
	private String downloadPassword = "";

	/** 0 on success, else the error code of the request, or -1 for an unreadable reply. */
	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/** Days the link stays valid. */
	public String getDownloadLimit() {
		return downloadLimit;
	}

	public void setDownloadLimit(String downloadLimit) {
		this.downloadLimit = downloadLimit;
	}

	/** Path of the download page on the storage host, starting with "/". */
	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getDownloadPassword() {
		return downloadPassword;
	}

	public void setDownloadPassword(String downloadPassword) {
		this.downloadPassword = downloadPassword;
	}
}
