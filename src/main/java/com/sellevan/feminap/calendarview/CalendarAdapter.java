/*
 * Backs a six-week month grid: each of its 42 cells is a DayCell, and each cell's view is
 * decorated with cycle and diary markers read from a SQLite database through ADBHelper.
 * refreshDays loads pregnancy ranges from PREGPERIOD and lays out the 42 dates. fill reloads
 * CYCLES and MENSTR_EVENT rows for the shown month and its two neighbours into per-category date
 * lists and adds predicted cycles. getView then scans those lists for each cell's date and shows
 * the matching icons. The constructor runs only refreshDays and setMonth runs only fill, so the
 * marker lists stay empty until setMonth is first called, and fill reads the pregnancy ranges left
 * by the last refreshDays.
 */
package com.sellevan.feminap.calendarview;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevan.feminap.ADBHelper;
import com.sellevan.feminap.MainActivity;
import com.sellevan.feminap.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The context passed in must be a MainActivity, since fill and getView cast mContext to it to read
 * cycl, period, luteal and the selected day.
 */
public class CalendarAdapter extends BaseAdapter{

	/**
	 * Holds the display preferences read in getView: icon choices, colours, and the intens and pms
	 * switches.
	 */
	private final SharedPreferences sp;
	/**
	 * Start of the current day; getView compares it with each cell's date to mark today.
	 */
	private Calendar mToday;
	/**
	 * The shown month; the constructor pins it to day 1, but setMonth stores the clone as given.
	 */
	private Calendar mCurrentMonth;
	private Context mContext;

	private final ADBHelper dbHelper;
	/**
	 * Opened once in the constructor and kept for every query in fill and refreshDays.
	 */
	private SQLiteDatabase db;

	/**
	 * The 42 grid cells built by refreshDays, six rows of seven, indexed by adapter position.
	 */
	private DayCell[] days;
	private Calendar mCurrentDay;
	private DayCell choise_day;

	long end;
	/**
	 * Start of the latest recorded cycle, stored by fill when CYCLES has any row.
	 */
	long st;

	/**
	 * Date lists filled by fill; getView tests each cell against every list, so one date may sit
	 * in several, and the lists prefixed p_ hold predicted days.
	 */
	List<CalendarDay> menstr = new ArrayList<>();
	List<CalendarDay> ovul = new ArrayList<>();
	List<CalendarDay> fertil = new ArrayList<>();
	List<CalendarDay> p_menstr = new ArrayList<>();
	List<CalendarDay> p_ovul = new ArrayList<>();
	List<CalendarDay> p_fertil = new ArrayList<>();
	List<CalendarDay> note = new ArrayList<>();
	List<CalendarDay> love = new ArrayList<>();
	/**
	 * Parallel to love: fill adds to both together, so index i in one matches index i in the
	 * other; the same holds for intens and intens_val, nastr and nastr_icon, and temp and temp_v.
	 */
	List<Integer> love_val = new ArrayList<>();
	List<CalendarDay> temp = new ArrayList<>();
	List<CalendarDay> pill = new ArrayList<>();
	List<CalendarDay> symp = new ArrayList<>();
	List<CalendarDay> nastr = new ArrayList<>();
	List<CalendarDay> intens = new ArrayList<>();
	List<Integer> intens_val = new ArrayList<>();
	List<Integer> nastr_icon = new ArrayList<>();
	List<CalendarDay> weig = new ArrayList<>();
	List<CalendarDay> pms = new ArrayList<>();
	List<Float> temp_v = new ArrayList<>();
	/**
	 * Pregnancy ranges in milliseconds, loaded by refreshDays; start_p.get(i) and end_p.get(i)
	 * form one range.
	 */
	List<Long> start_p = new ArrayList<>();
	List<Long> end_p = new ArrayList<>();

	private Long[] srok;

	/**
	 * Maps the value in column 2 of a SMILES row to a mood drawable; that value must lie in 0..15
	 * to index this 16-entry array.
	 */
	Integer[] img = {R.drawable.smile7, R.drawable.smile3, R.drawable.smile9, R.drawable.smile6, R.drawable.smile1, R.drawable.smile4,
			R.drawable.smile5, R.drawable.smile2, R.drawable.smile8, R.drawable.smile10, R.drawable.smile11, R.drawable.smile12, R.drawable.smile13,
			R.drawable.smile14, R.drawable.smile15, R.drawable.smile16};

	protected CalendarAdapter(Context context, Calendar monthCalendar) {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		mToday = DateHelper.createCurrentBeginDayCalendar();
		dbHelper = new ADBHelper(context);
		db = dbHelper.getWritableDatabase();

		// The clone keeps later changes to the caller's calendar from moving the grid, and day 1
		// gives refreshDays the first of the month.
		mCurrentMonth = (Calendar) monthCalendar.clone();
		this.mContext = context;
		mCurrentMonth.set(Calendar.DAY_OF_MONTH,1);
		refreshDays();
	}

