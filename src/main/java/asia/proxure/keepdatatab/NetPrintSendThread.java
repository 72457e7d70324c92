/*
 * Sends the net print request off the UI thread with the chosen time option, password and file
 * key, stores the reply in printJob, and posts checkRunnable to the dialog's handler.
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.WebApiClient;

class NetPrintSendThread extends Thread {
	
	final NetPrintDialog netPrintDialog;
	
	NetPrintSendThread(NetPrintDialog netPrintDialog) {
		this.netPrintDialog = netPrintDialog;
	}
	
    @Override
    public void run() {
		netPrintDialog.printer = new WebApiClient(netPrintDialog);
		netPrintDialog.printJob = netPrintDialog.printer.requestNetPrint(netPrintDialog.timeOption, netPrintDialog.password, netPrintDialog.filesKey);
		netPrintDialog.handler.post(netPrintDialog.checkRunnable);
    }
}
