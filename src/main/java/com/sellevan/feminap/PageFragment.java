/*
 * Builds the page for one calendar day in a day-by-day pager of a cycle tracker. onCreateView
 * works out the day from the page number, opens the database and calls get_data_day, which fills
 * the list that the RecyclerView adapter shows. get_data_day reads the month's temperatures for a
 * chart, the latest recorded cycle, the pregnancy periods and a forecast of the next cycles. From
 * these it picks one status text and icon code for the day, and later checks overwrite earlier
 * ones. It then turns the day's MENSTR_EVENT row, if there is one, into items for love, note,
 * temperature, symptoms, pills, mood and weight, plus a settings item. SETTINGS_MENU decides which
 * middle items are shown and in what order, while the status item stays first and settings stays
 * last.
 */
package com.sellevan.feminap;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.data.BarEntry;
import com.sellevan.feminap.adapter.RVAdapter;
import com.sellevan.feminap.importate.Converter;
import com.sellevan.feminap.types.MenuItem;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Most fields are not private and hold the results of the last get_data_day call, such as
 * days_cycl, id_m, intens, pregnancy and week, so they can be read after that call returns.
 */
public class PageFragment extends Fragment {
 
 
  /**
   * Created once in onCreateView over main_list_menu and notified at the end of every
   * get_data_day.
   */
  public	RVAdapter adapter;
  Calendar calendar;
  private TextView date_view, day_of_cycle;
  private CalendarDay day;
  /**
   * Day count from the start of the latest recorded cycle to the viewed day, as returned by
   * MainActivity.daysBetween; the shown day of cycle is this plus one.
   */
  public long days_cycl;

  private ADBHelper dbHelper;
  private LinearLayoutManager llm;
  private RecyclerView lw;
  /**
   * Holds the mood line, made of smiley image spans followed by mood names; it is cleared only
   * when the viewed day has moods, so in other calls it keeps earlier text and gets the nastr
   * label appended.
   */
  public SpannableStringBuilder spb;
  public SpannableString ss;

  String   ATTRIBUTE_NAME_TEXT = "title";
  String   ATTRIBUTE_NAME_IMAGE = "image";
  String   ATTRIBUTE_NAME_IMAGE2 ="image2";
  
/**
 * Holds all nine items in a fixed order: status (id 1), love, note, temperature, symptoms, pills,
 * mood, weight, and settings (id 9) at index 8.
 */
List<MenuItem> list_menu = new ArrayList<MenuItem>();
 /**
  * The subset of list_menu actually shown; it is the list given to the adapter, so it is cleared
  * and refilled in place rather than replaced.
  */
 List<MenuItem> main_list_menu = new ArrayList<MenuItem>();
   public int temp_visible = 0;//скрывать или нет изложения на графике
   /**
    * Passed unchanged into every MenuItem, like temp_visible.
    */
   public int weight_visible =0;
  /**
   * Parallel lists of pregnancy ranges as day-start millis; index j of start_p pairs with index j
   * of end_p.
   */
  List<Long> start_p = new ArrayList<Long>();
  List<Long> end_p = new ArrayList<Long>();
  /**
   * 0 shows weight in kilograms, and any other value converts it to pounds with Converter.kgToLbs.
   */
  public int systema=0;
  /**
   * Set to true by get_data_day only when the viewed day falls inside a PREGPERIOD range.
   */
  public boolean pregnancy=false;
  float weight_h=0,weight_l=0;
  /**
   * These cycle, period and luteal defaults are overwritten from MainActivity in onCreateView;
   * intens and id_m are reset on every get_data_day.
   */
  public int cycl = 28,period=4,luteal=14,intens=2,id_m=0;
  
