/*
 * Configuration screen for a widget handled by MyWidget2, which stores only a display type.
 * onCreate reads the widget id from the launching intent and presets a cancelled result so that
 * leaving without confirming rejects the widget. onClick saves the chosen type under widget_type_
 * plus the id in the widget_pref file, redraws the widget through MyWidget2.updateWidget and
 * returns RESULT_OK.
 */
package com.sellevan.feminap;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

public class ConfigActivity2 extends Activity {
    /**
     * Same preference file and type prefix as ConfigActivity, so the type key for a given widget
     * id has the same name in both screens.
     */
    public static final String WIDGET_PREF = "widget_pref";

    public static final String WIDGET_TYPE = "widget_type_";
    int widgetID = 0;
    Intent resultValue;

    final String LOG_TAG = "myLogs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate config");

        // извлечем ID конфигурируемого виджета
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetID = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // и проверяем его корректность
        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        // формируем intent ответа
        resultValue = new Intent();
        // This id extra goes back to the widget host with both the cancelled and the OK result.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);

        // отрицательный ответ
        setResult(RESULT_CANCELED, resultValue);

        setContentView(R.layout.config2);
    }

    public void onClick(View v) {
        RadioGroup radioGroupColor = (RadioGroup) findViewById(R.id.rgColor);
        int selRBColor = radioGroupColor.getCheckedRadioButtonId();

        // type stays 1 when left is checked or no button is checked; only the of button gives 2.
        int type = 1;
        switch (selRBColor) {
            case R.id.left:
                type = 1;
                break;
            case R.id.of:
                type = 2;
                break;

        }
        // пишем данные
        SharedPreferences sp = getSharedPreferences(WIDGET_PREF,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(WIDGET_TYPE + widgetID, type);
        // commit writes synchronously, so the type is stored before MyWidget2.updateWidget is
        // handed the same preferences.
        editor.commit();

        // положительный ответ
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        MyWidget2.updateWidget(this, appWidgetManager, sp, widgetID);

        // Replaces the cancelled result from onCreate, which confirms the widget to the host.
        setResult(RESULT_OK, resultValue);

        Log.d(LOG_TAG, "finish config " + widgetID);
        finish();
    }
}
