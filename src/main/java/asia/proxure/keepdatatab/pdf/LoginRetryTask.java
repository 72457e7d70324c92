package asia.proxure.keepdatatab.pdf;

import asia.proxure.keepdatatab.LoginView;

/**
 * A 401 while fetching pages in the background: the session is over, so downloading stops and the
 * user is sent to sign in again, as FileOpener does for a 401.
 */
class LoginRetryTask implements Runnable {
    final PdfDownloadThread downloader;
    LoginRetryTask(PdfDownloadThread downloader) {
        this.downloader = downloader;
    }
    @Override
    public void run() {
        downloader.stop();
        LoginView.logout(downloader.context, 2);
    }
}
