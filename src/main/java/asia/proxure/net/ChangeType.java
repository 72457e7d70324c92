package asia.proxure.net;

/**
 * State of an offline copy against the server: unchanged, changed on the server, or deleted
 * there. Stored by ordinal (FolderInfo), so add new states only at the end.
 */
public enum ChangeType {
	NORMAL, MODIFY, DELETED
}
