/*
 * Image button that paints a filled strip in a settable color along its bottom edge, using one
 * paint that every constructor prepares.
 */
package asia.proxure.keepdatatab.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ColorButton extends ImageButton
{
	private Paint paint = new Paint();

	public ColorButton(Context context)
	{
		super(context);
		initPaint();
	}

	public ColorButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaint();
	}

	public ColorButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint()
	{
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int left = 5;
		// The strip is 7 pixels tall and sits 3 pixels above the bottom, inset 5 pixels at each
		// side; on a 40x50 view it spans x 5..35 and y 40..47.
		int top = getHeight() - 3 - 7;
		int right = getWidth() - 5;
		int bottom = getHeight() - 3;
		canvas.drawRect(left, top, right, bottom, paint);
	}

	public void setColor(int color)
	{
		paint.setColor(color);
		invalidate();
	}

}
