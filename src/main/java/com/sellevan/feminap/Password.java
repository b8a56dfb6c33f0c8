/*
 * Gate screen that asks for a four-digit PIN on a ten-key keypad before MainActivity opens.
 * onCreate first reads the stored PIN from the SETTINGS table. If that table is empty it goes to
 * Wizard, and if the "password" preference is off it goes straight on to MainActivity. Each digit
 * button appends to the pass field and mirrors it into the text box. The text watcher checks the
 * entry once it reaches four characters, then either opens MainActivity or clears the entry.
 */
package com.sellevan.feminap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Password extends AppCompatActivity {
	/**
	 * Digits typed so far. The buttons and the watcher share it, and a wrong PIN resets it to
	 * empty.
	 */
	String pass = "";
	private Toolbar toolbar;
	Integer app_pass = 2107;
	private ADBHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * PIN read from the first SETTINGS row. It is unboxed when compared with the typed number.
	 */
	Integer db_pass;	final String ATTRIBUTE_NAME_TEXT = "text";
	private SharedPreferences sp;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Themes.getTheme(PreferenceManager.getDefaultSharedPreferences(this).getInt("theme", 0)));
		setContentView(R.layout.password);
		// The resource flag picks the orientation: false locks portrait, true locks landscape.
		if (!getResources().getBoolean(R.bool.isEnabled)) {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		dbHelper = new ADBHelper(this);
		db = dbHelper.getWritableDatabase();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setTitle("Pin Code");
		Cursor mCursor = db.query("SETTINGS", null, null, null, null, null, null);
		// Only the first row is read. finish() does not return from onCreate, so the keypad setup
		// below still runs on either redirect.
		if (mCursor.moveToFirst()) {
			db_pass = mCursor.getInt(mCursor.getColumnIndex("PASSWORD")); 
			if (!sp.getBoolean("password", false)) {
				startActivity(new Intent(Password.this, MainActivity.class));
				finish();
			}
		} else {
			startActivity(new Intent(Password.this, Wizard.class));
			finish();
		}
		mCursor.close();
		final EditText ed = (EditText) findViewById(R.id.autotext);
		ed.addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { 

			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.e("count", "" + count);
				// Each button calls setText with the whole of pass, which replaces all the text,
				// so count equals the new length. The check therefore fires once the fourth digit
				// is in.
				if (count == 4) {				    
				    // Leading zeros vanish in the parse: an entry of "0421" becomes 421, so it
				    // matches a stored 421.
				    int mpass = Integer.parseInt(pass);
				    if (mpass == db_pass) {
						startActivity(new Intent(Password.this, MainActivity.class));
						finish();

					} else {
						// Clearing the box fires this watcher again with count 0, which skips the
						// check.
						ed.setText("");
						pass= "";
						Toast toast = Toast.makeText(Password.this,getString(R.string.password_wrong), Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
			public void afterTextChanged(Editable s){
			}
		}
				);
		Button btn01 = (Button) findViewById(R.id.id1);
		btn01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pass += "1";
				ed.setText(pass);
			}
		});
		Button btn02 = (Button) findViewById(R.id.id2);
		btn02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pass += "2";
				ed.setText(pass);
			}
		});
		Button btn03 = (Button) findViewById(R.id.id3);
		btn03.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pass += "3";
				ed.setText(pass);
			}
		});
		Button btn04 = (Button) findViewById(R.id.id4);
		btn04.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pass += "4";
				ed.setText(pass);
			}
		});
		Button btn05 = (Button) findViewById(R.id.id5);
		btn05.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pass += "5";
				ed.setText(pass);
			}
		});
		Button btn06 = (Button) findViewById(R.id.id6);
		btn06.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pass += "6";
				ed.setText(pass);
			}
		});
		Button btn07 = (Button) findViewById(R.id.id7);
		btn07.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pass += "7";
				ed.setText(pass);
			}
		});
		Button btn08 = (Button) findViewById(R.id.id8);
		btn08.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pass += "8";
				ed.setText(pass);
			}
		});      
		Button btn09 = (Button) findViewById(R.id.id9);
		btn09.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pass += "9";
				ed.setText(pass);
			}
		});
		Button btn00 = (Button) findViewById(R.id.id0);
		btn00.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pass += "0";
				ed.setText(pass);
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		dbHelper.close();
	}
}
