/*
 * Saves one OfflineConfig off the calling thread while holding that config's lock, unless
 * OfflineService.isAutoSync() returns true.
 */
package asia.proxure.keepdatatab;

class SaveThread extends Thread {
	final OfflineConfig owner;

	SaveThread(OfflineConfig owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		synchronized (this.owner) {
			if (!OfflineService.isAutoSync()) {
				this.owner.save();
			}
		}
	}
}
