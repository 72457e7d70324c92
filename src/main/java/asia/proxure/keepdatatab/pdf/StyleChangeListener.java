package asia.proxure.keepdatatab.pdf;

/**
 * Makes the chosen colour and width the editor's pen and applies them to the selected shapes.
 */
class StyleChangeListener implements ShapeStyleDialog.OnStyleChangedListener
{
	final PdfEditorControl editor;

	StyleChangeListener(PdfEditorControl editor)
	{
		this.editor = editor;
	}

	@Override
	public void onStyleChanged(int color, int width)
	{
		editor.setPenColor(color);
		editor.setStrokeWidth2(width);
		editor.applyStyleToSelected(color, width);
	}
}
