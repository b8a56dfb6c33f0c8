/*
 * Marks the pill named by the intent's "id" extra as taken today, then finishes without showing
 * anything. It finds today's MENSTR_EVENT row by year, zero-based month and day, and rebuilds its
 * ", "-joined IDS_PILL list. The id is appended unless already present, and the row is updated, or
 * inserted when none exists.
 */
package com.sellevan.feminap;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.util.Calendar;

public class TakePill extends AppCompatActivity {

    private ADBHelper dbHelper;
    public SQLiteDatabase db;

    boolean alreadyTaken = false;
    int eventId=0;
    String[] split;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbHelper = new ADBHelper(this);
        db = dbHelper.getWritableDatabase();

        // A missing "id" key in the extras yields 0.
        int id = getIntent().getExtras().getInt("id");

        Calendar cl = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        // eventId stays 0 when today has no row, which later selects insert; only the first
        // matching row is read.
        Cursor mCursor = db.query("MENSTR_EVENT", null, "Y=" + cl.get(Calendar.YEAR) + " AND M=" + cl.get(Calendar.MONTH) + " AND D=" + cl.get(Calendar.DATE), null, null, null, null);
        if(mCursor.moveToFirst()){
            eventId = mCursor.getInt(0);
            String ids = mCursor.getString(mCursor.getColumnIndex("IDS_PILL"));
            if(ids!=null && ids.length()>0){
                // Each entry must parse as an integer. "3, 7" with id 5 becomes "3, 7, 5", while
                // id 7 leaves it unchanged.
                split = ids.split(", ");
                for(int i=0;i<split.length;i++){
                    if(Integer.parseInt(split[i])==id)alreadyTaken=true;

                    sb.append(split[i]);
                    if(i != split.length-1){
                        sb.append(", ");
                    }
                }
            }
        }
        mCursor.close();

        // split stays null when today has no row or no pills, and the list then holds only this id.
        if(split != null && split.length != 0){
            if(!alreadyTaken){
                sb.append(", ");
                sb.append(id + "");
            }
        }else{
            sb.append(id + "");
        }

        ContentValues values = new ContentValues();
        values.put("IDS_PILL", sb.toString());
        values.put("Y", cl.get(Calendar.YEAR));
        values.put("M", cl.get(Calendar.MONTH));
        values.put("D", cl.get(Calendar.DATE));

        if(eventId == 0){
            db.insert("MENSTR_EVENT", null, values);
        }else{
            db.update("MENSTR_EVENT", values, "id=" + eventId, null);
        }

        finish();
    }
}
