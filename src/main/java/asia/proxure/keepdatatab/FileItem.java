/*
 * Holds one entry of the file list and derives its other values by rules: folder or file from its
 * type, the sharing path from its kind, a label from fixed locations, and the backup flag from the
 * full path. An item is built empty by the constructor and then filled by setters, by
 * fromLocation, or by copying another item with setFromFolder or setFromFile. toJson and fromJson
 * move an item to and from text for offline storage, writing the two enum fields by ordinal.
 */
package asia.proxure.keepdatatab;

import android.content.Context;

import asia.proxure.keepdatatab.util.BuildType;
import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.ChangeType;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * Item shown in the file list, filled either from a fixed location string or from another item.
 * The same class holds the server's listing entries (DataParser), the lock and permission
 * replies and the offline copies (toJson/fromJson). Serializable, so fields added here become
 * part of its serialized form.
 */
public class FileItem implements Serializable {

	private String title;

	private String name;

	private String sortKey;

	private String sharePath;

	private String remoteId;

	private String relativePath;

	private String fullPath;

	private String path;

	private String parentPath;

	private String rootPath;

	/**
	 * Any value but FILE makes isFolder true.
	 */
	private FileType type;

	private String previewUrl;

	private String modified;

	private String displayName;

	/**
	 * Kind code as text, "0" by default; setFromFolder sets "1", "2" or "3", and getEffectivePath
	 * and isKindShared branch on it.
	 */
	private String kind;

	private String creatorName;

	private String editorName;

	private String lastEditor;

	private String ownerName;

	private String action;

	private String count;

	private String subType;

	private ChangeType sortMode;

	private String accountId;

	private long size;

	private boolean shared;

	/**
	 * Also holds the read-only state set by setReadOnly; setFromFile resets it to false.
	 */
	private boolean expanded;

	/**
	 * Derived by setFullPath from the full path; it has no setter of its own and toJson does not
	 * write it.
	 */
	private boolean backup;

	private boolean checked;

	private boolean starred;

	private boolean marked;

	private boolean archived;

	private boolean hidden;

	/**
	 * List position; setFromFile and setFromFolder do not copy it and toJson does not store it.
	 */
	private int position = 0;

	private String id = "";

	private String code = "";

	private String ownerId = "";

	private String creatorId = "";

	private String preAuthor = "";

	private String originalPath = "";

	private String md5 = "";

	private String lockStartTime = "";

	private String actionSrc = "";

	private String actionDest = "";

	/**
	 * Starts at 1, the value the getter's comment gives for offline use allowed.
	 */
	private int offlineFlag = 1;

	private int expireTime = 0;

	/**
	 * Every string field starts non-null, with count and kind at "0"; type starts as FILE and
	 * sortMode as NORMAL.
	 */
	public FileItem() {
		checked = false;
		expanded = false;
		backup = false;
		shared = false;
		marked = false;
		hidden = false;
		title = "";
		name = "";
		sortKey = "";
		parentPath = "";
		relativePath = "";
		fullPath = "";
		path = "";
		rootPath = "";
		previewUrl = "";
		type = FileType.FILE;
		modified = "";
		displayName = "";
		ownerName = "";
		creatorName = "";
		editorName = "";
		lastEditor = "";
		remoteId = "";
		accountId = "";
		starred = false;
		action = "";
		count = "0";
		subType = "";
		kind = "0";
		sharePath = "";
		archived = false;
		sortMode = ChangeType.NORMAL;
		size = 0L;
	}

