/*
 * Thread that runs its owner's runSync with notification on, using the options startSync stored on
 * the owner.
 */
package asia.proxure.keepdatatab.util;

class SyncThread  extends Thread {

    final SyncRunner owner;

    SyncThread(SyncRunner s) {
        owner = s;
    }

    @Override
    public void run() {
        owner.runSync(true, owner.skipPrepare, owner.forceRefresh);
    }
}
