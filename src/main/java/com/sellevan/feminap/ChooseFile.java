package com.sellevan.feminap;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the backups (*.feminap) that Settings' backup_data writes to Feminap/ on external storage.
 * The one picked replaces the database, and the app starts again from SplashActivity.
 */
public class ChooseFile extends AppCompatActivity {
	private Toolbar toolbar;
	List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Themes.getTheme(PreferenceManager.getDefaultSharedPreferences(this).getInt("theme", 0)));
		setContentView(R.layout.choose_file);
		if (!getResources().getBoolean(R.bool.isEnabled)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setTitle(getString(R.string.choose_backup));

		File directory = new File(Environment.getExternalStorageDirectory() + "/Feminap/");
		// listFiles gives null when the folder does not exist.
		File[] found = directory.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".feminap");
			}
		});
		List<String> names = new ArrayList<String>();
		if (found != null) {
			Arrays.sort(found);
			for (File f : found) {
				files.add(f);
				names.add(f.getName());
			}
		}

		ListView lw = (ListView) findViewById(R.id.List);
		// With no backup the list shows the "empty" text instead.
		lw.setEmptyView(findViewById(R.id.empty));
		lw.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				restore(files.get(position));
			}
		});
	}

	/**
	 * The old database file (with its journal) is deleted first, so screens that still hold it
	 * open keep the old file and the restarted app opens the copy.
	 */
	void restore(File backup) {
		File currentDB = getDatabasePath("feminap.db");
		try {
			SQLiteDatabase.deleteDatabase(currentDB);
			currentDB.getParentFile().mkdirs();
			FileChannel src = new FileInputStream(backup).getChannel();
			FileChannel dst = new FileOutputStream(currentDB).getChannel();
			dst.transferFrom(src, 0, src.size());
			src.close();
			dst.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Toast.makeText(this, getString(R.string.restore_success), Toast.LENGTH_LONG).show();

		// Restart from the launcher, clearing the screens that showed the old data.
		Intent startMain = new Intent(ChooseFile.this, SplashActivity.class);
		startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(startMain);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
	}
}
