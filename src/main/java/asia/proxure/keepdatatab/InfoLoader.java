/*
 * Worker thread for FileOpener that prepares an entry before opening: hidden files go through
 * OfflineService.prepareUpload, others through resolveEntry with path, size and owner. The
 * result's status becomes errorCode; non-zero posts resultRunnable, zero posts dismissRunnable.
 */
package asia.proxure.keepdatatab;

class InfoLoader extends Thread {

	final FileOpener state;

	InfoLoader(FileOpener state) {
		this.state = state;
	}

	@Override
	public void run() {
		state.errorCode = 0;
    	if (state.fileInfo.isHidden()) {
    		state.taskResult = OfflineService.prepareUpload(state.context, state.fileInfo.getPath());
    	} else {
    		state.taskResult = state.transferManager.resolveEntry(state.fileInfo.getPath(), state.fileInfo.getSize(), state.fileInfo.getOwnerId());
    	}
    	state.errorCode = state.taskResult.getStatus();
    	if (state.errorCode != 0) {
    		state.handler.post(state.resultRunnable);
    		return;
    	}

    	state.handler.post(state.dismissRunnable);
	}

}
