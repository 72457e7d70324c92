package asia.proxure.keepdatatab.pdf;

import android.view.View;

// タイトルバー固定の切り替え
class BarFixClick implements View.OnClickListener {
    final PdfPageEditorView activity;
    BarFixClick(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // While fixed the bar and thumbnails stay shown; unfixing lets them hide after 5 s.
        boolean fixed = !activity.barFix.isSelected();
        activity.barFix.setSelected(fixed);
        activity.barNoteHandler.removeCallbacks(activity.hideTitle);
        if (fixed) {
            activity.titlePanel.setVisibility(View.VISIBLE);
            activity.thumbnailList.setVisibility(View.VISIBLE);
        } else {
            activity.barNoteHandler.postDelayed(activity.hideTitle, 5 * 1000);
        }
    }
}
