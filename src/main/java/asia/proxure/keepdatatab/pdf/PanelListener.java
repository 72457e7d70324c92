package asia.proxure.keepdatatab.pdf;

/**
 * Puts the editor's shape views on the page layer and takes them off, keeping them on the page's
 * current matrix and below the draw panel.
 */
class PanelListener implements PanelCallback {
    final PdfPageEditorView activity;
    PanelListener(PdfPageEditorView activity) {
        this.activity = activity;
    }
    @Override
    public void onShapeAdded(PdfShapeView shape) {
        if (shape.getParent() == null) {
            activity.layerPanel.addView(shape);
        }
        shape.setBaseMatrix(activity.imageMatrixDisplay);
        shape.invalidate();
        activity.drawLayout.bringToFront();
    }
    @Override
    public void onShapeRemoved(PdfShapeView shape) {
        activity.layerPanel.removeView(shape);
    }
    @Override
    public void onPenColorChanged(int color) {
        if (PdfDrawPanel.colorButton != null) {
            PdfDrawPanel.colorButton.setColor(color);
        }
    }
}
