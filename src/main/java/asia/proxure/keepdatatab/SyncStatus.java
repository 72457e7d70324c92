/*
 * Sync states of a folder, stored in JSON by ordinal, so their order matters.
 */
package asia.proxure.keepdatatab;

public enum SyncStatus {
	INIT,
	WAIT,
	CHECKING,
	SYNC,
	NEEDCHECK,
	SYNCFAILD,
	DOWNLOADFINISH;
}
