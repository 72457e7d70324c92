/*
 * Click handler that asks the panel's static editor to undo its newest recorded shape change.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;

class UndoButtonListener implements View.OnClickListener
{
	final PdfDrawPanel panel;

	UndoButtonListener(PdfDrawPanel panel1)
	{
		panel = panel1;
	}

	@Override
	public void onClick(View v)
	{
		PdfDrawPanel.editor.undo();
	}
}
