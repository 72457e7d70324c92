package asia.proxure.keepdatatab.pdf;

import android.widget.Toast;

import asia.proxure.keepdatatab.ApiCallback;
import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.RunningActivities;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.ApiResponse;

/**
 * Result of fetching one page through FileOpener in shared page mode. The downloaded page file
 * arrives through onError with code 0. The first page of a PDF also sets up the page list from
 * the page count the server sent, the thumbnail gallery and the background downloader, which then
 * fetches the other pages.
 */
class PageLoadCallback implements ApiCallback {
    final PdfPageEditorView activity;
    PageLoadCallback(PdfPageEditorView activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode, String path) {
        if (errorCode != 0) {
            failed(errorCode);
            return;
        }
        if (PageIndex.getPages() == null) {
            activity.numberOfPages = Math.max(1, activity.prefStore.getPdfPageCount());
            PageIndex.create(activity.numberOfPages, path, activity.requestedPage);
            activity.thumbApdaper = new PdfThumbAdapter(activity, activity.thumbnailList);
            activity.thumbnailList.setAdapter(activity.thumbApdaper);
            activity.pageDownloader = new PdfDownloadThread(activity, activity.pdffile);
        }
        if (activity.requestedPage <= PageIndex.getPages().size()) {
            PageIndex.getPages().get(activity.requestedPage - 1).setDownloaded(true, path);
        }
        activity.displayPage(path, activity.requestedPage);
        // Only the first page starts the background run; after a jump it restarts from showPage.
        if (activity.allowDownloadOtherPages) {
            activity.allowDownloadOtherPages = false;
            activity.pageDownloader.start(activity.requestedPage);
        }
    }

    @Override
    public void onResult(ApiResponse response) {
        failed(response == null ? -1 : response.getStatus());
    }

    /**
     * FileOpener leaves 404, 409 and unknown codes unreported in page mode, so they are told here;
     * the codes it reports itself are not repeated. 8 is a cancel and closes the viewer.
     */
    private void failed(int code) {
        activity.pageReady = true;
        switch (code) {
        case 0:
            break;
        case 8:
            RunningActivities.finishActivity(activity.TAG, activity);
            break;
        case 404:
            Toast.makeText(activity, ResourceLookup.getFileNotFoundText(activity, false), Toast.LENGTH_LONG).show();
            break;
        case 409:
            Toast.makeText(activity, ResourceLookup.getFileChangedId(true), Toast.LENGTH_LONG).show();
            break;
        case 13:
        case 14:
        case 15:
        case 16:
        case 18:
        case 4093:
            break;
        default:
            new DialogHelper(activity).showError(code);
            break;
        }
    }
}
