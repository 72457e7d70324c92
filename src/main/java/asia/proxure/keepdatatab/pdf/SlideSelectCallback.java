package asia.proxure.keepdatatab.pdf;

import asia.proxure.keepdatatab.ResultListener;
import asia.proxure.net.ApiResponse;

// スライドリスト保存の結果（成功したら保存ボタンを戻す）
// SlideListSaver uploads nothing when the merged list comes back empty (every slide removed);
// the list file left on the server is then removed through saveSlides.
class SlideSelectCallback implements ResultListener {
    final PdfPageEditorView activity;
    SlideSelectCallback(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void onResult(ApiResponse response) {
        if (response != null && response.getStatus() == 0) {
            activity.saveSlide.setEnabled(false);
            if (response.getSlides().isEmpty()) {
                activity.saveSlides();
            }
        }
    }
}
