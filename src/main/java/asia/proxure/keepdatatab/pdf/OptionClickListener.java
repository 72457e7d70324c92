package asia.proxure.keepdatatab.pdf;

import android.content.DialogInterface;
import android.widget.Toast;

import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.util.ResourceLookup;

import java.util.List;

/**
 * Save menu of the draw panel: type 0 keeps the notes on this device, type 1 saves a PDF with the
 * notes to the server under a name asked for next.
 */
class OptionClickListener implements DialogInterface.OnClickListener
{
	final PdfEditorControl editor;
	private final List options;

	OptionClickListener(PdfEditorControl editor, List options)
	{
		this.editor = editor;
		this.options = options;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		int type = ((ListItem) options.get(which)).getType();
		if (type == 0) {
			if (editor.save() == 0)
				Toast.makeText(editor.context, ResourceLookup.getPdfLocalSaveSuccessId(), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(editor.context, ResourceLookup.getPdfLocalSaveFailedId(), Toast.LENGTH_LONG).show();
		} else {
			editor.showSavePdfDialog();
		}
	}
}
