package asia.proxure.keepdatatab.pdf;

/**
 * Waits behind the progress dialog until the background downloader, asked to stop, has finished,
 * then lets PageUpdateTask show the requested page again.
 */
class PageDownloadThread extends Thread {
    final PdfPageEditorView activity;
    PageDownloadThread(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        try {
            while (!activity.pageDownloader.isFinished()) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            return;
        }
        activity.pageTurner.post(activity.updateImage);
    }
}