	/**
	 * Ignores this object and returns a new folder item for one of the fixed locations. The
	 * location picks the label stored as rootPath and, for the favorite, slide and upload
	 * locations, a special type. An unknown location keeps an empty label and the plain FOLDER
	 * type.
	 */
	public FileItem fromLocation(Context context, final String location) {
		String moduleTitle = "";
		FileType fileType = FileType.FOLDER;
		if ("/FOLDER".equals(location)) {
			moduleTitle = ResourceLookup.getPersonalRootText(context);
		} else if ("/SHAREFOLDER".equals(location)) {
			moduleTitle = ResourceLookup.getShareRootText(context);
		} else if ("/FOLDER/.Favorite.".equals(location)) {
			moduleTitle = ResourceLookup.getShareRootText(context);
			fileType = FileType.FAV_FOLDER;
		} else if ("/FOLDER/.MySlide.".equals(location)) {
			moduleTitle = ResourceLookup.getMySlideRootText(context);
			fileType = FileType.SLD_FOLDER;
		} else if ("/LOCALFOLDER".equals(location)) {
			moduleTitle = ResourceLookup.getLocalRootText(context);
		} else if ("/FOLDER/-1".equals(location)) {
			moduleTitle = ResourceLookup.getCurrentUploadText(context);
			fileType = FileType.UPLOAD_FOLDER;
		} else if ("/FOLDER/Photos".equals(location)) {
			moduleTitle = ResourceLookup.getAlbumEntranceName(context);
		} else if ("/FOLDER/Memo".equals(location)) {
			moduleTitle = ResourceLookup.getMemoEntranceName(context);
		} else if ("/FOLDER/Recorder".equals(location)) {
			moduleTitle = ResourceLookup.getAudioEntranceName(context);
		}
		FileItem item = new FileItem();
		item.setRootPath(moduleTitle);
		item.setType(fileType);
		item.setPath(location);
		// Removes the module prefix: "/FOLDER/Photos" gives "/Photos" and "/FOLDER" gives "".
		// "/LOCALFOLDER" stays as it is, because it contains neither "/FOLDER" nor "/SHAREFOLDER"
		// as written.
		item.setRelativePath(location.replace("/FOLDER", "").replace(
				"/SHAREFOLDER", ""));
		// Only the local root is hidden, which isDownloadable later reads.
		if ("/LOCALFOLDER".equals(location)) {
			item.setHidden(true);
		}
		return item;
	}

	/**
	 * Turns this object into a folder copied from item, with locationHref as its full path. The
	 * branches are tried in order and the first match sets path, sharePath and kind. A visible
	 * kind "1" item keeps its path and gets "/SHAREFOLDER/" plus its decoded name as share path. A
	 * path ending in "_confidential_distribution" gets kind "2". An empty path with a non-empty
	 * root gets kind "3". Anything else copies path and kind.
	 */
	public void setFromFolder(FileItem item, String locationHref) {
		setType(FileType.FOLDER);
		setRootPath(item.getRootPath());
		setRelativePath(item.getRelativePath());
		setFullPath(locationHref);
		if ("1".equals(item.getKind()) && !item.isHidden()) {
			setPath(item.getPath());
			setSharePath("/SHAREFOLDER/" + item.getName());
			setKind("1");
		} else if (item.getPath().endsWith("_confidential_distribution")) {
			// Uses the relative path copied from item at the start of this method, so "/x" gives
			// "/SHAREFOLDER/x"; that copy has to come first.
			setPath("/SHAREFOLDER" + getRelativePath());
			setSharePath(item.getPath());
			setKind("2");
		} else if ("".equals(item.getPath()) && !"".equals(getRootPath())) {
			setPath("/SHAREFOLDER" + getRelativePath());
			setKind("3");
		} else {
			setPath(item.getPath());
			setKind(item.getKind());
		}
		// The fields from here on are copied whichever branch was taken.
		setSortKey(item.getSortKey());
		setParentPath(item.getParentPath());
		setPreviewUrl(item.getPreviewUrl());
		setSortMode(item.getSortMode());
		setHidden(item.isHidden());
		setOriginalPath(item.getOriginalPath());
	}

