package asia.proxure.keepdatatab.pdf;

/**
 * One step of the editor's undo history: the shape and whether the step added it (true) or
 * removed it (false).
 */
class UndoEntry
{
	final PdfEditorControl editor;
	final PdfShapeView shape;
	final boolean added;

	UndoEntry(PdfEditorControl editor, PdfShapeView shape, boolean added)
	{
		this.editor = editor;
		this.shape = shape;
		this.added = added;
	}
}
