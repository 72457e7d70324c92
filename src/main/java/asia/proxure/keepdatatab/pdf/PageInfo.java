package asia.proxure.keepdatatab.pdf;

/**
 * Size of one page as the editor first saw it, and whether the page holds any shape; pages
 * without shapes are left out of the saved XML.
 */
class PageInfo
{
	final PdfEditorControl editor;
	int width;
	int height;
	boolean hasShapes = false;

	PageInfo(PdfEditorControl editor, int width, int height)
	{
		this.editor = editor;
		this.width = width;
		this.height = height;
	}
}