	/**
	 * Copies item's file fields into this object as a FILE with the given full path. setName runs
	 * after setRootPath, so the root path ends up as the decoded name rather than item's root
	 * path. expanded, and with it the read-only state, is reset to false. kind, code, the offline
	 * fields and the starred and archived flags are not copied.
	 */
	public void setFromFile(FileItem item, String fullPath) {
		setType(FileType.FILE);
		setRootPath(item.getRootPath());
		setSize(item.getSize());
		setFullPath(fullPath);
		setPath(item.getPath());
		setRelativePath(item.getRelativePath());
		setSortKey(item.getSortKey());
		setTitle(item.getTitle());
		setShared(item.isShared());
		setExpanded(false);
		// Reads the raw field, not getName, so the name stays encoded and setName decodes it once
		// into rootPath.
		setName(item.name);
		setParentPath(item.getParentPath());
		setPreviewUrl(item.getPreviewUrl());
		setDisplayName(item.getDisplayName());
		setModified(item.getModified());
		setOwnerName(item.getOwnerName());
		setEditorName(item.getEditorName());
		setCreatorName(item.getCreatorName());
		setLastEditor(item.getLastEditor());
		setAccountId(item.getAccountId());
		setRemoteId(item.getRemoteId());
		setAction(item.getAction());
		setCount(item.getCount());
		setSubType(item.getSubType());
		setSortMode(item.getSortMode());
		setHidden(item.isHidden());
		setId(item.getId());
		setOwnerId(item.getOwnerId());
		setCreatorId(item.getCreatorId());
		setOriginalPath(item.getOriginalPath());
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public String getEditorName() {
		return editorName;
	}

	public String getLastEditor() {
		return lastEditor;
	}

	public boolean isShared() {
		return shared;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean hasAccountId() {
		return !"".equals(accountId);
	}

	/**
	 * True only for a non-empty account id equal to the name AppSettings reports.
	 */
	public boolean isOwnAccount() {
		return !"".equals(accountId) && AppSettings.getName().equals(accountId);
	}

	public String getRemoteId() {
		return remoteId;
	}

	public boolean isStarred() {
		return starred;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Appends a percent sign to the count text: "0" gives "0%".
	 */
	public String getCountText() {
		return count + "%";
	}

	/**
	 * A copy action whose sub type is "0"; isCopyDone is the same action with "1", and any other
	 * sub type matches neither.
	 */
	public boolean isCopyPending() {
		return "COPY".equals(action) && "0".equals(subType);
	}

	public boolean isCopyDone() {
		return "COPY".equals(action) && "1".equals(subType);
	}

	public boolean isArchived() {
		return archived;
	}

	public ChangeType getSortMode() {
		return sortMode;
	}

	public boolean isHidden() {
		return hidden;
	}

	public String getKind() {
		return kind;
	}

	/**
	 * Kinds "2" and "3"; kind "1" is not counted here, though getEffectivePath treats it like "2".
	 */
	public boolean isKindShared() {
		return "2".equals(kind) || "3".equals(kind);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getRootPath() {
		return rootPath;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public String getSortKey() {
		return sortKey;
	}

	/**
	 * Builds a local label for this item, starting from rootPath. The checks run in order and a
	 * later match replaces an earlier one. First the favorite, slide and trash roots get their
	 * resource names. In CTC builds the photo, recorder and memo paths then get their own labels.
	 * Last, a name that FileTypes.isFavorite accepts loses ".fvrt" and its final extension.
	 */
	public String resolveLocalPath(Context context) {
		String path = rootPath;
		// The second test compares "/" + rootPath, so it matches a rootPath of exactly
		// ".Favorite.".
		if ("/FOLDER/.Favorite.".equals(this.path) || "/.Favorite.".equals("/" + rootPath)) {
			path = ResourceLookup.getFavoriteRootText(context);
		} else if ("/FOLDER/.MySlide.".equals(this.path)) {
			path = ResourceLookup.getMySlideRootText(context);
		} else if ("/.Trash.".equals("/" + rootPath)) {
			path = ResourceLookup.getTrashFolderName(context);
		}
		if (AppSettings.mode == BuildType.CTC) {
			if ("/FOLDER/Photos".equals(this.path)) {
				path = ResourceLookup.getTopAlbumText(context);
			} else if ("/FOLDER/Recorder".equals(this.path)) {
				path = ResourceLookup.getTopAudioText(context);
			} else if ("/FOLDER/Memo".equals(this.path)) {
				path = ResourceLookup.getMemoLabelText(context, true);
			}
		}
		// Example: "report.pdf.fvrt" becomes "report.pdf" and then "report"; a name with no dot
		// left after the first step is kept whole.
		if (FileTypes.isFavorite(path)) {
			path = path.replace(".fvrt", "");
			int lastDotIndex = path.lastIndexOf(".");
			if (lastDotIndex != -1) {
				path = path.substring(0, lastDotIndex);
			}
		}
		return path;
	}

	/**
	 * Every type except FILE, including the parent-folder entry, counts as a folder.
	 */
	public boolean isFolder() {
		return type != FileType.FILE;
	}

	public boolean isUploadFolder() {
		return type == FileType.UPLOAD_FOLDER;
	}

	public boolean isLocalFolder() {
		return type == FileType.LOCAL_FOLDER;
	}

	public boolean isFavFolder() {
		return type == FileType.FAV_FOLDER;
	}

	public boolean isSlideFolder() {
		return type == FileType.SLD_FOLDER;
	}

	public boolean isParentFolder() {
		return type == FileType.PARENT_FOLDER;
	}

	public boolean isBackup() {
		return backup;
	}

	public long getSize() {
		return size;
	}

	public String getFullPath() {
		return fullPath;
	}

	public boolean isMarked() {
		return marked;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The last segment of the resource path: "/FILE/abc" gives "abc". An offline copy is stored
	 * under this name in its folder's directory, and OfflineService finds it by it.
	 */
	public String getFileName() {
		// With no slash, lastIndexOf gives -1 and the whole path is returned.
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/** A chat room's path below /CHATROOM: "/CHATROOM/room" gives "/room". */
	public String getRoomPath() {
		// The pattern is anchored, so only a leading "/CHATROOM" is removed; "/CHATROOMX/a" gives
		// "X/a".
		return path.replaceFirst("^/CHATROOM", "");
	}

	/**
	 * Kinds "1" and "2" use the share path set by setFromFolder; kind "3" and all others use path.
	 */
	public String getEffectivePath() {
		if ("1".equals(kind) || "2".equals(kind)) {
			return sharePath;
		} else {
			return path;
		}
	}

	/**
	 * Returns the name decoded by FileUtils.decode; toJson and setFromFile work on the raw encoded
	 * field.
	 */
	public String getName() {
		return FileUtils.decode(name, "");
	}

	public String getParentPath() {
		return parentPath;
	}

	/**
	 * Compares the owner id with the name AppSettings reports; unlike isOwnAccount, it has no
	 * empty check.
	 */
	public boolean isRootFolder() {
		return AppSettings.getName().equals(ownerId);
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public boolean isChecked() {
		return checked;
	}

	public String getDecodedDisplayName() {
		return FileUtils.decode(displayName, "");
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Only files qualify, and not those whose copy is done; a hidden file qualifies only when its
	 * full path lies under the local favorites folder.
	 */
	public boolean isDownloadable() {
		return !isFolder() && !isCopyDone() && (!isHidden() || getFullPath().startsWith("/LOCALFOLDER/.Favorite."));
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public void setType(FileType type) {
		this.type = type;
	}

	/**
	 * Keeps backup in step with the path: it is true only for paths under "/FOLDER/BackupFolder".
	 * A null path throws, because startsWith is called on it.
	 */
	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
		this.backup = fullPath.startsWith("/FOLDER/BackupFolder");
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSharePath(String sharePath) {
		this.sharePath = sharePath;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The display name (rootPath) follows the name. */
	public void setName(String name) {
		this.name = name;
		// After this call rootPath holds the decoded name, overwriting any root set before.
		this.rootPath = FileUtils.decode(name, "");
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public void setEditorName(String editorName) {
		this.editorName = editorName;
	}

	public void setLastEditor(String lastEditor) {
		this.lastEditor = lastEditor;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public void setSortMode(ChangeType sortMode) {
		this.sortMode = sortMode;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * Wraps the byte count in a BigDecimal for FileUtils.formatSize.
	 */
	public String getFormattedSize() {
		return FileUtils.formatSize(new BigDecimal(size));
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getAction() {
		return action;
	}

	public String getCount() {
		return count;
	}

	public String getSubType() {
		return subType;
	}

	/** Last modified date. */
	public String getModified() {
		return modified;
	}

	/** Server type text: "folder" or "file". */
	public void setType(String type) {
		// Anything but exactly "folder", including null or "Folder", gives FILE.
		this.type = "folder".equals(type) ? FileType.FOLDER : FileType.FILE;
	}

	/** Size in bytes as text; anything unreadable counts as 0. */
	public void setSize(String size) {
		try {
			// Trims first, so " 42 " gives 42; "4.2", an empty string or null throws and lands in
			// the catch as 0.
			this.size = Long.parseLong(size.trim());
		} catch (Exception e) {
			this.size = 0L;
		}
	}

	/** "1" or "true" marks an item the user may not change. */
	public void setReadOnly(String readOnly) {
		// Stored in expanded, so isExpanded reports it; "TRUE" counts, while "yes" or null do not.
		this.expanded = "1".equals(readOnly) || "true".equalsIgnoreCase(readOnly);
	}

	/** Server id of the item (folderid). */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** Code of a lock reply, or the key of a department entry. */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/** User id of the owner. */
	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	/** User id of the last updater. */
	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public void setPreAuthor(String preAuthor) {
		this.preAuthor = preAuthor;
	}

	/** Where a trashed item came from. */
	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setLockStartTime(String lockStartTime) {
		this.lockStartTime = lockStartTime;
	}

	public void setActionSrc(String actionSrc) {
		this.actionSrc = actionSrc;
	}

	public void setActionDest(String actionDest) {
		this.actionDest = actionDest;
	}

	/** Offline use of the folder: 1 allowed, 2 forced by the administrator, 0 not allowed. */
	public int getOfflineFlag() {
		return offlineFlag;
	}

	public void setOfflineFlag(int offlineFlag) {
		this.offlineFlag = offlineFlag;
	}

	/** Hours an offline copy stays valid. */
	public int getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}

	/** The item as JSON for the offline database; "" if it can't be written. */
	public String toJson() {
		// Some fields are not written and come back at their defaults from fromJson: starred,
		// checked, marked, archived, position, preAuthor, md5, lockStartTime, actionSrc and
		// actionDest. backup is rebuilt from fullPath.
		try {
			JSONObject json = new JSONObject();
			// A field set to null is left out of the object by JSONObject.put, and fromJson then
			// fails on the missing key and returns null.
			json.put("title", title);
			json.put("name", name);
			json.put("sortKey", sortKey);
			json.put("sharePath", sharePath);
			json.put("remoteId", remoteId);
			json.put("relativePath", relativePath);
			json.put("fullPath", fullPath);
			json.put("path", path);
			json.put("parentPath", parentPath);
			json.put("rootPath", rootPath);
			// Enums go in as ordinals, so reordering FileType or ChangeType changes what stored
			// text reads back as.
			json.put("type", type.ordinal());
			json.put("previewUrl", previewUrl);
			json.put("modified", modified);
			json.put("displayName", displayName);
			json.put("kind", kind);
			json.put("creatorName", creatorName);
			json.put("editorName", editorName);
			json.put("lastEditor", lastEditor);
			json.put("ownerName", ownerName);
			json.put("action", action);
			json.put("count", count);
			json.put("subType", subType);
			json.put("sortMode", sortMode.ordinal());
			json.put("accountId", accountId);
			json.put("size", size);
			json.put("shared", shared);
			json.put("expanded", expanded);
			json.put("hidden", hidden);
			json.put("id", id);
			json.put("code", code);
			json.put("ownerId", ownerId);
			json.put("creatorId", creatorId);
			json.put("originalPath", originalPath);
			json.put("offlineFlag", offlineFlag);
			json.put("expireTime", expireTime);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Reads what toJson wrote; null when the text is not such an item. */
	public static FileItem fromJson(String jsonText) {
		try {
			// Every key is required: a missing key, a wrong value type or text that does not parse
			// throws, and the catch returns null.
			JSONObject json = new JSONObject(jsonText);
			FileItem item = new FileItem();
			item.title = json.getString("title");
			item.name = json.getString("name");
			item.sortKey = json.getString("sortKey");
			item.sharePath = json.getString("sharePath");
			item.remoteId = json.getString("remoteId");
			item.relativePath = json.getString("relativePath");
			// Goes through setFullPath so that backup, which is not stored, is derived again.
			item.setFullPath(json.getString("fullPath"));
			item.path = json.getString("path");
			item.parentPath = json.getString("parentPath");
			item.rootPath = json.getString("rootPath");
			// An ordinal outside FileType's range throws ArrayIndexOutOfBoundsException, which is
			// also caught and gives null.
			item.type = FileType.values()[json.getInt("type")];
			item.previewUrl = json.getString("previewUrl");
			item.modified = json.getString("modified");
			item.displayName = json.getString("displayName");
			item.kind = json.getString("kind");
			item.creatorName = json.getString("creatorName");
			item.editorName = json.getString("editorName");
			item.lastEditor = json.getString("lastEditor");
			item.ownerName = json.getString("ownerName");
			item.action = json.getString("action");
			item.count = json.getString("count");
			item.subType = json.getString("subType");
			item.sortMode = ChangeType.values()[json.getInt("sortMode")];
			item.accountId = json.getString("accountId");
			item.size = json.getLong("size");
			item.shared = json.getBoolean("shared");
			item.expanded = json.getBoolean("expanded");
			item.hidden = json.getBoolean("hidden");
			item.id = json.getString("id");
			item.code = json.getString("code");
			item.ownerId = json.getString("ownerId");
			item.creatorId = json.getString("creatorId");
			item.originalPath = json.getString("originalPath");
			item.offlineFlag = json.getInt("offlineFlag");
			item.expireTime = json.getInt("expireTime");
			return item;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