	/**
	 * Turns database rows into the date lists getView reads; it relies on refreshDays having
	 * loaded start_p, and although it shifts mCurrentMonth it leaves it on the shown month.
	 */
	void fill(){

		// Each call only appends, so without clearing first the markers of a previously shown
		// month would remain; start_p and end_p are kept because refreshDays owns them.
		pms.clear();
		menstr.clear();
		ovul.clear();
		fertil.clear();
		p_menstr.clear();
		p_ovul.clear();
		p_fertil.clear();
		pill.clear();
		love.clear();
		note.clear();
		temp.clear();
		weig.clear();
		nastr.clear();
		symp.clear();
		temp_v.clear();
		nastr_icon.clear();
		intens.clear();
		intens_val.clear();
		love_val.clear();

		// Steps back one month, forward two, then back one to read the neighbours and return to
		// the shown month. For March 2024 this gives p_m=1, n_m=3, c_m=2, all in 2024; for January
		// 2024 the previous month wraps to p_m=11, p_y=2023. Months are 0-based Calendar values,
		// so the stored month columns are compared in that form.
		mCurrentMonth.add(Calendar.MONTH, -1);
		int p_m = mCurrentMonth.get(Calendar.MONTH);
		int p_y = mCurrentMonth.get(Calendar.YEAR);

		mCurrentMonth.add(Calendar.MONTH, 2);
		int n_m = mCurrentMonth.get(Calendar.MONTH);
		int n_y = mCurrentMonth.get(Calendar.YEAR);

		mCurrentMonth.add(Calendar.MONTH, -1);
		int c_m = mCurrentMonth.get(Calendar.MONTH);
		int c_y = mCurrentMonth.get(Calendar.YEAR);

		// Selects cycles whose start, end or third date falls in any of the three months, so a
		// cycle that spills over a month edge is still drawn.
		Cursor mCursor = db.query("CYCLES", null, "(SY=" + p_y + " AND SM=" + p_m + ") OR (EY=" + p_y + " AND EM=" + p_m + ") OR (OY=" + p_y +
						" AND OM=" + p_m + ") OR" + "(SY=" + c_y + " AND SM=" + c_m + ") OR (EY=" + c_y + " AND EM=" + c_m + ") OR (OY="
						+ c_y + " AND OM=" + c_m + ") OR" + "(SY=" + n_y + " AND SM=" + n_m + ") OR (EY=" + n_y + " AND EM=" + n_m + ") OR (OY="
						+ n_y + " AND OM=" + n_m + ")",
				null, null, null, null);
		if (mCursor.moveToFirst()) {
			do{
				Calendar cl = Calendar.getInstance();
				// Columns 1–3 are read as year, month and day of the start and 4–6 as the end;
				// both instants keep the same leftover milliseconds from getInstance, so the start
				// <= end test compares whole days.
				cl.set(mCursor.getInt(1),mCursor.getInt(2),mCursor.getInt(3),0,0,0);
				long start = cl.getTimeInMillis();
				cl.set(mCursor.getInt(4),mCursor.getInt(5),mCursor.getInt(6),0,0,0);
				long end = cl.getTimeInMillis();
				cl.setTimeInMillis(start);
				// Adds every day from start to end inclusive; if the end lies before the start
				// nothing is added.
				while(start <= end){

					CalendarDay cday = CalendarDay.from(cl);
					menstr.add(cday);
					cl.add(Calendar.DATE, 1);
					start = cl.getTimeInMillis();

				}

				// Marks the three days before the cycle start as PMS. The lenient Calendar moves a
				// day below 1 into the previous month: a start of 2 March 2024 gives day -1, which
				// becomes 28 February, then 29 February and 1 March.
				cl.set(mCursor.getInt(1),mCursor.getInt(2),mCursor.getInt(3)-3,0,0,0);
				CalendarDay cday = CalendarDay.from(cl);
				pms.add(cday);
				cl.add(Calendar.DATE, 1);
				cday = CalendarDay.from(cl);
				pms.add(cday);
				cl.add(Calendar.DATE, 1);
				cday = CalendarDay.from(cl);
				pms.add(cday);

				// Around the date in columns 7–9, call it D, the days D-5 to D-1 and D+1 go to
				// fertil and D itself to ovul, so each cycle adds six fertile days and one
				// ovulation day; days past a month edge roll over as above.
				cl.set(mCursor.getInt(7),mCursor.getInt(8),mCursor.getInt(9)-5,0,0,0);
				cday = CalendarDay.from(cl);
				fertil.add(cday);
				cl.set(mCursor.getInt(7),mCursor.getInt(8),mCursor.getInt(9)-4,0,0,0);
				cday = CalendarDay.from(cl);
				fertil.add(cday);
				cl.set(mCursor.getInt(7),mCursor.getInt(8),mCursor.getInt(9)-3,0,0,0);
				cday = CalendarDay.from(cl);
				fertil.add(cday);
				cl.set(mCursor.getInt(7),mCursor.getInt(8),mCursor.getInt(9)-2,0,0,0);
				cday = CalendarDay.from(cl);
				fertil.add(cday);
				cl.set(mCursor.getInt(7),mCursor.getInt(8),mCursor.getInt(9)-1,0,0,0);
				cday = CalendarDay.from(cl);
				fertil.add(cday);
				cl.set(mCursor.getInt(7),mCursor.getInt(8),mCursor.getInt(9),0,0,0);
				cday = CalendarDay.from(cl);
				ovul.add(cday);
				cl.set(mCursor.getInt(7),mCursor.getInt(8),mCursor.getInt(9)+1,0,0,0);
				cday = CalendarDay.from(cl);
				fertil.add(cday);


			}while (mCursor.moveToNext());
		}
		mCursor.close();


		// Sorting by start year, month and day makes moveToLast land on the latest start, which is
		// the base for all predictions.
		mCursor = db.query("CYCLES", null, null, null, null, null, "SY,SM,SD");
		if (mCursor.moveToLast()) {

			CalendarDay cday;

			Calendar cl = Calendar.getInstance();
			cl.set(mCursor.getInt(1), mCursor.getInt(2), mCursor.getInt(3), 0, 0, 0);

			long st = cl.getTimeInMillis();
			// Builds a window from 28 days before to 28 days after the latest start; the second
			// add is 56 because cl already stands 28 days back.
			cl.add(Calendar.DATE, -28);
			long st_28 = cl.getTimeInMillis();
			cl.add(Calendar.DATE, 56);
			long st28 = cl.getTimeInMillis();
			// a pregnancy starting within 28 days of the last cycle disables predictions
			boolean exist = false;
			// Every pregnancy start loaded by refreshDays is checked, and a single one inside the
			// window is enough to set exist.
			for (int i = 0; i < start_p.size(); i++) {
				cl.setTimeInMillis(start_p.get(i));
				long l_start_p = cl.getTimeInMillis();
				if (st_28 <= l_start_p && st28 >= l_start_p)
					exist = true;
			}

			this.st = st;

			// Asks for day 31 of the shown month; the lenient Calendar rolls a shorter month over,
			// so 31 April becomes 1 May and the point is the end of the shown month or the day
			// after it.
			cl.set(mCurrentMonth.get(Calendar.YEAR), mCurrentMonth.get(Calendar.MONTH), 31, 0, 0, 0);

			long today = cl.getTimeInMillis();
			// res is the day count from the latest start to that point, as computed by
			// MainActivity.daysBetween.
			long res = MainActivity.daysBetween(st, today);

			if (!exist) {
				// predict three cycles, starting near the shown month
				int gg = 1;
				// Picks the first predicted cycle index so the three predictions land near the
				// shown month. With cycl 28 and res 100, 100/28 = 3, so gg = 2 and cycles 2, 3 and
				// 4 are predicted at 56, 84 and 112 days after the last start; with res 40, 40/28
				// = 1 and gg stays 1.
				if (res / ((MainActivity) mContext).cycl >= 2) {
					gg = (int) res / ((MainActivity) mContext).cycl - 1;
				}
				for (int i = gg; i <= gg + 2; i++) {

					cl.set(mCursor.getInt(1), mCursor.getInt(2), mCursor.getInt(3) + ((MainActivity) mContext).cycl * i, 0, 0, 0);
					// Predicted PMS days are added only for cycle index 1, which occurs only when
					// gg stays 1; they are the three days before that predicted start.
					if (i == 1) {
						cl.set(mCursor.getInt(1), mCursor.getInt(2), mCursor.getInt(3) + ((MainActivity) mContext).cycl * i - 3, 0, 0, 0);

						cday = CalendarDay.from(cl);
						pms.add(cday);
						cl.add(Calendar.DATE, 1);
						cday = CalendarDay.from(cl);
						pms.add(cday);
						cl.add(Calendar.DATE, 1);
						cday = CalendarDay.from(cl);
						pms.add(cday);
					}

					cl.set(mCursor.getInt(1), mCursor.getInt(2), mCursor.getInt(3) + ((MainActivity) mContext).cycl * i, 0, 0, 0);

					// Adds period consecutive predicted menstruation days; setting DATE past the
					// month end is normalised by the lenient Calendar, so the run can cross into
					// the next month.
					for (int j = 0; j < ((MainActivity) mContext).period; j++) {
						cday = CalendarDay.from(cl);
						p_menstr.add(cday);
						cl.set(Calendar.DATE, cl.get(Calendar.DAY_OF_MONTH) + 1);
					}
					// After the loop cl stands at the predicted start plus period; adding cycl -
					// luteal - period - 6 puts it at start + cycl - luteal - 6. With cycl 28,
					// luteal 14 and period 5 the offset is 3, leaving cl at start + 8.
					cl.set(Calendar.DATE, cl.get(Calendar.DAY_OF_MONTH) + ((MainActivity) mContext).cycl - ((MainActivity) mContext).luteal - ((MainActivity) mContext).period - 6);

					// Each pass advances a day before recording, so j = 6 lands on start + cycl -
					// luteal, the predicted ovulation, and the other six days are fertile, the
					// same shape as recorded cycles; in the example above j = 6 gives start + 14.
					for (int j = 1; j <= 7; j++) {

						cl.set(Calendar.DATE, cl.get(Calendar.DAY_OF_MONTH) + 1);
						cday = CalendarDay.from(cl);

						if (j != 6)
							p_fertil.add(cday);
						else
							p_ovul.add(cday);

					}
				}
			}


		}
		mCursor.close();

		// Loads diary entries for the same three months; columns 1–3 hold year, month and day.
		mCursor = db.query("MENSTR_EVENT", null, "(Y=" + c_y + " AND M=" + c_m + ") OR (Y=" + n_y + " AND M=" + n_m + ")  OR (Y=" + p_y + " AND M=" +
						p_m + ")",
				null, null, null, null);
		if (mCursor.moveToFirst()) {
			do{

				Calendar cl = Calendar.getInstance();
				// This set keeps the current time of day, which does not matter because
				// CalendarDay.from keeps only the date.
				cl.set(mCursor.getInt(1),mCursor.getInt(2),mCursor.getInt(3));
				CalendarDay cday = CalendarDay.from(cl);

				// Each field that holds something puts the date into its own list, so one row can
				// feed several lists; text fields count only when non-null and non-empty, numeric
				// ones only when above zero.
				if(mCursor.getString(mCursor.getColumnIndex("NOTE"))!=null && mCursor.getString(mCursor.getColumnIndex(
						"NOTE")).length()>0){
					note.add(cday);
				}

				if(mCursor.getFloat(mCursor.getColumnIndex("WEIGHT"))>0){
					weig.add(cday);
				}

				if(mCursor.getInt(mCursor.getColumnIndex("KAPLI"))>0){
					intens.add(cday);
					intens_val.add(mCursor.getInt(mCursor.getColumnIndex("KAPLI")));
				}

				if(mCursor.getString(mCursor.getColumnIndex("IDS_SYMP"))!=null && mCursor.getString(mCursor.getColumnIndex(
						"IDS_SYMP")).length()>0){
					symp.add(cday);
				}

				if(mCursor.getString(mCursor.getColumnIndex("IDS_PILL"))!=null && mCursor.getString(mCursor.getColumnIndex(
						"IDS_PILL")).length()>0){
					pill.add(cday);
				}

				if(mCursor.getString(mCursor.getColumnIndex("IDS_NASTR"))!=null && mCursor.getString(mCursor.getColumnIndex(
						"IDS_NASTR")).length()>0){
					nastr.add(cday);
					// Only the first id of the list separated by comma and space picks the icon:
					// column 2 of its SMILES row indexes img, and smile5 is used when no row
					// exists. Either way nastr_icon gets exactly one entry per nastr date, keeping
					// the two lists aligned.
					String[] split = mCursor.getString(mCursor.getColumnIndex("IDS_NASTR")).split(", ");
					Cursor mCursor2 = db.query("SMILES", null, "ID_NASTR=" + split[0], null, null, null, null);
					if (mCursor2.moveToFirst()) {
						nastr_icon.add(img[mCursor2.getInt(2)]);
					} else
						nastr_icon.add(R.drawable.smile5);
					mCursor2.close();
				}

				if(mCursor.getFloat(mCursor.getColumnIndex("TEMP"))>0){
					temp.add(cday);
					temp_v.add(mCursor.getFloat(mCursor.getColumnIndex("TEMP")));
				}

				if(mCursor.getInt(mCursor.getColumnIndex("LOVE"))>0){
					love.add(cday);
					love_val.add(mCursor.getInt(mCursor.getColumnIndex("LOVE")));
				}

			}while(mCursor.moveToNext());
		}
		mCursor.close();

	}

