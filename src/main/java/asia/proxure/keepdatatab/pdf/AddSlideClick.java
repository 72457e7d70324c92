package asia.proxure.keepdatatab.pdf;

import android.view.View;

import asia.proxure.net.PdfDocument;

/**
 * Adds the shown page to the slide list being built, or takes it out again when it is in. The
 * changes are marked on the slide items (1 added, -1 removed) for FavoriteController.saveSlide,
 * and the save button becomes active.
 */
class AddSlideClick implements View.OnClickListener {
    final PdfPageEditorView activity;
    AddSlideClick(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        int page = activity.currentPage;
        if (activity.addSlide.isSelected()) {
            for (int i = activity.slideItems.size() - 1; i >= 0; i--) {
                PdfDocument doc = activity.slideItems.get(i);
                // A page added in this session is simply dropped again.
                if (doc.getPageNumber() == page) {
                    if (doc.getEditState() == 1) {
                        activity.slideItems.remove(i);
                    } else {
                        doc.setEditState(-1);
                    }
                }
            }
            activity.addSlide.setSelected(false);
        } else {
            PdfDocument doc = new PdfDocument();
            doc.setPdfPageNo(String.valueOf(page));
            // Numbered when the list is saved (applySelection); until then 0 rather than -1, so
            // that displayPage still shows the page as a slide after paging away and back.
            doc.setNumber(0);
            doc.setEditState(1);
            activity.slideItems.add(doc);
            activity.addSlide.setSelected(true);
        }
        activity.saveSlide.setEnabled(true);
    }
}
