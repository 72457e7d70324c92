/*
 * Holds one folder's metadata and its list of downloaded items, converts it to and from JSON and
 * into a FileItem, and persists it through FolderDatabase. The folder's JSON is one
 * MainFolderTable row, and each FileItem in files becomes a DoneListTable row keyed by the same
 * folderId. Every database method builds a FolderDatabase, runs its calls, prints any failure and
 * then closes it. loadAllFolders rebuilds the folders from the stored rows, and replaceInDb,
 * updateStatusInDb, updateJsonInDb and removeFromDb each write a different part of a folder back.
 * Enum fields are stored by ordinal, so reordering FolderType, ChangeType or SyncStatus changes
 * how existing rows load.
 */
package asia.proxure.keepdatatab;

import android.content.Context;

import asia.proxure.keepdatatab.util.BuildType;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.ChangeType;
import asia.proxure.net.FolderType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FolderInfo implements Serializable {
	private String name = "";
	private String folderId = "";
	private String parentFolderId = "";
	private String resourceName = "";
	private String ownerName = "";
	private String ownerId = "";
	private String creationDate = "";
	private String updateName = "";
	private String updateId = "";
	private String date = "";
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	private String timeStamp  = "";
	private String fullPath = "";
	private int offlineFlag = 1;
	private int expireTime = 0;
	private Boolean offline = false;
	private FolderType folderType = FolderType.FOLDER;
	private ChangeType offlineStatus = ChangeType.NORMAL;

	private long downloadCount = 0;
	private long currentDownloadCount = 0;

	private SyncStatus status = SyncStatus.INIT;
	

	/**
	 * Left null by the no-argument constructor and by fromJson. loadAllFolders sets files, and the
	 * FileItem constructor sets both lists.
	 */
	public List<FileItem> subFolders;
	public List<FileItem> files;
	
	public FolderInfo() {
	}
	
	/**
	 * Copies FileItem fields crosswise: creationDate comes from getDisplayName, timeStamp from
	 * getTitle, updateName and updateId from the creator fields, and offlineStatus from
	 * getSortMode. toItem maps the same pairs back, so a change to one mapping needs the matching
	 * change in toItem.
	 */
	public FolderInfo(FileItem item, FolderType div) {
		this.name = item.getName();
		this.date = item.getModified();
		this.folderId = item.getId();
		this.parentFolderId = item.getParentPath();
		this.resourceName = item.getPath();
		this.ownerName = item.getOwnerName();
		this.creationDate = item.getDisplayName();
		this.ownerId = item.getOwnerId();
		this.updateName = item.getCreatorName();
		this.updateId = item.getCreatorId();
		this.timeStamp = item.getTitle();
		this.fullPath = item.getFullPath();
		this.offlineStatus = item.getSortMode();
		this.folderType = div;
		this.subFolders = new ArrayList ();
		this.files = new ArrayList ();
		this.offlineFlag = item.getOfflineFlag();
		this.expireTime = item.getExpireTime();
	}
	
	/**
	 * Appends one item row without touching the folder row or the files list held in memory.
	 */
	public void addDoneItem(Context context, FileItem item) {
		FolderDatabase db = new FolderDatabase(context);
		try {
			db.insertDoneItem(this.folderId, item.toJson());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		db.close();
	}

	/**
	 * Returns FolderInfo objects whose files list is filled from DoneListTable and whose
	 * subFolders list stays null.
	 */
	public static List loadAllFolders(Context context) {
		ArrayList result = new ArrayList();
		FolderDatabase db = new FolderDatabase(context);
		try {
			ArrayList jsons = db.listMainFolders();
			for (int i = 0; i < jsons.size(); i++) {
				// fromJson returns null for a row it cannot parse. The next line then throws, and
				// the outer catch ends the loop, so only the folders read before that row are
				// returned.
				FolderInfo folderInfo = fromJson((String)jsons.get(i));
				folderInfo.files = new ArrayList ();
				
				ArrayList fileJsons = db.listDoneItems(folderInfo.folderId);
				for (int j = 0; j < fileJsons.size(); j++) {
					FileItem item = FileItem.fromJson((String)fileJsons.get(j));
					folderInfo.files.add(item);
				}
				
				result.add(folderInfo);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		db.close();
		return result;
	}
	
	/**
	 * Every key is required. A missing key, a value that cannot be read as the wanted type, or an
	 * ordinal outside its enum throws, and the whole result becomes null. The numbers and the flag
	 * that toJson writes as strings still read back, because org.json's getInt and getBoolean
	 * accept numeric strings and "true"/"false".
	 */
	public static FolderInfo fromJson(String jsonText) {
		FolderInfo item = null;
		
		try {
			item = new FolderInfo();
			JSONObject jsonObj = new JSONObject(jsonText);
			item.setName(jsonObj.getString("name"));
			item.setFolderId(jsonObj.getString("folderId"));
			item.setParentFolderId(jsonObj.getString("parentFolderId"));
			item.setResourceName(jsonObj.getString("resourceName"));
			item.setOwnerName(jsonObj.getString("ownerName"));
			item.setOwnerId(jsonObj.getString("ownerID"));
			item.setCreationDate(jsonObj.getString("creationDate"));
			item.setUpdateName(jsonObj.getString("updateName"));
			item.setUpdateId(jsonObj.getString("updateID"));
			item.setDate(jsonObj.getString("date"));
			item.setTimeStamp(jsonObj.getString("timeStamp"));
			item.setFullPath(jsonObj.getString("fullPath"));
			item.setOfflineFlag(jsonObj.getInt("offlineflg"));
			item.setExpireTime(jsonObj.getInt("expiretime"));
			item.setOffline(jsonObj.getBoolean("offline"));
			item.setFolderType(FolderType.values()[jsonObj.getInt("folderType")]);
			item.setOfflineStatus(ChangeType.values()[jsonObj.getInt("offlineStatus")]);
			item.setDownloadCount(jsonObj.getInt("downloadCount"));
			item.setCurrentDownloadCount(jsonObj.getInt("currDownloadCount"));
			
			item.setStatus(SyncStatus.values()[jsonObj.getInt("status")]);
		} catch (Exception ex) {
			item = null;
			ex.printStackTrace();
		}
		return item;
	}

	public String getName() {
		return this.name;
	}
	
	/**
	 * Only FOLDER-type entries get a substitute name. Under the CTC build, the fixed Photos,
	 * Recorder and Memo resource names map to localized texts, and "/FOLDER/.Trash." maps to the
	 * trash name in every build. For example, resourceName "/FOLDER/Memo" in another build keeps
	 * this.name.
	 */
	public String getDisplayName(Context context) {
		String displayName = this.name;
		if (this.folderType == FolderType.FOLDER) {
			if (AppSettings.mode == BuildType.CTC) {
				if ("/FOLDER/Photos".equals(this.resourceName)) {
					displayName = ResourceLookup.getTopAlbumText(context);
				} else if ("/FOLDER/Recorder".equals(this.resourceName)) {
					displayName = ResourceLookup.getTopAudioText(context);
				} else if ("/FOLDER/Memo".equals(this.resourceName)) {
					displayName = ResourceLookup.getMemoLabelText(context, true);
				}
			}
			
			if ("/FOLDER/.Trash.".equals(this.resourceName)) {
				displayName = ResourceLookup.getTrashFolderName(context);
			}
		}
		
		return displayName;
	}

	public void setOfflineFlag(int offlineFlag) {
		this.offlineFlag = offlineFlag;
	}

	public void setCurrentDownloadCount(long currentDownloadCount) {
		this.currentDownloadCount = currentDownloadCount;
	}

	public void setDownloadCount(long downloadCount) {
		this.downloadCount = downloadCount;
	}

	public void setFolderType(FolderType folderType) {
		this.folderType = folderType;
	}

	public void setStatus(SyncStatus status) {
		this.status = status;
	}

	public void setOfflineStatus(ChangeType offlineStatus) {
		this.offlineStatus = offlineStatus;
	}

	public void setOffline(Boolean offline) {
		this.offline = offline;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFolderId() {
		return this.folderId;
	}

	/**
	 * Deletes and then inserts the folder row, so exactly one row remains for the ID, then
	 * rewrites all of its item rows from files. files must be non-null: if it is null, the loop
	 * throws after the folder row has been rewritten and the old item rows deleted, and the
	 * exception is only printed.
	 */
	public void replaceInDb(Context context) {
		FolderDatabase db = new FolderDatabase(context);
		try {
			db.deleteMainFolder(this.folderId);
			db.insertMainFolder(this.folderId, this.toJson());
			db.deleteDoneItems(this.folderId);
			for (int i = 0; i < this.files.size(); i++) {
				FileItem item = (FileItem)this.files.get(i);
				db.insertDoneItem(this.folderId, item.toJson());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		db.close();
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}

	public String getParentFolderId() {
		return this.parentFolderId;
	}

	/**
	 * Unlike replaceInDb, this updates the folder row in place, so nothing reaches MainFolderTable
	 * when no row exists yet, while the item rows are still replaced from files.
	 */
	public void updateStatusInDb(Context context) {
		FolderDatabase db = new FolderDatabase(context);
		try {
			db.updateMainFolder(this.folderId, this.toJson());
			db.deleteDoneItems(this.folderId);
			for (int i = 0; i < this.files.size(); i++) {
				FileItem item = (FileItem)this.files.get(i);
				db.insertDoneItem(this.folderId, item.toJson());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		db.close();
	}

	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	public String getResourceName() {
		return this.resourceName;
	}

	/**
	 * Removes the folder row and all of its item rows; the object in memory is unchanged.
	 */
	public void removeFromDb(Context context) {
		FolderDatabase db = new FolderDatabase(context);
		try {
			db.deleteMainFolder(this.folderId);
			db.deleteDoneItems(this.folderId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		db.close();
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getOwnerName() {
		return this.ownerName;
	}

	/**
	 * Rewrites only the folder's JSON and leaves its item rows as they are.
	 */
	public void updateJsonInDb(Context context) {
		FolderDatabase db = new FolderDatabase(context);
		try {
			db.updateMainFolder(this.folderId, this.toJson());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		db.close();
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerId() {
		return this.ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getCreationDate() {
		return this.creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getUpdateName() {
		return this.updateName;
	}

	public void setUpdateName(String updateName) {
		this.updateName = updateName;
	}

	public String getUpdateId() {
		return this.updateId;
	}

	public void setUpdateId(String updateId) {
		this.updateId = updateId;
	}

	public String getTimeStamp() {
		return this.timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getFullPath() {
		return this.fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public int getOfflineFlag() {
		return this.offlineFlag;
	}

	public int getExpireTime() {
		return this.expireTime;
	}

	public Boolean getOffline() {
		return this.offline;
	}

	public FolderType getFolderType() {
		return this.folderType;
	}

	public ChangeType getOfflineStatus() {
		return this.offlineStatus;
	}

	public long getDownloadCount() {
		return this.downloadCount;
	}

	public long getCurrentDownloadCount() {
		return this.currentDownloadCount;
	}

	public SyncStatus getStatus() {
		return this.status;
	}

	/**
	 * The path gets the "/LOCALFOLDER" prefix, and the item is marked hidden with size "0".
	 */
	public FileItem toItem() {
		FileItem item = new FileItem();
		item.setType("folder");
		item.setName(this.getName());
		item.setModified(this.getDate());
		item.setSize("0");
		item.setId(this.getFolderId());
		item.setParentPath(this.getParentFolderId());
		item.setPath("/LOCALFOLDER" + this.getResourceName());
		item.setOwnerName(this.getOwnerName());
		item.setDisplayName(this.getCreationDate());
		item.setOwnerId(this.getOwnerId());
		item.setCreatorName(this.getUpdateName());
		item.setCreatorId(this.getUpdateId());
		item.setTitle(this.getTimeStamp());
		item.setFullPath(this.getFullPath());
		item.setSortMode(this.getOfflineStatus());
		item.setOfflineFlag(this.getOfflineFlag());
		item.setExpireTime(this.getExpireTime());
		item.setHidden(true);
		return item;
	}

	/**
	 * Every numeric, boolean and enum value is written as a string. For example, offlineFlag 1
	 * becomes "1", and status WAIT becomes "1" because it is the second SyncStatus constant. On
	 * JSONException the result is the empty string, which fromJson then fails to parse and turns
	 * into null.
	 */
	public String toJson() {
		String result = "";
		
		try {
			JSONObject jsonObj = new JSONObject();

			jsonObj.put("name", this.getName());
			jsonObj.put("folderId", this.getFolderId());
			jsonObj.put("parentFolderId", this.getParentFolderId());
			jsonObj.put("resourceName", this.getResourceName());
			jsonObj.put("ownerName", this.getOwnerName());
			jsonObj.put("ownerID", this.getOwnerId());
			jsonObj.put("creationDate", this.getCreationDate());
			jsonObj.put("updateName", this.getUpdateName());
			jsonObj.put("updateID", this.getUpdateId());
			jsonObj.put("date", this.getDate());
			jsonObj.put("timeStamp", this.getTimeStamp());
			jsonObj.put("fullPath", this.getFullPath());
			jsonObj.put("offlineflg", String.valueOf(this.offlineFlag));
			jsonObj.put("expiretime", String.valueOf(this.expireTime));
			jsonObj.put("offline", String.valueOf(this.offline));
			jsonObj.put("folderType", String.valueOf(this.folderType.ordinal()));
			jsonObj.put("offlineStatus", String.valueOf(this.offlineStatus.ordinal()));
			jsonObj.put("downloadCount", String.valueOf(this.downloadCount));
			jsonObj.put("currDownloadCount", String.valueOf(this.currentDownloadCount));
			jsonObj.put("status", String.valueOf(this.status.ordinal()));
			
			result = jsonObj.toString();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
}