  SharedPreferences sPref;
  public SQLiteDatabase db;
  private int pageNumber;
  int week;
  String[] preg_array;
  float scale;
  /**
   * Stores the page index under "num"; onCreate reads it back, so it survives fragment re-creation
   * through the arguments Bundle.
   */
  public static PageFragment newInstance(int page) {
    PageFragment pageFragment = new PageFragment();
    Bundle arguments = new Bundle();
    arguments.putInt("num", page);
    pageFragment.setArguments(arguments);
    return pageFragment;
  }
/**
 * Smiley drawables indexed by column 2 of the SMILES table, so stored values must be 0 to 15.
 */
public  Integer[] mThumbIds = {
		  R.drawable.smile7,R.drawable.smile3,R.drawable.smile9,
          R.drawable.smile6, R.drawable.smile1,
          R.drawable.smile4, R.drawable.smile5,
          R.drawable.smile2, R.drawable.smile8,R.drawable.smile10,R.drawable.smile11,R.drawable.smile12,R.drawable.smile13,
          R.drawable.smile14,R.drawable.smile15,R.drawable.smile16};

  
  /**
   * Shows a long toast with a fixed text.
   */
  void callT(){
	  Toast.makeText(getActivity(), "sdffsd", Toast.LENGTH_LONG).show();
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments the page falls back to 1, which is 499 days before today.
    pageNumber = getArguments() != null ? getArguments().getInt("num") : 1;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View result =
        inflater.inflate(R.layout.menu_main, container, false);
    
    // Per-item colours are read from these shared preferences, under keys such as c_love, when the
    // items are built.
    sPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
	date_view = (TextView) result.findViewById(R.id.date);
	day_of_cycle = (TextView) result.findViewById(R.id.day_of_cycle);
	dbHelper = new ADBHelper(getActivity());
	// db stays open for the life of the view; onDestroyView closes the helper that opened it.
	db = dbHelper.getWritableDatabase();
	 
	// Screen density, used to size the mood smileys at 20 dp.
	scale = getResources().getDisplayMetrics().density;
	 spb = new SpannableStringBuilder();
	 spb.append(getString(R.string.nastr));
	 preg_array = getResources().getStringArray(R.array.preg_weeks);
		lw = (RecyclerView) result.findViewById(R.id.List);
		Log.e("page", "" + pageNumber);
		llm = new LinearLayoutManager(getActivity());
		lw.setLayoutManager(llm);
		
		 // The cast requires the host activity to be MainActivity; any other host throws
		 // ClassCastException here.
		 cycl = ((MainActivity)getActivity()).cycl;
		 period = ((MainActivity)getActivity()).period;
		 luteal = ((MainActivity)getActivity()).luteal;
		 Log.e("dddd","d" + ((MainActivity)getActivity()).cycl);
		 
		 // page 500 shows today, each other page is shifted by one day
		 calendar = Calendar.getInstance();
			// For example, page 497 shows three days before today and page 501 shows tomorrow.
			calendar.add(Calendar.DATE, pageNumber - 500);
			date_view.setText(DateFormat.format("EEEE, d MMMM yyyy", calendar));
		 day = CalendarDay.from(calendar);
		 adapter = new RVAdapter(getActivity(), db,main_list_menu);
		
			lw.setAdapter(adapter);
			
			
			// Must run after the adapter is set, because get_data_day ends by notifying it.
			get_data_day(day);
	
		lw.setNestedScrollingEnabled(true);
		lw.setHasFixedSize(false);
    return result;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Closes the helper that opened db; onCreateView opens a fresh one each time the view is
    // rebuilt.
    dbHelper.close();
  }


