/*
 * Draws one calendar day cell: a background chosen by selection and kind, a one-pixel border, the
 * day text near the top and up to two dots for morning and afternoon. Year, month, day and index
 * are only stored and returned; onDraw never reads them.
 */
package asia.proxure.keepdatatab.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * カレンダーの1日分のセル.<br/>
 * CalendarLayoutThread が作業スレッドから値を設定し、描画は UI スレッドの invalidate 後の onDraw で行う.
 * そのため各 setter は値を保持するだけで、画面には触れない.
 */
public class CalDateView extends View {

	/** 表示する日付の文字列 */
	private String text = "";
	/** 年 */
	private int year = 0;
	/** 月(0始まり) */
	private int month = 0;
	/** 日 */
	private int day = 0;
	/** calDateViews 配列における位置 */
	private int index = 0;
	/** 種別 0:平日 1:土曜 2:日曜 3:今日 4:表示月以外 */
	private int kind = 0;
	/** 午前の予定あり */
	boolean morning = false;
	/** 午後の予定あり */
	boolean afternoon = false;
	/** 選択中 */
	private boolean active = false;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public CalDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pixels per dp; text size, margins and dot radius below scale by it, so 16 dp text is 32
		// px at density 2.
		density = context.getResources().getDisplayMetrics().density;
		setClickable(true);
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setMorning(boolean morning) {
		this.morning = morning;
	}

	public void setAfternoon(boolean afternoon) {
		this.afternoon = afternoon;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * 背景(選択中・今日・表示月以外で色分け)、枠、日付、午前・午後のマークの順に描く.
	 * 午前のマークは左下、午後のマークは右下に出す.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();

		// 背景
		int background = Color.WHITE;
		// Selection is checked first, so a selected day that is also today or outside the month
		// gets the selection background.
		if (active) {
			background = 0xFFFFD180;
		} else if (kind == 3) {
			background = 0xFFFFF59D;
		} else if (kind == 4) {
			background = 0xFFEEEEEE;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(background);
		canvas.drawRect(0, 0, w, h, paint);

		// 枠
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, w - 1, h - 1, paint);

		// 日付
		int textColor = 0xFF333333;
		// Kinds 0 and 3 keep the default text color, so today differs from a weekday only by its
		// background.
		if (kind == 1) {
			textColor = 0xFF1565C0;
		} else if (kind == 2) {
			textColor = 0xFFD32F2F;
		} else if (kind == 4) {
			textColor = Color.GRAY;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(16 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		// ascent() is negative, so the glyph tops sit about 4 dp below the cell top; at density 2
		// with an ascent near -30 px the baseline is 8 + 30 = 38 px.
		canvas.drawText(text, w / 2f, 4 * density - paint.ascent(), paint);

		// 午前・午後のマーク
		float radius = Math.max(3 * density, Math.min(w, h) / 12f);
		float cy = h - radius - 4 * density;
		if (morning) {
			paint.setColor(0xFFEF6C00);
			canvas.drawCircle(w / 3f, cy, radius, paint);
		}
		if (afternoon) {
			paint.setColor(0xFF2E7D32);
			canvas.drawCircle(w * 2 / 3f, cy, radius, paint);
		}
	}
}
