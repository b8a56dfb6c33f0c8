// Stand-in for the colour picker dialog (com.pes.androidmaterialcolorpickerdialog), written from
// this project's calls. Its layout is stubs/res/layout/materialcolorpicker_stub.xml.
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;

/** A preview and a red, a green and a blue slider; the caller sets okColorButton's click after show(). */
public class ColorPicker extends Dialog implements SeekBar.OnSeekBarChangeListener {
    private int red, green, blue;
    private View preview;

    public ColorPicker(Activity activity, int red, int green, int blue) {
        super(activity);
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.materialcolorpicker_stub);
        preview = findViewById(R.id.colorPickerPreview);
        preview.setBackgroundColor(getColor());
        slider(R.id.colorPickerRed, red);
        slider(R.id.colorPickerGreen, green);
        slider(R.id.colorPickerBlue, blue);
    }

    private void slider(int id, int value) {
        SeekBar bar = (SeekBar) findViewById(id);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.colorPickerRed) red = progress;
        else if (seekBar.getId() == R.id.colorPickerGreen) green = progress;
        else blue = progress;
        preview.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    public int getColor() { return Color.rgb(red, green, blue); }
}
