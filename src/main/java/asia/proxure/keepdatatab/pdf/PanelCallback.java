package asia.proxure.keepdatatab.pdf;

/**
 * Tells the screen what the editor changed, so it can attach or detach the shape views and update
 * the colour button.
 */
public interface PanelCallback
{
	void onShapeAdded(PdfShapeView shape);

	void onShapeRemoved(PdfShapeView shape);

	void onPenColorChanged(int color);
}
