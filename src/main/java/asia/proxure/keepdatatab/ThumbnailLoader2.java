/*
 * Worker thread for FileOpener that fetches a preview image into localPath after checking
 * fileInfo's size, posting resultRunnable on failure and postDownloadRunnable on success. Files
 * under /LOCALFOLDER are copied whole through OfflineService; others are downloaded as a
 * thumbnail.
 */
package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.PrefStore;

class ThumbnailLoader2 extends Thread {

	final FileOpener state;

	ThumbnailLoader2(FileOpener state) {
		this.state = state;
	}

	@Override
	public void run() {
    	state.errorCode = FileUtils.checkFileSize(state.fileInfo.getSize());
    	if (state.errorCode != 0) {
    		state.handler.post(state.resultRunnable);
    		return;
    	}

    	PrefStore dataHelper = new PrefStore(state.context);
        // The shorter screen side bounds both dimensions, e.g. a 1080 by 1920 terminal asks for a
        // 1080 by 1080 thumbnail.
        int terminalPixSize = Math.min(dataHelper.getTerminalWidth(), dataHelper.getTerminalHeight());

        state.errorCode = 0;
        if (state.remotePath.startsWith("/LOCALFOLDER")) {
        	state.errorCode = OfflineService.fetchFile(state.context, state.remotePath,
        			state.localPath, state.fileInfo.getFullPath());

        } else {
    		state.errorCode = state.transferManager.downloadThumbnail(state.remotePath, state.localPath,
    				terminalPixSize, terminalPixSize);
        }
    	if (state.errorCode != 0) {
    		state.handler.post(state.resultRunnable);
    		return;
    	}

    	state.handler.post(state.postDownloadRunnable);
	}
}