	/**
	 * Formats the days from start to today, counted inclusively, as weeks-days. Start and today 15
	 * days apart give res 16, and 16/7 = 2 with 16%7 = 2, so the result is "2-2".
	 */
	String getSrok(long start, long today) {
		long res = MainActivity.daysBetween(start, today) + 1;
		int val = (int) (res / 7);
		int val2 = (int)(res % 7);
		return (val+"-"+val2);
	}

	public void setCurrentDay(Calendar currentDay) {
		this.mCurrentDay = currentDay;
	}

	/**
	 * Reloads only the marker lists and redraws; the 42 dates in days are built by refreshDays,
	 * which this method does not call.
	 */
	public final void setMonth(Calendar month) {

			mCurrentMonth = (Calendar) month.clone();
			fill();
			this.notifyDataSetChanged();

	}

	/**
	 * Always 42 once refreshDays has run, which the constructor ensures.
	 */
	public int getCount() {
		return days.length;
	}

	/**
	 * Cells are not exposed as items; getView reads days directly and puts the DayCell in the
	 * view's tag instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView,ViewGroup parent) {

		View currentView = convertView;
		DayCell dayCell = days[position];
		// Inflates only when no recycled view is given; a recycled view still carries the previous
		// date's icons, which is why every indicator is reset below.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.
					LAYOUT_INFLATER_SERVICE);
			currentView = vi.inflate(R.layout.calendar_item, null);
		}
		TextView dayViewTextView = (TextView) currentView.findViewById(R.id
				.date);

		RelativeLayout bcg = (RelativeLayout) currentView.findViewById(R.id.bcg);
		bcg.setBackgroundColor(Color.TRANSPARENT);

		ImageView main_img = (ImageView) currentView.findViewById(R.id.main_img);
		ImageView intensity = (ImageView) currentView.findViewById(R.id.intens);

		ImageView img_pill = (ImageView) currentView.findViewById(R.id.pill);
		ImageView img_love = (ImageView) currentView.findViewById(R.id.love);
		ImageView img_note = (ImageView) currentView.findViewById(R.id.note);
		ImageView img_symp = (ImageView) currentView.findViewById(R.id.symp);
		ImageView img_nastr = (ImageView) currentView.findViewById(R.id.nastr);

		TextView text_temp = (TextView) currentView.findViewById(R.id.temp);
		ImageView img_weig = (ImageView) currentView.findViewById(R.id.weig);

		// Every indicator starts hidden; the temperature text uses GONE so it takes no space when
		// nothing is written to it.
		main_img.setVisibility(View.INVISIBLE);
		img_pill.setVisibility(View.INVISIBLE);
		img_love.setVisibility(View.INVISIBLE);
		img_symp.setVisibility(View.INVISIBLE);
		img_note.setVisibility(View.INVISIBLE);
		img_nastr.setVisibility(View.INVISIBLE);
		text_temp.setVisibility(View.GONE);
		img_weig.setVisibility(View.INVISIBLE);
		intensity.setVisibility(View.INVISIBLE);
		main_img.setAlpha(1.0f);

		Drawable img;
		Drawable img2;
		Drawable img3;
		Drawable img_int;
		Drawable pill;
		Drawable love;
		Drawable note;
		Drawable symp;
		Drawable nastr;
		Drawable temp;
		Drawable weig;

		// Each list is scanned in full and matched on year, month and day. The sections run in a
		// fixed order and each match replaces main_img's drawable, so the last wins: recorded
		// menstruation, fertile, ovulation, predicted menstruation, predicted fertile, predicted
		// ovulation, and finally PMS when enabled.
		for (int i = 0; i < menstr.size(); i++) {
			if (dayCell.mDate.get(Calendar.MONTH) == menstr.get(i).getMonth() &&
					dayCell.mDate.get(Calendar
							.DAY_OF_MONTH) == menstr.get(i).getDay() && dayCell.mDate.get(Calendar.YEAR) == menstr.get(i).getYear()) {
				main_img.setVisibility(View.VISIBLE);

				// menstr_icon values 1 to 7 choose an alternative drawable; 0, the default, or any
				// other value falls through to ic_action_menstr.
				if(sp.getInt("menstr_icon", 0) == 1) {
					// mutate gives this drawable its own state, so the colour filter set below
					// does not spread to other uses of the same resource.
					img = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_bikini, null).mutate();
				}else if(sp.getInt("menstr_icon", 0) == 2) {
					img = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_gerbera, null).mutate();
				}else if(sp.getInt("menstr_icon", 0) == 3) {
					img = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower, null).mutate();
				}else if(sp.getInt("menstr_icon", 0) == 4) {
					img = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower2, null).mutate();
				}else if(sp.getInt("menstr_icon", 0) == 5) {
					img = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_butt, null).mutate();
				}else if(sp.getInt("menstr_icon", 0) == 6) {
					img = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_umbrella, null).mutate();
				}else if(sp.getInt("menstr_icon", 0) == 7) {
					img = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower4, null).mutate();
				}
				else
					img = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_menstr, null).mutate();

				// MULTIPLY tints the icon with the colour chosen in preferences, falling back to
				// the m_menstr resource colour.
				img.setColorFilter(sp.getInt("c_menstr", ContextCompat.getColor(mContext, R.color.m_menstr)), PorterDuff.Mode.MULTIPLY);
				main_img.setImageDrawable(img);

				// Flow intensity appears only on recorded menstruation days and only when the
				// intens preference is on; intens_val.get(j) matches the date because both lists
				// were filled together, and values 1, 2 and 3 pick the matching drawable.
				if(sp.getBoolean("intens", false)) {
					for (int j = 0; j < intens.size(); j++) {
						if (dayCell.mDate.get(Calendar.MONTH) == intens.get(j).getMonth() &&
								dayCell.mDate.get(Calendar
										.DAY_OF_MONTH) == intens.get(j).getDay() && dayCell.mDate.get(Calendar.YEAR) == intens.get(j).getYear()) {
							intensity.setVisibility(View.VISIBLE);
							if (intens_val.get(j) == 1) {
								img_int = ResourcesCompat.getDrawable(mContext.getResources(),
										R.drawable.ic_action_inten1, null).mutate();
								img_int.setColorFilter(sp.getInt("c_menstr", ContextCompat.getColor(mContext, R.color.m_menstr)), PorterDuff.Mode
										.MULTIPLY);
								intensity.setImageDrawable(img_int);
							} else if (intens_val.get(j) == 2) {
								img_int = ResourcesCompat.getDrawable(mContext.getResources(),
										R.drawable.ic_action_inten2, null).mutate();
								img_int.setColorFilter(sp.getInt("c_menstr", ContextCompat.getColor(mContext, R.color.m_menstr)), PorterDuff.Mode
										.MULTIPLY);
								intensity.setImageDrawable(img_int);
							} else if (intens_val.get(j) == 3) {
								img_int = ResourcesCompat.getDrawable(mContext.getResources(),
										R.drawable.ic_action_inten3, null).mutate();
								img_int.setColorFilter(sp.getInt("c_menstr", ContextCompat.getColor(mContext, R.color.m_menstr)), PorterDuff.Mode
										.MULTIPLY);
								intensity.setImageDrawable(img_int);
							}

						}
					}
				}
			}
		}


		// Recorded fertile and ovulation days share the c_ovul colour, so only the icon tells them
		// apart.
		for (int i = 0; i < fertil.size(); i++) {
			if (dayCell.mDate.get(Calendar.MONTH) == fertil.get(i).getMonth() &&
					dayCell.mDate.get(Calendar
							.DAY_OF_MONTH) == fertil.get(i).getDay() && dayCell.mDate.get(Calendar.YEAR) == fertil.get(i).getYear()) {

				main_img.setVisibility(View.VISIBLE);

				if(sp.getInt("fert_icon", 0) == 1) {
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_ov, null).mutate();
				}else if(sp.getInt("fert_icon", 0) == 2) {
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_gerbera, null).mutate();
				}else if(sp.getInt("fert_icon", 0) == 3) {
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower, null).mutate();
				}else if(sp.getInt("fert_icon", 0) == 4) {
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower2, null).mutate();
				}else if(sp.getInt("fert_icon", 0) == 5) {
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_butt, null).mutate();
				}else if(sp.getInt("fert_icon", 0) == 6) {
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_sun_fert, null).mutate();
				}else if(sp.getInt("fert_icon", 0) == 7) {
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower3, null).mutate();
				}else if(sp.getInt("fert_icon", 0) == 8) {
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower4, null).mutate();
				}
				else
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_fert, null).mutate();

				img2.setColorFilter(sp.getInt("c_ovul", ContextCompat.getColor(mContext, R.color.m_ovul)), PorterDuff.Mode.MULTIPLY);
				main_img.setImageDrawable(img2);

			}
		}


		for (int i = 0; i < ovul.size(); i++) {

			if (dayCell.mDate.get(Calendar.MONTH) == ovul.get(i).getMonth() &&
					dayCell.mDate.get(Calendar
							.DAY_OF_MONTH) == ovul.get(i).getDay() && dayCell.mDate.get(Calendar.YEAR) == ovul.get(i).getYear()) {

				main_img.setVisibility(View.VISIBLE);

				// The ovulation choices mirror the fertile ones with ic_action_fert and
				// ic_action_ov swapped and ic_action_sun in place of ic_action_sun_fert, so the
				// two stay distinct under the default and setting 1.
				if(sp.getInt("ovul_icon", 0) == 1) {
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_fert, null).mutate();
				}else if(sp.getInt("ovul_icon", 0) == 2) {
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_gerbera, null).mutate();
				}else if(sp.getInt("ovul_icon", 0) == 3) {
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower, null).mutate();
				}else if(sp.getInt("ovul_icon", 0) == 4) {
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower2, null).mutate();
				}else if(sp.getInt("ovul_icon", 0) == 5) {
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_butt, null).mutate();
				}else if(sp.getInt("ovul_icon", 0) == 6) {
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_sun, null).mutate();
				}else if(sp.getInt("ovul_icon", 0) == 7) {
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower3, null).mutate();
				}else if(sp.getInt("ovul_icon", 0) == 8) {
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower4, null).mutate();
				}
				else
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_ov, null).mutate();

				img3.setColorFilter(sp.getInt("c_ovul", ContextCompat.getColor(mContext, R.color.m_ovul)), PorterDuff.Mode.MULTIPLY);
				main_img.setImageDrawable(img3);

			}
		}


		// Predicted days reuse the icon settings, with second variants of most menstruation icons,
		// and are always tinted the fixed grey #dcdcdc so they read as forecasts beside recorded
		// days.
		for (int i = 0; i < p_menstr.size(); i++) {
			if (dayCell.mDate.get(Calendar.MONTH) == p_menstr.get(i).getMonth() &&
					dayCell.mDate.get(Calendar
							.DAY_OF_MONTH) == p_menstr.get(i).getDay() && dayCell.mDate.get(Calendar.YEAR) == p_menstr.get(i).getYear()) {

				main_img.setVisibility(View.VISIBLE);

				Drawable img_my;
				if(sp.getInt("menstr_icon", 0) == 1) {
					img_my = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_bikini_2, null).mutate();
				}else if(sp.getInt("menstr_icon", 0) == 2) {
					img_my = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_gerbera_2, null).mutate();
				}else if(sp.getInt("menstr_icon", 0) == 3) {
					img_my = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower_2, null).mutate();
				}else if(sp.getInt("menstr_icon", 0) == 4) {
					img_my = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower2_2, null).mutate();
				}else if(sp.getInt("menstr_icon", 0) == 5) {
					img_my = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_butt_2, null).mutate();
				}else if(sp.getInt("menstr_icon", 0) == 6) {
					img_my = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_umbrella, null).mutate();
				}else if(sp.getInt("menstr_icon", 0) == 7) {
					img_my = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower4, null).mutate();
				}
				else
					img_my = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_menstr2, null);

				img_my.setColorFilter(Color.parseColor("#dcdcdc"), PorterDuff.Mode.MULTIPLY);
				main_img.setImageDrawable(img_my);

			}
		}
		for (int i = 0; i < p_fertil.size(); i++) {

			if (dayCell.mDate.get(Calendar.MONTH) == p_fertil.get(i).getMonth() &&
					dayCell.mDate.get(Calendar
							.DAY_OF_MONTH) == p_fertil.get(i).getDay() && dayCell.mDate.get(Calendar.YEAR) == p_fertil.get(i).getYear()) {

				main_img.setVisibility(View.VISIBLE);

				if(sp.getInt("fert_icon", 0) == 1) {
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_ov, null).mutate();
				}else if(sp.getInt("fert_icon", 0) == 2) {
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_gerbera, null).mutate();
				}else if(sp.getInt("fert_icon", 0) == 3) {
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower, null).mutate();
				}else if(sp.getInt("fert_icon", 0) == 4) {
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower2, null).mutate();
				}else if(sp.getInt("fert_icon", 0) == 5) {
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_butt, null).mutate();
				}else if(sp.getInt("fert_icon", 0) == 6) {
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_sun_fert, null).mutate();
				}else if(sp.getInt("fert_icon", 0) == 7) {
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower3, null).mutate();
				}else if(sp.getInt("fert_icon", 0) == 8) {
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower4, null).mutate();
				}
				else
					img2 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_fert, null).mutate();

				img2.setColorFilter(Color.parseColor("#dcdcdc"), PorterDuff.Mode.MULTIPLY);
				main_img.setImageDrawable(img2);

			}
		}

		for (int i = 0; i < p_ovul.size(); i++) {

			if (dayCell.mDate.get(Calendar.MONTH) == p_ovul.get(i).getMonth() &&
					dayCell.mDate.get(Calendar
							.DAY_OF_MONTH) == p_ovul.get(i).getDay() && dayCell.mDate.get(Calendar.YEAR) == p_ovul.get(i).getYear()) {

				main_img.setVisibility(View.VISIBLE);

				if(sp.getInt("ovul_icon", 0) == 1) {
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_fert, null).mutate();
				}else if(sp.getInt("ovul_icon", 0) == 2) {
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_gerbera, null).mutate();
				}else if(sp.getInt("ovul_icon", 0) == 3) {
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower, null).mutate();
				}else if(sp.getInt("ovul_icon", 0) == 4) {
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower2, null).mutate();
				}else if(sp.getInt("ovul_icon", 0) == 5) {
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_butt, null).mutate();
				}else if(sp.getInt("ovul_icon", 0) == 6) {
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_sun, null).mutate();
				}else if(sp.getInt("ovul_icon", 0) == 7) {
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower3, null).mutate();
				}else if(sp.getInt("ovul_icon", 0) == 8) {
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_flower4, null).mutate();
				}
				else
					img3 = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_ov, null).mutate();

				img3.setColorFilter(Color.parseColor("#dcdcdc"), PorterDuff.Mode.MULTIPLY);
				main_img.setImageDrawable(img3);

			}
		}

		// PMS days, recorded or predicted, are drawn only when the pms preference is on, in dark
		// grey, and as the last main_img section they override any other main icon on that date.
		if(sp.getBoolean("pms", false)) {
			for (int i = 0; i < pms.size(); i++) {

				if (dayCell.mDate.get(Calendar.MONTH) == pms.get(i).getMonth() &&
						dayCell.mDate.get(Calendar
								.DAY_OF_MONTH) == pms.get(i).getDay() && dayCell.mDate.get(Calendar.YEAR) == pms.get(i).getYear()) {

					main_img.setVisibility(View.VISIBLE);
					Drawable img_pms = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_pms, null).mutate();
					img_pms.setColorFilter(Color.parseColor("#757575"), PorterDuff.Mode.MULTIPLY);
					main_img.setImageDrawable(img_pms);

				}
			}
		}

		// The small indicators from here on each have their own view, so they never override one
		// another or main_img.
		for (int i = 0; i < this.pill.size(); i++) {

			if (dayCell.mDate.get(Calendar.MONTH) == this.pill.get(i).getMonth() &&
					dayCell.mDate.get(Calendar
							.DAY_OF_MONTH) == this.pill.get(i).getDay() && dayCell.mDate.get(Calendar.YEAR) ==
					this.pill.get(i).getYear()) {

				img_pill.setVisibility(View.VISIBLE);

				pill = ResourcesCompat.getDrawable(mContext.getResources(),
						R.drawable.ic_action_pill, null);
				pill.setColorFilter(sp.getInt("c_pill", ContextCompat.getColor(mContext, R.color.m_green2)), PorterDuff.Mode.MULTIPLY);
				img_pill.setImageDrawable(pill);

			}
		}

		for (int i = 0; i < this.love.size(); i++) {

			if (dayCell.mDate.get(Calendar.MONTH) == this.love.get(i).getMonth() &&
					dayCell.mDate.get(Calendar
							.DAY_OF_MONTH) == this.love.get(i).getDay() && dayCell.mDate.get(Calendar.YEAR) == this.love.get(i).getYear()) {

				img_love.setVisibility(View.VISIBLE);
				if(love_val.get(i) == 1)
					love = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_love, null);
				else
					love = ResourcesCompat.getDrawable(mContext.getResources(),
							R.drawable.ic_action_love, null);
				love.setColorFilter(sp.getInt("c_love", ContextCompat.getColor(mContext, R.color.m_pink)), PorterDuff.Mode.MULTIPLY);
				img_love.setImageDrawable(love);

			}
		}

		for (int i = 0; i < this.note.size(); i++) {

			if (dayCell.mDate.get(Calendar.MONTH) == this.note.get(i).getMonth() &&
					dayCell.mDate.get(Calendar
							.DAY_OF_MONTH) == this.note.get(i).getDay() && dayCell.mDate.get(Calendar.YEAR) == this.note.get(i).getYear()) {

				img_note.setVisibility(View.VISIBLE);

				note = ResourcesCompat.getDrawable(mContext.getResources(),
						R.drawable.ic_action_note, null);
				note.setColorFilter(sp.getInt("c_note", ContextCompat.getColor(mContext, R.color.m_purple)), PorterDuff.Mode.MULTIPLY);
				img_note.setImageDrawable(note);

			}
		}

		for (int i = 0; i < this.symp.size(); i++) {

			if (dayCell.mDate.get(Calendar.MONTH) == this.symp.get(i).getMonth() &&
					dayCell.mDate.get(Calendar
							.DAY_OF_MONTH) == this.symp.get(i).getDay() && dayCell.mDate.get(Calendar.YEAR) == this.symp.get(i).getYear()) {

				img_symp.setVisibility(View.VISIBLE);

				symp = ResourcesCompat.getDrawable(mContext.getResources(),
						R.drawable.ic_action_symp, null);
				symp.setColorFilter(sp.getInt("c_symp", ContextCompat.getColor(mContext, R.color.m_red)), PorterDuff.Mode.MULTIPLY);
				img_symp.setImageDrawable(symp);

			}
		}

		for (int i = 0; i < this.nastr.size(); i++) {

			if (dayCell.mDate.get(Calendar.MONTH) == this.nastr.get(i).getMonth() &&
					dayCell.mDate.get(Calendar
							.DAY_OF_MONTH) == this.nastr.get(i).getDay() && dayCell.mDate.get(Calendar.YEAR) == this.nastr.get(i).getYear()) {

				img_nastr.setVisibility(View.VISIBLE);

				// nastr_icon.get(i) is the drawable resource fill chose for this same entry.
				nastr = ResourcesCompat.getDrawable(mContext.getResources(),
						nastr_icon.get(i), null);
				img_nastr.setImageDrawable(nastr);

			}
		}

		// The text shows temp_v.get(i), which lines up with temp; this view is shared with the
		// pregnancy term written further down.
		for (int i = 0; i < this.temp.size(); i++) {

			if (dayCell.mDate.get(Calendar.MONTH) == this.temp.get(i).getMonth() &&
					dayCell.mDate.get(Calendar
							.DAY_OF_MONTH) == this.temp.get(i).getDay() && dayCell.mDate.get(Calendar.YEAR) == this.temp.get(i).getYear()) {

				text_temp.setVisibility(View.VISIBLE);

				temp = ResourcesCompat.getDrawable(mContext.getResources(),
						R.drawable.ic_action_temp, null);
				temp.setColorFilter(sp.getInt("c_temp", ContextCompat.getColor(mContext, R.color.m_green)), PorterDuff.Mode.MULTIPLY);
				text_temp.setText(String.valueOf(temp_v.get(i)) + "℃");

			}
		}

		for (int i = 0; i < this.weig.size(); i++) {

			if (dayCell.mDate.get(Calendar.MONTH) == this.weig.get(i).getMonth() &&
					dayCell.mDate.get(Calendar
							.DAY_OF_MONTH) == this.weig.get(i).getDay() && dayCell.mDate.get(Calendar.YEAR) == this.weig.get(i).getYear()) {

				img_weig.setVisibility(View.VISIBLE);

				weig = ResourcesCompat.getDrawable(mContext.getResources(),
						R.drawable.ic_action_scale, null);
				weig.setColorFilter(sp.getInt("c_weight", ContextCompat.getColor(mContext, R.color.m_blue)), PorterDuff.Mode.MULTIPLY);
				img_weig.setImageDrawable(weig);

			}
		}

		boolean isCurrentMonth;
		// Only the month is compared; the 42-day grid spans three consecutive months at most, so
		// no two of its months share a month number and the year is not needed.
		if (dayCell.mDate.get(Calendar.MONTH) == mCurrentMonth.get(Calendar.MONTH)
				){
			isCurrentMonth = true;
		}
		else {
			isCurrentMonth = false;

		}
		if (!isCurrentMonth){
			dayViewTextView.setTextColor(mContext.getResources().getColor(R.color.calendar_secondary_font_color));
		}
		else {
			dayViewTextView.setTextColor(mContext.getResources().getColor(R.color.calendar_font_color));
		}

		if(DateHelper.isWeekendDay(dayCell.mDate) && isCurrentMonth){
		}

		// Calendar.equals compares the exact instant and calendar settings, so today is recognised
		// only when both calendars hold the same time of day; cells come from DateHelper.clearTime
		// and mToday from createCurrentBeginDayCalendar.
		if(mToday.equals(dayCell.mDate)){
			bcg.setBackgroundResource(R.drawable.calendar_item_background_today);
		}
		else{

			// The selected day comes from MainActivity.day and is compared by year, month and day;
			// its marking goes on the whole cell view, while today's goes on bcg.
			if(((MainActivity)mContext).day!=null){
				Calendar cl = ((MainActivity) mContext).day.getCalendar();

				if(cl.get(Calendar.DAY_OF_MONTH) == dayCell.mDate.get(Calendar.DAY_OF_MONTH) && cl.get(Calendar.MONTH) == dayCell.mDate.get
						(Calendar.MONTH) && cl.get(Calendar.YEAR) == dayCell.mDate.get(Calendar.YEAR))
					currentView.setBackgroundResource(R.drawable.calendar_item_choose);
				else{
					currentView.setBackgroundColor(Color.WHITE);
				}

			}
			// For every day except today these fixed colours replace the resource colours set
			// above.
			if(isCurrentMonth){
				dayViewTextView.setTextColor(Color.parseColor("#202020"));
			}
			else {
				dayViewTextView.setTextColor(Color.parseColor("#99202020"));

			}
		}
		dayViewTextView.setText(dayCell.getDescr());


		// daysell is the cell's date in milliseconds as returned by MainActivity.getDatePart; the
		// extra minute in the test below lets a range that starts up to 60 seconds after daysell
		// still include that day.
		long daysell = MainActivity.getDatePart(dayCell.getDate().getTimeInMillis()).getTimeInMillis();

		for (int i=0; i < start_p.size(); i++) {

			// Inside a pregnancy range the term text from getSrok replaces any temperature in
			// text_temp; when ranges overlap, the last matching one wins.
			if(daysell+60*1000 >= start_p.get(i) && daysell <= end_p.get(i)){
				text_temp.setVisibility(View.VISIBLE);
				text_temp.setText(getSrok(start_p.get(i), daysell));
			}
		}


		// The tag lets click handlers recover the DayCell from the view, for example to pass it to
		// setCurrentChoiseDay.
		currentView.setTag(dayCell);

		return currentView;
	}


	/**
	 * Reloads the pregnancy ranges, which fill's prediction check and getView's term text both
	 * read, then rebuilds the 42 dates.
	 */
	public final void refreshDays() {

		start_p.clear();
		end_p.clear();
		Cursor mCursor = db.query("PREGPERIOD", null, null,
				null, null, null, null);
		if (mCursor.moveToFirst()) {
			do {
				// Columns 1 and 2 are read as the range's start and end, in the same order into
				// start_p and end_p so their indexes match.
				start_p.add(mCursor.getLong(1));
				end_p.add(mCursor.getLong(2));
			} while (mCursor.moveToNext());

		}
		mCursor.close();

		Calendar currentDate = DateHelper.fromDateToCalendar(DateHelper.clearTime(mCurrentMonth.getTime()));
		currentDate.set(Calendar.DAY_OF_MONTH,1);
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7.
		int firstDay = currentDate.get(Calendar.DAY_OF_WEEK);

		int dayShift;
		// dayShift counts the leading days taken from the previous month. With Monday first,
		// Sunday needs 6 and other days firstDay - 2; with Sunday first it is firstDay - 1. March
		// 2024 starts on a Friday (6), so a Monday-first grid shifts 4 days and begins on Monday
		// 26 February.
		if (DateHelper.isMondayFirst()) {
			if (firstDay == Calendar.SUNDAY) {
				dayShift = 6;
			} else {
				dayShift = firstDay - 2;
			}
		} else {
			dayShift = firstDay - 1;
		}

		currentDate.add(Calendar.DAY_OF_MONTH, -dayShift);
		// Six weeks always hold a whole month: at most 6 leading days plus 31 days is 37 of the 42
		// cells.
		days = new DayCell[42];

		for (int i = 0; i < days.length; i++) {

			// DayCell clones currentDate, so advancing it with DateHelper.increment leaves earlier
			// cells unchanged; the description is the bare day number.
			days[i] = new DayCell(currentDate,  "" + currentDate.get(Calendar.DAY_OF_MONTH));
			DateHelper.increment(currentDate);
		}
	}

	/**
	 * One grid cell: a fixed date and the label shown for it.
	 */
	public class DayCell {

		private String mDescription;
		private Calendar mDate;

		public DayCell(Calendar currentDate,String description) {
			mDescription = description;
			mDate = (Calendar) currentDate.clone();
		}

		public final String getDescr() {
			return mDescription;
		}

		public final Calendar getDate() {
			return mDate;
		}

		@Override
		public final int hashCode() {
			return super.hashCode();
		}

		@Override
		public final boolean equals(Object obj) {
			// Two cells are equal when their dates are equal under Calendar.equals.
			boolean b = this == obj;
			if (!b) {
				if (obj instanceof DayCell) {
					DayCell rhs = (DayCell) obj;
					b = mDate.equals(rhs.mDate) && (mDate != null ? mDate.equals(rhs.mDate) : rhs.mDate == null);
				} else {
					b = false;
				}
			}
			return b;
		}
	}

	/**
	 * Stores the chosen cell and redraws the grid; getView itself takes the highlighted day from
	 * MainActivity.day.
	 */
	public void setCurrentChoiseDay(DayCell tag) {
		choise_day = tag;
		this.notifyDataSetChanged();
	}
}