  /**
   * Fills list_menu and main_list_menu for the given day. The status text and vid_img are decided
   * in this order: recorded menstruation, recorded ovulation and fertile days, forecast period,
   * fertile and ovulation days, then pregnancy. Each later match overwrites the earlier ones, so
   * pregnancy wins over everything else.
   */
  public void get_data_day(CalendarDay day) {
	  // All collected state is reset first, so calling this again for another day does not mix in
	  // the previous day's data.
	  pregnancy=false;
	start_p.clear();
	 end_p.clear();
	 list_menu.clear();
	 Log.e("getdata","d" + day.getDay());
     main_list_menu.clear();
	  ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
	   ArrayList<String> xVals = new ArrayList<String>();
	 spb.append(getString(R.string.nastr));
	    int today_y=day.getYear();
		int today_m=day.getMonth();
		int today_d=day.getDay();
		Cursor mCursor,mCursor2,mCursor3;
		long start=0,end=0,ovul_c=0;
		int id_c=0,vid_img=0;
		id_m=0;
		String str_cycle=getString(R.string.no_fert);
		String str_love,str_temp,str_weig,str_symp,str_nastr,str_pill;
	
		 Calendar calen = Calendar.getInstance();
		// Calendar.set leaves the millisecond field unchanged, so cur_d can lie up to 999 ms past
		// the viewed day's midnight.
		calen.set(day.getYear(), day.getMonth(), day.getDay(),0,0,0);
			long cur_d = calen.getTimeInMillis();
		 // Moves to the first of the viewed month so the loop below walks every day of that month,
		 // for example 1 to 30 for a 30-day month.
		 calen.set(day.getYear(), day.getMonth(),1);
         int actualmaximum = calen.getActualMaximum(Calendar.DAY_OF_MONTH);
         for(int i = 1; i <=  actualmaximum; i++){
      	    xVals.add(DateFormat.format(" d MMM", calen).toString());
      	   
      	   // The Y, M and D columns use the same month numbering as day.getMonth().
      	   mCursor = db.query("MENSTR_EVENT", null,"Y=" + day.getYear() + " AND M=" + day.getMonth() + " AND D=" + i , null, null, null, null);
      	   if(mCursor.moveToFirst()){
      		   // The x index is i-1, so day 1 of the month sits at index 0 and every day has
      		   // exactly one entry, even when it has no record.
      		   yVals1.add(new BarEntry(mCursor.getFloat(mCursor.getColumnIndex("TEMP")), i-1));
      	   } else{
      		   yVals1.add(new BarEntry(null, i-1));
      	   }
      	   mCursor.close();
      	   
      	  calen.add(Calendar.DATE, 1);
         }
         
         int count = 0;
         // Counts the days that have any weight recorded, across all months; the count goes into
         // every item.
         mCursor2 = db.rawQuery("select count(*)  from MENSTR_EVENT where WEIGHT>0", null);
         if (mCursor2.moveToFirst()) {
         count = mCursor2.getInt(0);
         }
         mCursor2.close();
		
		// Picks cycles whose START_C, compared in millis, is at most one second past cur_d.
		// Ordering by SY, SM and SD means moveToLast gives the latest-starting of them, which is
		// the cycle the viewed day belongs to or follows.
		mCursor = db.query("CYCLES", null,"START_C<=" + (1000+cur_d), null, null, null, "SY,SM,SD");
		
		if (mCursor.moveToLast()) {
			id_c = mCursor.getInt(0);
			Calendar cl = Calendar.getInstance();
			// Column layout: 0 is the id, 1 to 3 the start Y/M/D, 4 to 6 the end Y/M/D, and 7 to 9
			// the ovulation Y/M/D.
			cl.set(mCursor.getInt(7),mCursor.getInt(8),mCursor.getInt(9),0,0,0);
			ovul_c = cl.getTimeInMillis();
            cl.set(mCursor.getInt(1),mCursor.getInt(2),mCursor.getInt(3),0,0,0);
			start = cl.getTimeInMillis();
			cl.set(mCursor.getInt(4),mCursor.getInt(5),mCursor.getInt(6),0,0,0);
			end = cl.getTimeInMillis();
			 
				cl.setTimeInMillis(start);
				int d_o_c=0;
				days_cycl = MainActivity.daysBetween(start,cur_d);
				 		
	      		 // Steps one day at a time from start through end inclusive and marks the viewed
	      		 // day as menstruation (vid_img 1) if it falls on any of them; this moves start
	      		 // forward.
	      		 while(start<=end){
	    			  CalendarDay cday=CalendarDay.from(cl);
	      		  if(today_y == cday.getYear() && today_m == cday.getMonth()&& today_d == cday.getDay()){
	      			  str_cycle =getString( R.string.menstr);
	      			  vid_img=1;
	      		  }
	      			  start = start + 24* 60 *60 *1000L;
	      		cl.setTimeInMillis(start);
	      	   }
	      		// Restores start to the cycle's first day, because the loop above advanced it past
	      		// end and start is later stored in every item.
	      		cl.set(mCursor.getInt(1),mCursor.getInt(2),mCursor.getInt(3),0,0,0);
				start = cl.getTimeInMillis();
				
				cl.setTimeInMillis(ovul_c);
				CalendarDay cday=CalendarDay.from(cl);
				// Day of cycle is shown only for 1 to 100; for example, if daysBetween returns 9,
				// d_o_c is 10. Outside that range the label reads 0.
				if(days_cycl+1>0&&days_cycl+1<=100){
				d_o_c=((int)days_cycl+1);
				
					// Days before the recorded ovulation day are in the follicular phase, and the
					// ovulation day and later are luteal.
					if(cur_d <cl.getTimeInMillis()){
		      			day_of_cycle.setText(d_o_c+" "+ getString(R.string.day_of_cycle)+", "+getString(R.string.folicular));
		      		  }else{
		      			day_of_cycle.setText(d_o_c+" "+ getString(R.string.day_of_cycle)+", "+getString(R.string.lutein));
		      		  }
				}else{
					day_of_cycle.setText(" 0 "+ getString(R.string.day_of_cycle));
				}
	      		  if(today_y == cday.getYear() && today_m == cday.getMonth() && today_d == cday.getDay() ){
        			  str_cycle =getString( R.string.ovulation);
        			  if(days_cycl+1>0&&days_cycl+1<=100){
        			  day_of_cycle.setText(d_o_c+" "+ getString(R.string.day_of_cycle)+", "+getString(R.string.ovulation2));
        			  }
        			  vid_img=3;
        		  }
	      		  // fertile days: one day after ovulation and five days before it
	      		  cl.set(Calendar.DATE,cl.get(Calendar.DATE)+1);
	      		  cday=CalendarDay.from(cl);
	      		  if(today_y == cday.getYear() && today_m == cday.getMonth() && today_d == cday.getDay() ){
        			  str_cycle =getString( R.string.fert);
        			  vid_img=2;   
        		  }
	      		// Subtracting 2 because cl sits one day after ovulation, so this checks ovulation
	      		// minus 1; each following step goes one day further back, down to minus 5.
	      		cl.set(Calendar.DATE,cl.get(Calendar.DATE)-2);
	      	  cday=CalendarDay.from(cl);
      		  if(today_y == cday.getYear() && today_m == cday.getMonth() && today_d == cday.getDay() ){
    			  str_cycle =getString( R.string.fert);
    			  vid_img=2;   
    		  }
	      		cl.set(Calendar.DATE,cl.get(Calendar.DATE)-1);
	      	  cday=CalendarDay.from(cl);
      		  if(today_y == cday.getYear() && today_m == cday.getMonth() && today_d == cday.getDay() ){
    			  str_cycle =getString( R.string.fert);
    			  vid_img=2;   
    		  }
	      		cl.set(Calendar.DATE,cl.get(Calendar.DATE)-1);
	      	  cday=CalendarDay.from(cl);
      		  if(today_y == cday.getYear() && today_m == cday.getMonth() && today_d == cday.getDay() ){
    			  str_cycle =getString( R.string.fert);
    			  vid_img=2;   
    		  }
	      		cl.set(Calendar.DATE,cl.get(Calendar.DATE)-1);
	      	  cday=CalendarDay.from(cl);
      		  if(today_y == cday.getYear() && today_m == cday.getMonth() && today_d == cday.getDay() ){
    			  str_cycle =getString( R.string.fert);
    			  vid_img=2;     			  
    		  }
	      		cl.set(Calendar.DATE,cl.get(Calendar.DATE)-1);
	      	  cday=CalendarDay.from(cl);
      		  if(today_y == cday.getYear() && today_m == cday.getMonth() && today_d == cday.getDay() ){
    			  str_cycle =getString( R.string.fert);
    			  vid_img=2;     			  
    		  }
			}
			else {
				day_of_cycle.setText(" 0 "+ getString(R.string.day_of_cycle));
			}
			mCursor.close();
		
//	    СПИСОК БЕРЕМЕННОСТЕЙ	
             mCursor = db.query("PREGPERIOD", null,null , null, null, null, null);
             // Columns 1 and 2 of each row are the start and end millis of one pregnancy;
             // duplicate rows just add duplicate ranges.
             if(mCursor.moveToFirst()){
              	do{
                          // Both ends go through getDatePart, like the viewed day below, so the
                          // range check compares values built the same way.
                          start_p.add(MainActivity.getDatePart(mCursor.getLong(1)).getTimeInMillis());
                          end_p.add(MainActivity.getDatePart(mCursor.getLong(2)).getTimeInMillis());              		
                      }while(mCursor.moveToNext());
               }
             mCursor.close();

			//прогноз месячных и овуляций
		mCursor = db.query("CYCLES", null,null, null, null, null, "SY,SM,SD");
		// The forecast always starts from the latest cycle overall, even when the viewed day is
		// earlier than that cycle.
		if (mCursor.moveToLast()) {

            Calendar cl = Calendar.getInstance();
			cl.set(mCursor.getInt(1),mCursor.getInt(2),mCursor.getInt(3),0,0,0);
			long st = cl.getTimeInMillis();
			// Day 31 with a lenient Calendar rolls into the next month for shorter months, so
			// today is roughly the end of the viewed month.
			cl.set(today_y,today_m,31,0,0,0);
			long today = cl.getTimeInMillis();
			long res = MainActivity.daysBetween(st,today);
			int gg=1;
			// Picks the first forecast cycle near the viewed month. For example, res 100 and cycl
			// 28 give 100/28 = 3, so gg = 2 and cycles 2, 3 and 4 after the latest start are
			// forecast; below two cycles' length gg stays 1.
			if((res/cycl)>=2){
				gg = (int)res/cycl-1;
			}
			// Three forecast cycles, each starting cycl*k days after the latest recorded start;
			// Calendar normalises the overflowing day of month.
			for(int k=gg;k<=gg+2;k++){
				cl.set(mCursor.getInt(1),mCursor.getInt(2),mCursor.getInt(3)+(cycl*k),0,0,0);
				
				// The first period days of each forecast cycle are marked as an expected period
				// (vid_img 4).
				for(int i=0;i<period;i++){
	      			  CalendarDay cday=CalendarDay.from(cl);
	      			  if(today_y == cday.getYear() && today_m == cday.getMonth() && today_d == cday.getDay() ){
	      				 vid_img=4;
	      				  str_cycle =getString( R.string.expect_cycle);
	      			  }
	      			  cl.set(Calendar.DATE,cl.get(Calendar.DATE)+1);
	      		   }
				// cl now sits at start plus period, so this moves it to start + cycl - luteal - 6.
				// The loop below increments before checking, so it covers start + cycl - luteal -
				// 5 through start + cycl - luteal + 1.
				cl.set(Calendar.DATE,cl.get(Calendar.DATE)+(cycl-luteal-period - 6));
				for(int l=1;l<=7;l++){
					cl.set(Calendar.DATE,cl.get(Calendar.DATE)+1);
					 CalendarDay cday=CalendarDay.from(cl);
					 // Step 6 lands on start + cycl - luteal, the forecast ovulation (vid_img 6);
					 // the other six days are fertile (vid_img 5). With cycl 28 and luteal 14,
					 // ovulation is day 14 after the start and the fertile days are 9 to 13 and
					 // 15.
					 if(l !=6 ){
					 if(today_y == cday.getYear() && today_m == cday.getMonth() && today_d == cday.getDay() ){
	      				 str_cycle=getString( R.string.fert);
	      				 vid_img=5; 
      			  		}
					 }else{
	      				 if(today_y == cday.getYear() && today_m == cday.getMonth()  && today_d == cday.getDay() ){
	      				 str_cycle=getString( R.string.ovulation);
	      				 vid_img=6;
	      			  }
	      			  }
					 
				}
			}			 
				
			}
		mCursor.close();
		
		 for (int j = 0; j < start_p.size(); j++) {
			  Calendar cl = Calendar.getInstance();
			  cl.set(today_y, today_m, today_d,0,0,0);
			  // The viewed day goes through getDatePart like the stored ranges, so the inclusive
			  // comparison below matches whole days.
			  long today = MainActivity.getDatePart(cl.getTimeInMillis()).getTimeInMillis();
			    
			  if(today >= start_p.get(j) && today <= end_p.get(j)){
				  // The pregnancy start day counts as day 1; for example, resul 45 gives week 6
				  // and 3 days.
				  int resul = (int) MainActivity.daysBetween(start_p.get(j), today)+1;
				  int val = resul / 7;
				  int val2 = resul % 7;
			  week = val;
			  // The week index is clamped to 0 to 39, so preg_array must hold at least 40 entries.
			  if(val<=0){
				  str_cycle=preg_array[0];
				
				  
				  }else if(val>=39){
					  str_cycle=preg_array[39];
    			  
    			  }else{
    				  str_cycle=preg_array[val];
    			  }
			  // The day-of-cycle label is replaced by weeks and days of pregnancy, each with a
			  // word form chosen by strweek or strdays.
			  day_of_cycle.setText(getString(R.string.preference_pregnancy)+ ", " + val+" " + strweek(val) + " " + val2+" " + strdays(val2));
			  vid_img=7; 
			  pregnancy=true;
			  }
			 }
//-------------первый элемент----------
		list_menu.add(new MenuItem( 1,str_cycle,0, day.getYear(), day.getMonth(), day.getDay(),   
				R.drawable.circle_ovul2, R.drawable.empty,0,1,0,0,0,"","","",vid_img,start,end,ovul_c,id_c,
				temp_visible,weight_visible,xVals,yVals1,count,weight_h,weight_l));
//------------------------------------       
        
		mCursor = db.query("MENSTR_EVENT", null,"Y=" + day.getYear() + " AND M=" + day.getMonth() + " AND D=" + day.getDay() , null, null, null, null);
	if (mCursor.moveToFirst())
    {
	
	
	
	// Column 0 is the MENSTR_EVENT row id; it stays 0 when the viewed day has no record.
	id_m=mCursor.getInt(0);
	 str_love="";
	str_temp="";
	str_weig="";
	str_symp="";
	str_pill="";
	 str_nastr="";
	 float my_weig=0;
	 intens=2;
            // KAPLI 1 and 3 map to intensity 1 and 3; 0, 2 and any other value leave the default
            // 2.
            if (mCursor.getInt(mCursor.getColumnIndex("KAPLI")) ==0 || mCursor.getInt(mCursor.getColumnIndex("KAPLI")) ==2){
               intens=2;                                  
               }else if(mCursor.getInt(mCursor.getColumnIndex("KAPLI"))==1){
            	   intens=1;
          
               }else if(mCursor.getInt(mCursor.getColumnIndex("KAPLI"))==3){
            	    intens=3;     
               }   
	 // LOVE 1 is protected and 2 is unprotected; any other value leaves the text empty, but the
	 // raw value is still passed to item 2.
	 if (mCursor.getInt(mCursor.getColumnIndex("LOVE")) ==1){
		 str_love=getString(R.string.protected_sex);
      }else if (mCursor.getInt(mCursor.getColumnIndex("LOVE")) ==2){
		  str_love=getString(R.string.unprotected_sex);
     }
	 if (mCursor.getFloat(mCursor.getColumnIndex("TEMP"))>0){
		 str_temp=getString(R.string.temp) + ": " + mCursor.getFloat( mCursor.getColumnIndex("TEMP")) + " ℃"; 
          }
	 // Only positive weights are shown, and my_weig carries the value in the unit chosen by
	 // systema.
	 if (mCursor.getFloat(mCursor.getColumnIndex("WEIGHT"))>0){
        if(systema==0){ 
        	my_weig=mCursor.getFloat( mCursor.getColumnIndex("WEIGHT"));
       str_weig=getString(R.string.weight) + ": " + mCursor.getFloat( mCursor.getColumnIndex("WEIGHT")) + " " + getString(R.string.kg);
        }else{
        	str_weig =  getString(R.string.weight) + ": " + Converter.kgToLbs(mCursor.getFloat( mCursor.getColumnIndex("WEIGHT")))+ " " + getString(R.string.lbs);
        my_weig= Converter.kgToLbs(mCursor.getFloat( mCursor.getColumnIndex("WEIGHT")));
        }
	 }
	 // IDS_SYMP holds ids joined by ", ". Each id is looked up in SPR_SYMP and its column 1 name
	 // is added; ids with no matching row are skipped.
	 if(mCursor.getString(mCursor.getColumnIndex("IDS_SYMP"))!=null&&mCursor.getString(mCursor.getColumnIndex("IDS_SYMP")).length()>0){
	 String[] values = mCursor.getString(mCursor.getColumnIndex("IDS_SYMP")).split(", ");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
		  mCursor2 = db.query("SPR_SYMP", null, "id=" + values[i], null, null, null, null);
		  if(mCursor2.moveToFirst()){
		   sb.append(mCursor2.getString(1));
		   if(i!=values.length-1) {
		    sb.append(", ");
		   }
		  }
		  mCursor2.close();
		 }
		str_symp=sb.toString();
	}
	if(mCursor.getString(mCursor.getColumnIndex("IDS_PILL"))!=null&& mCursor.getString(mCursor.getColumnIndex("IDS_PILL")).length()>0 ){
	String[] values = mCursor.getString(mCursor.getColumnIndex("IDS_PILL")).split(", ");
	
	 
	StringBuilder sb = new StringBuilder();
	for (int i = 0; i < values.length; i++) {
	  mCursor2 = db.query("SPR_PILL", null, "id=" + values[i], null, null, null, null);
	  if(mCursor2.moveToFirst()){
	   sb.append(mCursor2.getString(1));
	   if(i!=values.length-1) {
	    sb.append(", ");
	   }
	  }
	  mCursor2.close();
	 }
	
	 str_pill=sb.toString();
	}
	if(mCursor.getString(mCursor.getColumnIndex("IDS_NASTR"))!=null && mCursor.getString(mCursor.getColumnIndex("IDS_NASTR")).length()>0){
	String[] values = mCursor.getString(mCursor.getColumnIndex("IDS_NASTR")).split(", ");
	
	 
	StringBuilder sb = new StringBuilder();
	// Only here is spb cleared, so the mood line is rebuilt from scratch for days that have moods.
	spb.clear();
	for (int i = 0; i < values.length; i++) {
	  mCursor2 = db.query("SPR_NASTR", null, "id=" + values[i], null, null, null, null);
	  if(mCursor2.moveToFirst()){
		  sb.append(mCursor2.getString(1));
		  
		    // A mood with a SMILES row gets an image span over a one-character placeholder before
		    // its name; moods without one get only the name.
		    mCursor3 = db.query("SMILES", null, "ID_NASTR=" + values[i], null, null, null, null);
		    if(mCursor3.moveToFirst()){
		    	 ss = new SpannableString("1");
		         
		         Drawable d = getResources().getDrawable(mThumbIds[mCursor3.getInt(2)]);
		         // The span needs explicit bounds; 20 * scale gives 20 dp, for example 60 px at
		         // density 3.
		         d.setBounds(0, 0,(int) (20 * scale),(int) (20 * scale));
		         ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		         ss.setSpan(span, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		         spb.append(ss);
		    }
		    mCursor3.close();
		    spb.append(" ");
		    spb.append(mCursor2.getString(1));
		   if(i!=values.length-1) {
		    sb.append(", ");
		    
		      spb.append(", ");
		   }
	  }
	  mCursor2.close();
	 }
	str_nastr=sb.toString();

	}
	
	// Items 2 to 8 carry the record's row id and raw column values, so the adapter gets both the
	// display text and the stored data for each entry.
	list_menu.add(new MenuItem( 2, str_love ,mCursor.getInt(0), day.getYear(), day.getMonth(), day.getDay(),
			sPref.getInt("c_love",ContextCompat.getColor(getActivity(), R.color.m_pink)),R.drawable.ic_action_love,0,8,mCursor.getInt(mCursor.getColumnIndex("LOVE")),0,0,"","","",vid_img,start,end,ovul_c,id_c,
			temp_visible,weight_visible,xVals,yVals1,count,weight_h,weight_l));
	list_menu.add(new MenuItem( 3, mCursor.getString(mCursor.getColumnIndex("NOTE")) ,mCursor.getInt(0), day.getYear(), day.getMonth(), day.getDay(),
			sPref.getInt("c_note",ContextCompat.getColor(getActivity(), R.color.m_purple)),R.drawable.ic_action_note,0,2,0,0,0,"","","",vid_img,start,end,ovul_c,id_c,
			temp_visible,weight_visible,xVals,yVals1,count,weight_h,weight_l));
	list_menu.add(new MenuItem( 4, str_temp ,mCursor.getInt(0), day.getYear(), day.getMonth(), day.getDay(),
			sPref.getInt("c_temp",ContextCompat.getColor(getActivity(), R.color.m_green)),R.drawable.ic_action_temp,1,3,0,mCursor.getFloat( mCursor.getColumnIndex("TEMP")), 0,"","","",vid_img,start,end,ovul_c,id_c,
			temp_visible,weight_visible,xVals,yVals1,count,weight_h,weight_l));
	list_menu.add(new MenuItem( 5, str_symp ,mCursor.getInt(0), day.getYear(), day.getMonth(), day.getDay(),
			sPref.getInt("c_symp",ContextCompat.getColor(getActivity(), R.color.m_red)),R.drawable.ic_action_symp,0,5,0,0,0,mCursor.getString(mCursor.getColumnIndex("IDS_SYMP")),"","",vid_img,start,end,ovul_c,id_c,
			temp_visible,weight_visible,xVals,yVals1,count,weight_h,weight_l));
	list_menu.add(new MenuItem( 6,str_pill ,mCursor.getInt(0), day.getYear(), day.getMonth(), day.getDay(),
			sPref.getInt("c_pill",ContextCompat.getColor(getActivity(), R.color.m_green2)),R.drawable.ic_action_pill,0,4,0,0,0,"",mCursor.getString(mCursor.getColumnIndex("IDS_PILL")),"",vid_img,start,end,ovul_c,id_c,
			temp_visible,weight_visible,xVals,yVals1,count,weight_h,weight_l));
	list_menu.add(new MenuItem( 7,str_nastr ,mCursor.getInt(0), day.getYear(), day.getMonth(), day.getDay(),
			sPref.getInt("c_nastr",ContextCompat.getColor(getActivity(), R.color.m_yellow)),R.drawable.ic_action_smile,0,6,0,0,0,"","",mCursor.getString(mCursor.getColumnIndex("IDS_NASTR")),vid_img,start,end,ovul_c,id_c,
			temp_visible,weight_visible,xVals,yVals1,count,weight_h,weight_l));
	list_menu.add(new MenuItem( 8,str_weig,mCursor.getInt(0), day.getYear(), day.getMonth(), day.getDay(),
			sPref.getInt("c_weight",ContextCompat.getColor(getActivity(), R.color.m_blue)),R.drawable.ic_action_scale,2,7,0,0,my_weig,"","","",vid_img,start,end,ovul_c,id_c,
			temp_visible,weight_visible,xVals,yVals1,count,weight_h,weight_l));
	
	
	
	
		
	} else{
		//second element	
		list_menu.add(new MenuItem( 2, "" ,0, day.getYear(), day.getMonth(), day.getDay(),
				sPref.getInt("c_love",ContextCompat.getColor(getActivity(), R.color.m_pink)),R.drawable.ic_action_love,0,8,0,0,0,"","","",vid_img,start,end,ovul_c,id_c,
				temp_visible,weight_visible,xVals,yVals1,count,weight_h,weight_l));
		// Without a record for the day, items 2 to 8 are still created with empty text and row id
		// 0, so list_menu always has nine items and index 8 is always settings.
		list_menu.add(new MenuItem( 3, "" ,0, day.getYear(), day.getMonth(), day.getDay(),
				sPref.getInt("c_note",ContextCompat.getColor(getActivity(), R.color.m_purple)),R.drawable.ic_action_note,0,2,0,0,0,"","","",vid_img,start,end,ovul_c,id_c,
				temp_visible,weight_visible,xVals,yVals1,count,weight_h,weight_l));
		list_menu.add(new MenuItem( 4, "" ,0, day.getYear(), day.getMonth(), day.getDay(),
				sPref.getInt("c_temp",ContextCompat.getColor(getActivity(), R.color.m_green)),R.drawable.ic_action_temp,1,3,0,0,0,"","","",vid_img,start,end,ovul_c,id_c,
				temp_visible,weight_visible,xVals,yVals1,count,weight_h,weight_l));
		list_menu.add(new MenuItem( 5, "" ,0, day.getYear(), day.getMonth(), day.getDay(),
				sPref.getInt("c_symp",ContextCompat.getColor(getActivity(), R.color.m_red)),R.drawable.ic_action_symp,0,5,0,0,0,"","","",vid_img,start,end,ovul_c,id_c,
				temp_visible,weight_visible,xVals,yVals1,count,weight_h,weight_l));
		list_menu.add(new MenuItem( 6, "" ,0, day.getYear(), day.getMonth(), day.getDay(),
				sPref.getInt("c_pill",ContextCompat.getColor(getActivity(), R.color.m_green2)),R.drawable.ic_action_pill,0,4,0,0,0,"","","",vid_img,start,end,ovul_c,id_c,
				temp_visible,weight_visible,xVals,yVals1,count,weight_h,weight_l));
		list_menu.add(new MenuItem( 7, "" ,0, day.getYear(), day.getMonth(), day.getDay(),
				sPref.getInt("c_nastr",ContextCompat.getColor(getActivity(), R.color.m_yellow)),R.drawable.ic_action_smile,0,6,0,0,0,"","","",vid_img,start,end,ovul_c,id_c,
				temp_visible,weight_visible,xVals,yVals1,count,weight_h,weight_l));
		list_menu.add(new MenuItem( 8, "" ,0, day.getYear(), day.getMonth(), day.getDay(),
				sPref.getInt("c_weight",ContextCompat.getColor(getActivity(), R.color.m_blue)),R.drawable.ic_action_scale,2,7,0,0,0,"","","",vid_img,start,end,ovul_c,id_c,
				temp_visible,weight_visible,xVals,yVals1,count,weight_h,weight_l));
		}
	// last element
	list_menu.add(new MenuItem( 9, getString(R.string.menu_setting) ,0, day.getYear(), day.getMonth(), day.getDay(),
			ContextCompat.getColor(getActivity(), R.color.m_blue_gray),R.drawable.ic_action_settings,0,10,0,0,0,"","","",vid_img,start,end,ovul_c,id_c,
			temp_visible,weight_visible,xVals,yVals1,count,weight_h,weight_l));
	mCursor.close();
	
	// The status item is always shown first, whatever SETTINGS_MENU holds.
	main_list_menu.add(list_menu.get(0));
	 
	 // Rows come in MENU_NPP order, and column 0 must match an item's id_menu for that item to be
	 // shown.
	 mCursor = db.query("SETTINGS_MENU", null, "MENU_VISIBLE=" + 1, null, null, null,
			 "MENU_NPP");
	 	
	 if (mCursor.moveToFirst())
		    {
		
		 do{
			 // The bound size()-1 leaves out the settings item at index 8, and the id check leaves
			 // out the status item. A SETTINGS_MENU id listed twice adds the same item twice.
			 for(int i=0;i<list_menu.size()-1;i++){
				if(mCursor.getInt(0)==list_menu.get(i).id_menu && list_menu.get(i).id_menu !=1){
				     main_list_menu.add(list_menu.get(i));
				}
				
			 }
		 }while(mCursor.moveToNext());
		
		 }
	
	 // Settings is added unconditionally as the last shown item.
	 main_list_menu.add(list_menu.get(8));
	 
	mCursor.close();
	 adapter.notifyDataSetChanged();
 
}


/**
 * Picks the word form for a week count: 1, 21, 31 and 41 use wek; 2 to 4, 22 to 24, 32 to 34 and
 * 42 use wek2; everything else, such as 5 or 11, uses weks. The result starts with a space.
 */
String strweek(int val){
	String strw = " "+ getResources().getString(R.string.weks);
	if(val==1 || val==21 || val==31 || val==41){
		strw = " "+ getResources().getString(R.string.wek);
	}
	if(val==2 || val==3 || val==4 || val==22 || val==23 || val==24 || val==32 || val==33 || val==34 || val==42){
		strw = " "+ getResources().getString(R.string.wek2);
	}
	
	return strw;
	
}
/**
 * Same mapping as strweek for days. Since the caller passes a remainder of 0 to 6, 1 gives day, 2
 * to 4 give day2, and 0, 5 and 6 give days.
 */
String strdays(int val2){
	String strd = " "+ getResources().getString(R.string.days);
	if(val2==1 || val2==21 || val2==31 || val2==41){
		strd = " "+ getResources().getString(R.string.day);
	}
	if(val2==2 || val2==3 || val2==4 || val2==22 || val2==23 || val2==24 || val2==32 || val2==33 || val2==34 || val2==42){
		strd = " "+ getResources().getString(R.string.day2);
	}
	
	return strd;
	
}
}
