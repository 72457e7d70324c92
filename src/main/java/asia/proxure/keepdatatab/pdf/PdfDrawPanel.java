/*
 * Inflates the PDF drawing toolbar and wires each button to a click listener. The buttons and the
 * editor are static fields, so the most recently bound panel owns them, and listeners such as the
 * line and curve handlers reach the editor through the class. The editor is created on first
 * inflation unless setPdfeditor has supplied one, and its pen color seeds the color button.
 * updateButtons needs bindViews to have filled the fields first; it resets the seven tool buttons
 * to their normal images and then highlights the editor's current tool.
 */
package asia.proxure.keepdatatab.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import jp.co.nsw.appnowtab.R;

public class PdfDrawPanel extends LinearLayout
{
	public static ColorButton colorButton = null;
	private static ImageButton dragButton = null;
	private static ImageButton selectButton = null;
	private static ImageButton textButton = null;
	private static ImageButton straightButton = null;
	private static ImageButton lineButton = null;
	private static ImageButton curveButton = null;
	private static ImageButton rectButton = null;
	private static ImageButton undoButton = null;
	private static ImageButton redoButton = null;
	private static ImageButton saveButton = null;
	private static ImageButton deleteButton = null;

	static PdfEditorControl editor = null;

	/**
	 * Creating the panel this way skips inflation and binding; only the attribute-set constructor
	 * fills the static button fields.
	 */
	public PdfDrawPanel(Context context)
	{
		super(context);
	}

	public PdfDrawPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.pdf_draw_panel, this, true);
		// A later panel reuses the existing editor, keeping its shapes and settings instead of
		// starting afresh.
		if (editor == null)
			editor = new PdfEditorControl(context);
		bindViews();
	}

	private void bindViews()
	{
		// The color button shows the editor's current pen color from the moment it is bound.
		colorButton = (ColorButton) findViewById(R.id.btncolor);
		colorButton.setColor(editor.getPenColor());
		colorButton.setOnClickListener(new StyleClickListener(this));

		dragButton = (ImageButton) findViewById(R.id.btndrag);
		dragButton.setOnClickListener(new DragModeClickListener(this));

		selectButton = (ImageButton) findViewById(R.id.btnselect);
		selectButton.setOnClickListener(new SelectModeClickListener(this));

		textButton = (ImageButton) findViewById(R.id.btnmoji);
		textButton.setOnClickListener(new TextModeClickListener(this));

		straightButton = (ImageButton) findViewById(R.id.btnstraight);
		straightButton.setOnClickListener(new StraightModeClickListener(this));

		lineButton = (ImageButton) findViewById(R.id.btnline);
		lineButton.setOnClickListener(new LineButtonListener(this));

		curveButton = (ImageButton) findViewById(R.id.btnCurveline);
		curveButton.setOnClickListener(new CurveButtonListener(this));

		rectButton = (ImageButton) findViewById(R.id.btnrect);
		rectButton.setOnClickListener(new RectButtonListener(this));

		undoButton = (ImageButton) findViewById(R.id.btnundo);
		undoButton.setOnClickListener(new UndoButtonListener(this));
		redoButton = (ImageButton) findViewById(R.id.btnredo);
		redoButton.setOnClickListener(new RedoClickListener(this));
		saveButton = (ImageButton) findViewById(R.id.btnsave);
		saveButton.setOnClickListener(new OptionsDialogClickListener(this));
		deleteButton = (ImageButton) findViewById(R.id.btndelete);
		deleteButton.setOnClickListener(new DeleteShapeClickListener(this));
	}

	public static void updateButtons()
	{
		dragButton.setBackgroundResource(R.drawable.drag_nor);
		selectButton.setBackgroundResource(R.drawable.select_nor);
		textButton.setBackgroundResource(R.drawable.moji_nor);
		straightButton.setBackgroundResource(R.drawable.straight_nor);
		lineButton.setBackgroundResource(R.drawable.line_nor);
		curveButton.setBackgroundResource(R.drawable.curve_nor);
		rectButton.setBackgroundResource(R.drawable.rect_nor);
		// Each tool maps to exactly one highlighted button; any other mode falls back to drag,
		// which is also the editor's initial tool.
		switch (editor.getShapeType())
		{
		case DRAG:
			dragButton.setBackgroundResource(R.drawable.drag_sel);
			break;
		case SELECT:
			selectButton.setBackgroundResource(R.drawable.select_sel);
			break;
		case LINE:
			lineButton.setBackgroundResource(R.drawable.line_sel);
			break;
		case STRAIGHT:
			straightButton.setBackgroundResource(R.drawable.straight_sel);
			break;
		case CURVE_LINE:
			curveButton.setBackgroundResource(R.drawable.curve_sel);
			break;
		case TEXT:
			textButton.setBackgroundResource(R.drawable.moji_sel);
			break;
		case RECT:
			rectButton.setBackgroundResource(R.drawable.rect_sel);
			break;
		default:
			dragButton.setBackgroundResource(R.drawable.drag_sel);
		}
	}

	/**
	 * Swaps in the editor that later clicks and updateButtons calls will use; the button images
	 * and color are not refreshed here.
	 */
	public static void setPdfeditor(PdfEditorControl peditor)
	{
		editor = peditor;
	}

}
