package asia.proxure.keepdatatab.pdf;

import asia.proxure.keepdatatab.ResultListener;
import asia.proxure.net.ApiResponse;

// スライドリスト保存の結果（成功したら保存ボタンを戻す）
class SlideSelectCallback implements ResultListener {
    final PdfPageEditorView activity;
    SlideSelectCallback(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void onResult(ApiResponse response) {
        if (response != null && response.getStatus() == 0) {
            activity.saveSlide.setEnabled(false);
        }
    }
}
