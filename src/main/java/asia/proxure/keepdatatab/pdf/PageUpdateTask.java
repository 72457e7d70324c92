package asia.proxure.keepdatatab.pdf;

/**
 * Shows the requested page once the background downloader has ended: from its file if that run
 * fetched it, otherwise from the server.
 */
class PageUpdateTask implements Runnable {
    final PdfPageEditorView activity;
    PageUpdateTask(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        activity.showPage(activity.requestedPage);
    }
}
