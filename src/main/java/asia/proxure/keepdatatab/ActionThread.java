/*
 * Background worker that walks the owner's selectedItems and sends a lockFile request for each
 * item it does not skip. It writes progress into the owner's shared fields (client, currentItem,
 * resultCode, errorMessages) so the posted runnables can read them. A run ends by posting
 * errorRunnable when it stops early, or successRunnable after the loop. With one selected item,
 * the first failure stops the run; in a larger batch only 401 or 406 stops it, and other failed
 * items are listed in errorMessages by local path.
 */
package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.ApiResponse;
import asia.proxure.net.WebApiClient;

class ActionThread extends Thread {

	final FileActionHandler owner;

	ActionThread(FileActionHandler fileActionHandler) {
		this.owner = fileActionHandler;
	}

	public void run() {
		this.owner.client = new WebApiClient(this.owner.context);
		boolean isLockedByOtherUser = false;

		// Reset before the loop so that a reused handler does not carry an earlier run's status or
		// error list into this one.
		this.owner.resultCode = 0;
		this.owner.errorMessages = new StringBuffer();

		for (int i = 0; i < this.owner.selectedItems.size(); i++) {
			this.owner.currentItem = (FileItem) this.owner.selectedItems.get(i);

			// Mode 17 first asks the server for the item's permission and, on status 0, copies the
			// sort key and owner into the item. A nonzero status here is overwritten by lockFile
			// unless the item is rejected below first.
			if (this.owner.mode == 17) {
				ApiResponse response = this.owner.client.fetchPermission(this.owner.currentItem.getPath());
				this.owner.resultCode = response.getStatus();

				if (this.owner.resultCode == 0) {
					asia.proxure.keepdatatab.FileItem localItem = response.getFileItem();

					this.owner.currentItem.setSortKey(localItem.getSortKey());
					this.owner.currentItem.setOwnerId(localItem.getOwnerId());
					this.owner.currentItem.setOwnerName(localItem.getOwnerName());
				}
			}

			// Mode 11 passes the item's shared flag to lockFile; modes 17 and 18 pass whether the
			// item has an account id.
			if (this.owner.mode == 11) {
				isLockedByOtherUser = this.owner.currentItem.isShared();
			} else if (this.owner.mode == 17 || this.owner.mode == 18) {
				isLockedByOtherUser = this.owner.currentItem.hasAccountId();

				// When canProceed rejects the item, a single selection ends with errorRunnable and
				// whatever resultCode is current. In a batch the item is skipped, and it is listed
				// in errorMessages unless it is already own-account in mode 17 or has no account
				// id in mode 18.
				if (!this.owner.canProceed()) {
					if (this.owner.selectedItems.size() == 1) {
						this.owner.handler.post(this.owner.errorRunnable);
						return;
					}

					// Items already in the requested state are skipped silently
					if ((this.owner.mode == 17 && this.owner.currentItem.isOwnAccount())
							|| (this.owner.mode == 18 && !this.owner.currentItem
									.hasAccountId())) {
						continue;
					}

					this.owner.errorMessages.append(ResourceLookup.getBulletPrefix(this.owner.context));
					this.owner.errorMessages.append(this.owner.currentItem.resolveLocalPath(this.owner.context));
					continue;
				}
			}

			ApiResponse response = this.owner.client.lockFile(this.owner.currentItem.getPath(), this.owner.mode,
					isLockedByOtherUser);
			this.owner.resultCode = response.getStatus();

			if (this.owner.resultCode == 0) {
				continue;
			}

			// For one item any nonzero status ends the run. For 409 in mode 17, the response's
			// path, account id and remote id are copied in first so that ActionErrorRunnable can
			// build its message.
			if (this.owner.selectedItems.size() == 1) {
				if (this.owner.resultCode == 409 && this.owner.mode == 17) {
					asia.proxure.keepdatatab.FileItem localItem = response.getFileItem();

					this.owner.currentItem.setPath(localItem.getPath());
					this.owner.currentItem.setAccountId(localItem.getAccountId());
					this.owner.currentItem.setRemoteId(localItem.getRemoteId());
				}

				this.owner.handler.post(this.owner.errorRunnable);
				return;
			}

			// In a batch these two codes stop the whole run instead of being listed per item.
			if (this.owner.resultCode == 401
					|| this.owner.resultCode == 406) {
				this.owner.handler.post(this.owner.errorRunnable);
				return;
			}

			if ((this.owner.mode == 17 && this.owner.currentItem.isOwnAccount())
					|| (this.owner.mode == 18 && !this.owner.currentItem.hasAccountId())) {
				continue;
			}

			this.owner.errorMessages.append(ResourceLookup.getBulletPrefix(this.owner.context));
			this.owner.errorMessages.append(this.owner.currentItem.resolveLocalPath(this.owner.context));
		}

		this.owner.handler.post(this.owner.successRunnable);
	}
}
