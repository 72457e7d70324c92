/*
 * A click opens the viewer's dialog for choosing the pages of a slide list.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;

// 選んだページでスライドリストを作成する
class SaveSlideClick implements View.OnClickListener {
    final PdfPageEditorView activity;
    SaveSlideClick(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.showSlideDialog();
    }
}
