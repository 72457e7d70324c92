/*
 * Fetches the page images of a PDF in the background, starting near a chosen page and working
 * forward and backward from it. Pages come from the shared PageIndex list; a page already marked
 * downloaded is skipped, and a page fetched successfully is marked and written back into that
 * list. start replaces any running worker, and stop interrupts the worker and raises
 * stopRequested. run exits once it sees that flag or finds that a newer thread has taken over.
 * finished tells callers the sweep has ended, whether it completed, hit a terminal server state or
 * lost the network.
 */
package asia.proxure.keepdatatab.pdf;

import android.content.Context;
import android.os.Handler;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.Logger;
import asia.proxure.net.WebApiClient;

public class PdfDownloadThread implements Runnable
{

	private final Handler handler = new Handler();
	private volatile Thread thread;
	private volatile boolean stopRequested = false;
	private volatile boolean finished = false;
	Context context = null;
	private WebApiClient downloader = null;
	private FileItem pdfFile = null;
	private int startPage = 1;

	public PdfDownloadThread(Context context, FileItem pdfFile)
	{
		this.pdfFile = pdfFile;
		this.context = context;
		downloader = new WebApiClient(context);
	}

	/**
	 * Returns 1 for a page already present, 0 when this call fetched it, and -1 otherwise: an
	 * index past the end, any other download state, or an exception, which a negative index also
	 * raises. The request path gets a /SHAREPDF or /PDF prefix and the 1-based page number. The
	 * local name replaces the extension with "-N.jpg", so index 2 of "doc.pdf" becomes
	 * "doc-3.jpg".
	 */
	private int downloadPage(int index)
	{
		int ret = -1;
		try {
			if (index >= PageIndex.getPages().size()) {
				ret = -1;
			} else {
				PageIndex pageIndex = (PageIndex) PageIndex.getPages().get(index);
				if (pageIndex.isDownloaded()) {
					ret = 1;
				} else {
					String path = "";
					int n = 0;
					path = pdfFile.getPath();
					if (path.startsWith("/SHAREFILE")) {
						path = "/SHAREPDF" + path;
					} else {
						path = "/PDF" + path;
					}
					path += "?pageno=" + String.valueOf(index + 1);
					String postfix = "";
					n = pdfFile.getRootPath().lastIndexOf(".");
					if (n != -1)
						postfix = pdfFile.getRootPath().substring(n);
					String filename = pdfFile.getRootPath().substring(0, pdfFile.getRootPath().length() - postfix.length()) + "-" + String.valueOf(index + 1) + ".jpg";
					int state = downloader.downloadFile(path, pageIndex.getFilePath(), filename, 0L, pdfFile.getTitle(),
							6);
					if (state == 0) {
						pageIndex.setDownloaded(true, pageIndex.getFilePath());
						PageIndex.getPages().set(index, pageIndex);
						ret = 0;
					} else if (state == 401) {
						// Re-login runs on the handler's thread, and this page still returns -1.
						handler.post(new LoginRetryTask(this));
					} else if (state == 404 || state == 409 || state == 13 || state == 14) {
						finished = true;
						stop();
						FileUtils.deleteFile(pageIndex.getFilePath());
					} else {
						Logger.logError("BgDownLoadPdfThread", "DownLoad Next:" + filename);
						FileUtils.deleteFile(pageIndex.getFilePath());
					}
				}
			}
		} catch (Exception e) {
		}
		return ret;
	}

	public synchronized void stop()
	{
		if (thread != null) {
			Thread t = thread;
			thread = null;
			stopRequested = true;
			t.interrupt();
		}
	}

	public synchronized void start(final int startPage)
	{
		if (thread != null) {
			stop();
		}
		thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		this.startPage = startPage;
		stopRequested = false;
		finished = false;

		thread.start();
	}

	public boolean isStopRequested()
	{
		return stopRequested;
	}

	public boolean isFinished()
	{
		return finished;
	}

	@Override
	public void run()
	{
		try {
			int n = 0;
			// For startPage 5, the back cursor begins at index 5 and the front cursor at index 3.
			int nCurrentPageFront = startPage - 1 - 1;
			int nCurrentPageBack = startPage;
			while (n < PageIndex.getPages().size()) {
				if (stopRequested) {
					finished = true;
					return;
				}
				if (thread != null && thread != Thread.currentThread()) {
					// A newer worker has replaced this one.
					return;
				}
				if (!DialogHelper.isNetworkConnected(context)) {
					finished = true;
					stop();
				}

				// alternate between the pages after and before the start page
				if (n % 2 == 0) {
					if (downloadPage(nCurrentPageBack) == 1
							|| (nCurrentPageBack + 1) >= PageIndex.getPages().size()) {
						downloadPage(nCurrentPageFront);
						nCurrentPageFront--;
					}
					nCurrentPageBack++;
				} else {
					if (downloadPage(nCurrentPageFront) == 1
							|| (nCurrentPageFront - 1) < 0) {
						downloadPage(nCurrentPageBack);
						nCurrentPageBack++;
					}
					nCurrentPageFront--;
				}
				n++;
			}
			finished = true;
			stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
