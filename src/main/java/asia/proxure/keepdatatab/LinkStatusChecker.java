/*
 * Worker thread for FileOpener that fetches the file's permission, copies sort key and owner
 * details into fileInfo, and for a root or shared item not yet expanded also takes a lock. It
 * posts retryRunnable to continue, conflictRunnable when the lock fails, or errorRunnable when the
 * permission call fails.
 */
package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.FileItem;

class LinkStatusChecker extends Thread {

	final FileOpener state;

	LinkStatusChecker(FileOpener state) {
		this.state = state;
	}

	@Override
	public void run() {
        state.errorCode = 0;
        state.taskResult = state.transferManager.fetchPermission(state.fileInfo.getPath());
        state.errorCode = state.taskResult.getStatus();

        if (state.errorCode == 0) {
        	FileItem item = state.taskResult.getFileItem();
        	state.fileInfo.setSortKey(item.getSortKey());
        	state.fileInfo.setOwnerId(item.getOwnerId());
        	state.fileInfo.setOwnerName(item.getOwnerName());

        	if ((state.fileInfo.isRootFolder() || state.fileInfo.isShared())
        			&& !state.fileInfo.isExpanded()) {
        		state.taskResult = state.transferManager.lockFile(
        				state.fileInfo.getPath(), 17, state.fileInfo.hasAccountId());

        		if (state.taskResult.getStatus() != 0) {

        	        state.errorCode = state.taskResult.getStatus();
	    	        // On 409 the lock result names another item; fileInfo takes its path, account
	    	        // and remote id, and if that account is the user's own the open goes on as if
	    	        // locked. Any other lock failure, or a 409 on another account, posts
	    	        // conflictRunnable with errorCode set.
	    	        if (state.errorCode == 409) {
	    	        	item = state.taskResult.getFileItem();
	    	        	state.fileInfo.setPath(item.getPath());
		        		state.fileInfo.setAccountId(item.getAccountId());
		        		state.fileInfo.setRemoteId(item.getRemoteId());
	        			if (state.fileInfo.isOwnAccount()) {
	        		    	state.handler.post(state.retryRunnable);
	        		    	return;
	        			}
	    	        }

		        	state.handler.post(state.conflictRunnable);
		        	return;
        		}
        	}
        	state.handler.post(state.retryRunnable);

        } else {
        	state.handler.post(state.errorRunnable);
        }
	}

}
