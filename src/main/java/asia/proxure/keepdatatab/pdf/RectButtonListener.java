/*
 * Click handler that sets the panel's static editor to rectangle mode, then refreshes which tool
 * button shows as selected.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;

class RectButtonListener implements View.OnClickListener
{
	final PdfDrawPanel panel;

	RectButtonListener(PdfDrawPanel panel1)
	{
		panel = panel1;
	}

	@Override
	public void onClick(View v)
	{
		PdfDrawPanel.editor.setShapeType(ToolMode.RECT);
		PdfDrawPanel.updateButtons();
	}
}
