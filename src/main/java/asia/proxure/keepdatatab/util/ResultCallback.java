/*
 * Callback through which SyncRunner hands back its integer result code.
 */
package asia.proxure.keepdatatab.util;

public interface ResultCallback {

    public void onResult(int resultCode);

}
