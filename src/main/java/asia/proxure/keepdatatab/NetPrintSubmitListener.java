/*
 * Validates and submits the net print form. When dayOption is "1", as NetPrintCheckListener sets
 * it, the typed password must pass isFourDigits; otherwise a red error is shown and nothing is
 * sent.
 */
package asia.proxure.keepdatatab;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import jp.co.nsw.appnowtab.R;

class NetPrintSubmitListener implements View.OnClickListener {
	
	final NetPrintDialog netPrintDialog; 
	
	NetPrintSubmitListener(NetPrintDialog netPrintDialog) {
		this.netPrintDialog = netPrintDialog;
	}
	
    @Override
    public void onClick(View view) {
    	TextView errmsg = (TextView) netPrintDialog.findViewById(R.id.inputErrmsg);
		errmsg.setTextColor(Color.RED);
		// 4桁パスワードチェックフラグオンの場合
		if (netPrintDialog.dayOption == "1") {							
			// ４桁の数値のチェック
			netPrintDialog.password = netPrintDialog.passwordEdit.getText().toString();
			if(!netPrintDialog.isFourDigits(netPrintDialog.password)){
				errmsg.setText(R.string.netprint_check_error);
			} else {	
				sendNetPrintRequest();
			}
		} else {
			sendNetPrintRequest();
		}
	}
	
	/**
	 * Without a network connection, only an error is shown. A progress dialog is created only if
	 * none exists, so repeated taps reuse it, and then the send thread starts.
	 */
	private void sendNetPrintRequest() {
		/* ---------------------
		 ネットワーク接続状態確認 
		 --------------------- */
		if (!DialogHelper.isNetworkConnected(netPrintDialog)) {
			// ネットワークエラー表示 
			DialogHelper.showNetworkError(netPrintDialog);

		} else {
			if (netPrintDialog.progressDialog == null) {
				netPrintDialog.progressDialog = DialogHelper.createProgressDialog(netPrintDialog);
			}
			
			// スレッド実行 
			new NetPrintSendThread(netPrintDialog).start();
		}
	}
}
