package asia.proxure.net;

import asia.proxure.keepdatatab.FileItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of one web API call: the result code (0 = success, otherwise an HTTP status, a
 * composite code such as 4093 or a local code such as 8 = cancelled), the items of a listing,
 * the single item of a permission or lock request, and the link a favorite resolves to. Slide
 * list operations carry the list name and its slides here as well.
 */
public class ApiResponse implements Serializable {

	private int status = 0;
	private List<FileItem> items = new ArrayList<FileItem>();
	private FileItem fileItem = null;
	private FileInfo fileInfo = new FileInfo();
	private boolean readOnly = false;
	private String name = "";
	private List<PdfDocument> slides = new ArrayList<PdfDocument>();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** Items of a listing; never null, callers add to it. */
	public List<FileItem> getItems() {
		return items;
	}

	public void setItems(List items) {
		// A cancelled parse gives null; the response then holds no items.
		this.items = (items != null) ? items : new ArrayList<FileItem>();
	}

	/** The item of a permission, lock-holder or header request. */
	public FileItem getFileItem() {
		return fileItem;
	}

	public void setFileItem(FileItem fileItem) {
		this.fileItem = fileItem;
	}

	/** The link a favorite file points at (resolveEntry). */
	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	/** Full path of the resolved link target. */
	public String getFullPath() {
		return fileInfo.getPath();
	}

	/** True when the shared folder holding the link target is read-only for this user. */
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PdfDocument> getSlides() {
		return slides;
	}

	public void setSlides(List slides) {
		this.slides = slides;
	}
}
