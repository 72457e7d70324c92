/*
 * Click handler that sets the panel's static editor to line mode, then refreshes which tool button
 * shows as selected.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;

class LineButtonListener implements View.OnClickListener
{
	final PdfDrawPanel panel;

	LineButtonListener(PdfDrawPanel panel1)
	{
		panel = panel1;
	}

	@Override
	public void onClick(View v)
	{
		PdfDrawPanel.editor.setShapeType(ToolMode.LINE);
		PdfDrawPanel.updateButtons();
	}
}
