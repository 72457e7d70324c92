/*
 * Worker thread for FileOpener that downloads a file, or one page of it, to localPath after a size
 * check, posting resultRunnable with errorCode on failure and postDownloadRunnable on success.
 * Paths under /LOCALFOLDER are copied through OfflineService instead.
 */
package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.util.FileUtils;

class PageLoader extends Thread {

	final FileOpener state;

	PageLoader(FileOpener state) {
		this.state = state;
	}

	@Override
	public void run() {
    	state.errorCode = FileUtils.checkFileSize(state.fileSize);
    	if (state.errorCode != 0) {
    		state.handler.post(state.resultRunnable);
    		return;
    	}

        if (state.remotePath.startsWith("/LOCALFOLDER")) {
        	state.errorCode = OfflineService.fetchFile(state.context, state.remotePath, state.localPath, state.fileInfo.getFullPath());

        } else {
        	String uri = state.remotePath;
	        // A page request adds a query, e.g. page 3 of "/FILE/a.pdf" becomes
	        // "/FILE/a.pdf?pageno=3", and fileSize is zeroed; the size check above already ran on
	        // the whole file's size.
	        if (state.pageNumber > 0) {
		        uri += "?pageno=" + String.valueOf(state.pageNumber);
		        state.fileSize = 0;
	        }
	        state.errorCode = state.transferManager.downloadFile(uri, state.localPath, state.fileName, state.fileSize, state.fileInfo.getTitle(), 5);
        }
        if (state.errorCode != 0) {
    		state.handler.post(state.resultRunnable);
    		return;
    	}

    	state.handler.post(state.postDownloadRunnable);
	}

}
