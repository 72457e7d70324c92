/*
 * Hides the title panel and thumbnail list; BarFixClick posts it with a five-second delay.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;

// タイトルバーとサムネイルを隠す（固定中は何もしない）
class HideTitleTask implements Runnable {
    final PdfPageEditorView activity;
    HideTitleTask(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        // Checked when it runs, so fixing the bar during the delay keeps both shown.
        if (activity.barFix.isSelected()) {
            return;
        }
        activity.titlePanel.setVisibility(View.GONE);
        activity.thumbnailList.setVisibility(View.GONE);
    }
}
