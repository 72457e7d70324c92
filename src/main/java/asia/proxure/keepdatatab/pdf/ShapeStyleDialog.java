/*
 * The stroke width is turned into a level when the dialog is built. onCreate lays out the palette
 * as two rows of swatches and sets up a seek bar for the level. Swatch and bar changes update the
 * preview through showStyle. Only OK reports to the listener; cancel just closes the dialog.
 */
package asia.proxure.keepdatatab.pdf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import asia.proxure.keepdatatab.util.ResourceLookup;

import jp.co.nsw.appnowtab.R;

/**
 * Picks a colour from a fixed palette and a line width from 1 to 10. The width arrives doubled, as
 * the editor stores it, and goes back as the level shown. When editable (every selected shape is
 * text) there is no width to set and its controls are hidden.
 */
public class ShapeStyleDialog extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Receives the chosen colour and width level when OK is pressed.
	 */
	public interface OnStyleChangedListener
	{
		void onStyleChanged(int color, int width);
	}

	/**
	 * Twelve opaque colours, laid out in two rows of six.
	 */
	static final int[] PALETTE = {
		0xff000000, 0xff808080, 0xffffffff, 0xffff0000, 0xffff8000, 0xffffff00,
		0xff00c000, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xff800000, 0xff000080,
	};
	static final int MAX_WIDTH = 10;

	private final OnStyleChangedListener listener;
	private int color;
	private int width;
	private boolean editable = false;

	private View preview;
	private TextView widthText;

	public ShapeStyleDialog(Context context, OnStyleChangedListener listener, int color, int strokeWidth)
	{
		super(context);
		this.listener = listener;
		this.color = color;
		// The level is half the stroke width, kept between 1 and MAX_WIDTH: 7 gives 3, 0 gives 1,
		// and 30 gives 10.
		this.width = Math.max(1, Math.min(MAX_WIDTH, strokeWidth / 2));
	}

	/**
	 * onCreate reads this flag, so it has to be set before the dialog is first shown.
	 */
	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_style_dialog);

		LinearLayout[] rows = {(LinearLayout) findViewById(R.id.stylePaletteTop),
				(LinearLayout) findViewById(R.id.stylePaletteBottom)};
		// (12 + 1) / 2 is 6, so swatches 0 to 5 go in the top row and 6 to 11 in the bottom. With
		// an odd count the top row would take the extra swatch.
		int perRow = (PALETTE.length + 1) / 2;
		for (int i = 0; i < PALETTE.length; i++) {
			Button swatch = new Button(getContext());
			swatch.setBackgroundColor(PALETTE[i]);
			swatch.setTag(Integer.valueOf(PALETTE[i]));
			swatch.setOnClickListener(this);
			// Width 0 with weight 1 gives each swatch an equal share of its row, at a fixed height
			// of 64 px.
			rows[i / perRow].addView(swatch, new LinearLayout.LayoutParams(0, 64, 1));
		}

		preview = findViewById(R.id.styleColorPreview);
		widthText = (TextView) findViewById(R.id.txtStyleWidth);
		SeekBar seek = (SeekBar) findViewById(R.id.seekStyleWidth);
		// Progress runs from 0 to 9 and stands for levels 1 to 10.
		seek.setMax(MAX_WIDTH - 1);
		seek.setProgress(width - 1);
		// The listener is attached after setProgress, so setting the start value does not call
		// back.
		seek.setOnSeekBarChangeListener(this);
		if (editable) {
			widthText.setVisibility(View.GONE);
			seek.setVisibility(View.GONE);
		}
		showStyle();

		Button ok = (Button) findViewById(R.id.btnStyleOk);
		ok.setText(ResourceLookup.getOkButtonId());
		ok.setOnClickListener(this);
		Button cancel = (Button) findViewById(R.id.btnStyleCancel);
		cancel.setText(ResourceLookup.getCancelButtonId());
		cancel.setOnClickListener(this);
	}

	private void showStyle()
	{
		preview.setBackgroundColor(color);
		widthText.setText(getContext().getString(R.string.pdf_style_width) + " " + width);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnStyleOk) {
			// The level goes out as shown, not doubled. The listener decides what to make of it.
			listener.onStyleChanged(color, width);
			dismiss();
		} else if (v.getId() == R.id.btnStyleCancel) {
			// Cancel closes without calling the listener, so nothing changes.
			cancel();
		} else if (v.getTag() instanceof Integer) {
			color = ((Integer) v.getTag()).intValue();
			showStyle();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Any change counts, whether from the user or not, and progress 0 becomes level 1.
		width = progress + 1;
		showStyle();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
