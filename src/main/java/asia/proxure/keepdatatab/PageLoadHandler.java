/*
 * Handles the answer to a file request from an album page. Status 8, 404 and unlisted statuses
 * roll back to previousPosition when resetOnFinish is set, then finish the page through
 * RunningActivities while it is enabled. Status 0 for a root path that FileTypes.isFavorite
 * accepts rebuilds the current item and reopens it through the FileOpener.
 */
package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.net.ApiResponse;

class PageLoadHandler implements ApiCallback {
    final AlbumPageView page;
    private final boolean resetOnFinish;
    private final FileOpener listener;

    PageLoadHandler(AlbumPageView page, boolean resetOnFinish, FileOpener listener) {
        this.page = page;
        this.resetOnFinish = resetOnFinish;
        this.listener = listener;
    }

    @Override
    public void onResult(ApiResponse result) {
        // Status 8 closes without storing a result code, unlike the 404 and unlisted branches.
        if (result.getStatus() == 8) {
            if (resetOnFinish) {
                page.position = page.previousPosition;
            }
            if (page.enabled) {
                RunningActivities.finishActivity(page.tag, page);
            }
        } else if (result.getStatus() == 404) {
            page.resultCode = result.getStatus();
            // The item at the current position, the one that got 404, is dropped before the
            // position is rolled back.
            page.items.remove(page.position);
            if (resetOnFinish) {
                page.position = page.previousPosition;
            }
            // An emptied list closes the page even when it is disabled.
            if (page.enabled || page.items.size() == 0) {
                page.setResult(page.resultCode);
                RunningActivities.finishActivity(page.tag, page);
            }
        } else if (result.getStatus() == 0 &&
                FileTypes.isFavorite(page.currentItem.getRootPath())) {
            page.currentItem = new FileItem();
            // Only the first returned entry is used, with the path taken from the file info.
            page.currentItem.setFromFile(result.getItems().get(0), result.getFileInfo().getPath());
            page.currentItem.setFullPath(result.getFullPath());
            listener.openWithRefresh(page.currentItem, page.actionId, resetOnFinish);
        } else {
            page.resultCode = result.getStatus();
            if (resetOnFinish) {
                page.position = page.previousPosition;
            }
            if (page.enabled) {
                page.setResult(page.resultCode);
                RunningActivities.finishActivity(page.tag, page);
            }
        }
    }

    @Override
    public void onError(int errorType, String message) {
        // Errors other than 8 keep the page open: the message goes to loadImage with an empty
        // comment, and the page is disabled so later status 8 or unlisted results no longer finish
        // it.
        if (errorType != 8) {
            page.comment = "";
            page.restricted = resetOnFinish;
            page.loadImage(message);
            page.enabled = false;
        } else {
            if (resetOnFinish) {
                page.position = page.previousPosition;
            }
            if (page.enabled) {
                RunningActivities.finishActivity(page.tag, page);
            }
        }
    }
}
