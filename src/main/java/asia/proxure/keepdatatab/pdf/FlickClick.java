package asia.proxure.keepdatatab.pdf;

import android.view.View;

// フリック（ページめくり）モードの切り替え
class FlickClick implements View.OnClickListener {
    final PdfPageEditorView activity;
    FlickClick(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.flickFix.setSelected(!activity.flickFix.isSelected());
        showArrows(activity);
    }

    /**
     * Arrows hide at the first and last page, and always while flick fix is selected, as in
     * displayPage.
     */
    static void showArrows(PdfPageEditorView activity) {
        boolean flick = activity.flickFix.isSelected();
        activity.btnLeft.setVisibility(activity.currentPage == 1 || flick ? View.GONE : View.VISIBLE);
        activity.btnRight.setVisibility(activity.currentPage == activity.numberOfPages || flick ? View.GONE : View.VISIBLE);
    }
}
