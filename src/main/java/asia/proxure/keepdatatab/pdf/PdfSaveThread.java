package asia.proxure.keepdatatab.pdf;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.net.WebApiClient;

/**
 * Sends the annotations to the server, which saves the PDF with them as fileName in the folder of
 * the open PDF. The source is named by its resource path (srcid), the only id files have on the
 * server. uptype "1" creates a new file and "0" overwrites. The result goes to the editor's
 * updateTask.
 */
class PdfSaveThread extends Thread
{
	final PdfEditorControl editor;
	private final String uptype;
	private final String xml;
	private final String targetPath;

	private PdfSaveThread(PdfEditorControl editor, String uptype)
	{
		this.editor = editor;
		this.uptype = uptype;
		// The XML is taken here, on the UI thread, so the shapes are not read while they change.
		this.xml = editor.toXml();
		String path = editor.pdfFile.getPath();
		this.targetPath = path.substring(0, path.lastIndexOf('/') + 1) + editor.fileName;
	}

	static void begin(PdfEditorControl editor, String uptype)
	{
		if (editor.progressDialog == null)
			editor.progressDialog = DialogHelper.createProgressDialog(editor.context);
		new PdfSaveThread(editor, uptype).start();
	}

	@Override
	public void run()
	{
		WebApiClient client = new WebApiClient(editor.context);
		editor.saveResult = client.registerPdfInfo(targetPath, editor.pdfFile.getPath(), uptype, true, xml);
		editor.lastPath = targetPath;
		editor.handler.post(editor.updateTask);
	}
}
