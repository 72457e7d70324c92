/*
 * Callback receiving the status code of a finished FileActionHandler operation.
 */
package asia.proxure.keepdatatab;

public interface StatusListener {

	void onStatus(int code);
}
