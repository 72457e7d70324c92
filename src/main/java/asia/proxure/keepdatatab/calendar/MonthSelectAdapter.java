/*
 * Supplies the month picker's 36 cells, one per month over three years starting with the year
 * before the selected date's year. Each cell is a CalYearMonthView that carries its year and
 * 0-based month. It is labeled with localized month and year suffixes and drawn with a background
 * taken from the Gallery1 style attribute.
 */
package asia.proxure.keepdatatab.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import jp.co.nsw.appnowtab.R;

class MonthSelectAdapter extends BaseAdapter {

	final CalendarView calendarView;
	private int backgroundRes;
	private LayoutInflater inflater;

	public MonthSelectAdapter(CalendarView param, Context context)
	{
		calendarView = param;
		TypedArray typedarray = calendarView.obtainStyledAttributes(R.styleable.Gallery1);
		// Reads the first Gallery1 attribute as a resource id, falling back to 0 when it is unset.
		// The array is recycled as TypedArray requires.
		backgroundRes = typedarray.getResourceId(0, 0);
		typedarray.recycle();
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		// Three years times twelve months.
		return 36;
	}

	@Override
	public Object getItem(int position)
	{
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position)
	{
		return (long)position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root)
	{
		CalYearMonthView calyearmonthview = (CalYearMonthView)inflater.inflate(R.layout.monsel_item, null);
		
		// With selected year Y, position 14 gives year Y and month index 2, labeled 3.
		// YearMonthItemClickListener uses the same formula, so a tap maps to the date shown in
		// that cell.
		int year = position / 12 + calendarView.selectedDate.getYear() - 1;
		int month = position % 12;
		calyearmonthview.setMainText((month + 1) + calendarView.getString(R.string.month));
		calyearmonthview.setSubText(year + calendarView.getString(R.string.year));
		calyearmonthview.setYear(year);
		calyearmonthview.setMonth(month);
		calyearmonthview.setBackgroundResource(backgroundRes);
		return calyearmonthview;
	}
}
