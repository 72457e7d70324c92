/*
 * Click handler that switches the panel's static editor to curve-line mode, then re-highlights the
 * tool buttons to match.
 */
package asia.proxure.keepdatatab.pdf;

import android.view.View;

class CurveButtonListener implements View.OnClickListener
{
	final PdfDrawPanel panel;

	CurveButtonListener(PdfDrawPanel panel1)
	{
		panel = panel1;
	}

	@Override
	public void onClick(View v)
	{
		PdfDrawPanel.editor.setShapeType(ToolMode.CURVE_LINE);
		PdfDrawPanel.updateButtons();

	}

}
