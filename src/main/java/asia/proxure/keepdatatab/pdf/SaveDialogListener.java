package asia.proxure.keepdatatab.pdf;

import android.app.AlertDialog;
import android.widget.TextView;

import asia.proxure.keepdatatab.DialogCallbacks;
import asia.proxure.keepdatatab.util.ResourceLookup;

/**
 * Takes the name for saving the annotated PDF. The PDF's own name means overwriting it, which is
 * confirmed first and only offered when the file may be overwritten (edit mode 1); otherwise the
 * dialog stays open with a hint. Any other name is saved as a new file.
 */
class SaveDialogListener implements DialogCallbacks
{
	final PdfEditorControl editor;
	private final AlertDialog dialog;

	SaveDialogListener(PdfEditorControl editor, AlertDialog dialog)
	{
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public void onItemChecked(int position, boolean isChecked)
	{
	}

	@Override
	public void onDialogAction(AlertDialog dialog1, int checkedCount)
	{
	}

	@Override
	public void onNameEntered(String name, boolean confirmed, TextView hintView)
	{
		if (!confirmed)
			return;
		if (name.equals(editor.pdfFile.getRootPath())) {
			if (editor.getEditMode() == 1) {
				editor.fileName = name;
				dialog.dismiss();
				editor.showSaveConfirm();
			} else {
				hintView.setText(ResourceLookup.getPdfSameFileNameId());
			}
			return;
		}
		editor.fileName = name;
		dialog.dismiss();
		PdfSaveThread.begin(editor, "1");
	}
}
