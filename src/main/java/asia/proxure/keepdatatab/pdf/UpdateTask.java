package asia.proxure.keepdatatab.pdf;

import android.widget.Toast;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.util.ResourceLookup;

/**
 * Reports the result of saving the annotated PDF. 409 means the name is taken: overwriting is
 * offered when the PDF may be overwritten, else the name is refused.
 */
class UpdateTask implements Runnable
{
	final PdfEditorControl editor;

	UpdateTask(PdfEditorControl editor)
	{
		this.editor = editor;
	}

	@Override
	public void run()
	{
		if (editor.progressDialog != null) {
			editor.progressDialog.dismiss();
			editor.progressDialog = null;
		}
		if (editor.saveResult == 0) {
			Toast.makeText(editor.context, ResourceLookup.getPdfSaveSuccessId(), Toast.LENGTH_SHORT).show();
		} else if (editor.saveResult == 409) {
			if (editor.getEditMode() == 1)
				editor.showSaveConfirm();
			else
				Toast.makeText(editor.context, ResourceLookup.getPdfSameFileNameId(), Toast.LENGTH_LONG).show();
		} else {
			new DialogHelper(editor.context).showError(editor.saveResult);
		}
	}
}
