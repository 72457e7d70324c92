/*
 * Background step of a rename. It sends targetPath, the entry type and resultPath to renameEntry
 * with a new client, then posts errorRunnable for a nonzero status or successRunnable for zero on
 * the owner's handler.
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.WebApiClient;

class RenameThread extends Thread {

	final FileActionHandler owner;

	RenameThread(FileActionHandler fileActionHandler) {
		this.owner = fileActionHandler;
	}

	public void run() {
		this.owner.client = new WebApiClient(this.owner.context);

		String entryType = "file";
		if (this.owner.isFolder) {
			entryType = "folder";
		}

		this.owner.resultCode = this.owner.client.renameEntry(this.owner.targetPath, entryType, this.owner.resultPath,
				1);

		if (this.owner.resultCode != 0) {
			this.owner.handler.post(this.owner.errorRunnable);
		} else {
			this.owner.handler.post(this.owner.successRunnable);
		}
	}
}
