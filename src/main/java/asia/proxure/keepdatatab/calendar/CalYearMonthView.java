/*
 * Draws one entry of the month gallery: a small year line near the top and a larger month line
 * below it, both centred. The text setters ask for a redraw; year and month are only stored.
 */
package asia.proxure.keepdatatab.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 月選択ギャラリーの1項目.<br/>
 * 月(主テキスト)を中央に大きく、年(副テキスト)をその上に小さく描く.
 */
public class CalYearMonthView extends View {

	/** 月の表示文字列 */
	private String mainText = "";
	/** 年の表示文字列 */
	private String subText = "";
	/** 年 */
	private int year = 0;
	/** 月(0始まり) */
	private int month = 0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public CalYearMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setMainText(String text) {
		this.mainText = text;
		invalidate();
	}

	public void setSubText(String text) {
		this.subText = text;
		invalidate();
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xFF333333);

		paint.setTextSize(11 * density);
		// ascent() is negative, so at density 2 with an ascent of about -20 px the year baseline
		// lands at 8 + 20 = 28 px.
		float subBaseline = 4 * density - paint.ascent();
		canvas.drawText(subText, cx, subBaseline, paint);

		paint.setTextSize(20 * density);
		// The month baseline is measured from the year baseline, so both lines move together.
		float mainBaseline = subBaseline + 4 * density - paint.ascent();
		canvas.drawText(mainText, cx, mainBaseline, paint);
	}
}
