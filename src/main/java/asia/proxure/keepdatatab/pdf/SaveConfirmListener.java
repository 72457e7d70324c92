package asia.proxure.keepdatatab.pdf;

import android.content.DialogInterface;

/**
 * Overwrite confirmed: saves the annotated PDF again under fileName, replacing the file there.
 */
class SaveConfirmListener implements DialogInterface.OnClickListener
{
	final PdfEditorControl editor;

	SaveConfirmListener(PdfEditorControl editor)
	{
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		PdfSaveThread.begin(editor, "0");
	}
}
