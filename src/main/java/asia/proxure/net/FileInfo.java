package asia.proxure.net;

import java.io.Serializable;

/**
 * Contents of a favorite (.fvrt) file: what it links to. linkType is 0 for a folder, 1 for a
 * file, 2 for an offline (local) folder and 3 for an offline file; linkFullPath is the folder path
 * or, for a file, its full path; resourceUrl is the file's resource path; owner is the user who
 * made the link.
 */
public class FileInfo implements Serializable {

	private String linkType = "";
	private String owner = "";
	private String linkFullPath = "";
	private String resourceUrl = "";

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setLinkFullPath(String linkFullPath) {
		this.linkFullPath = linkFullPath;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public boolean isFolder() {
		return "0".equals(linkType) || "2".equals(linkType);
	}

	/** The linked path; "" when the link could not be read. */
	public String getPath() {
		return linkFullPath;
	}

	/** The linked folder, or for a file link the folder holding the file. */
	public String getFolderPath() {
		if (isFolder()) {
			return linkFullPath;
		}
		int pos = linkFullPath.lastIndexOf("/");
		return (pos > 0) ? linkFullPath.substring(0, pos) : linkFullPath;
	}

	/** The linked file's full path. */
	public String getFilePath() {
		return linkFullPath;
	}

	/** The resource path a file link is fetched by. */
	public String getTargetPath() {
		return resourceUrl;
	}

	/**
	 * A link into a personal folder can be followed by the user who made it; homeId is the
	 * owner of the favorite file, whose personal links stay reachable through it.
	 */
	public boolean canAccess(String userId, String homeId) {
		return owner.equals(userId) || (homeId != null && !"".equals(homeId) && owner.equals(homeId));
	}
}
