/*
 * Lists the four states that select a file's icon variant in ResourceLookup.
 */
package asia.proxure.keepdatatab.util;

public enum FileState {
	NOMAL,
	FAVORITE,
	DELETED,
	UPDATED
}
