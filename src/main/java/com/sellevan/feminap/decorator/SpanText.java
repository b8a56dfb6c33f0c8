/*
 * Draws a short grey text label above a day cell, at a height chosen by flag, with a text size
 * that scales with the cell width.
 */
package com.sellevan.feminap.decorator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

public class SpanText implements LineBackgroundSpan {

    String text;
    int flag;

    public SpanText(String text, int flag){
        this.text = text;
        this.flag = flag;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNum) {
        int oldColor = paint.getColor();
        Paint sp = new Paint(Paint.ANTI_ALIAS_FLAG);
        sp.setStyle(Paint.Style.STROKE);
        // Size and offsets scale with right; e.g. right = 120 gives 20 px text drawn 17 px above
        // top for flag 1 and 4 px above for flag 2. Any other flag draws nothing.
        sp.setTextSize(right/6);
        if (flag == 1) {
            sp.setColor(Color.parseColor("#99808080"));
            canvas.drawText(text, left + 5, top - (right/7), sp);
        } else if (flag == 2) {
            sp.setColor(Color.parseColor("#99808080"));
            canvas.drawText(text, left + 5, top - (right/30), sp);
        }
        paint.setColor(oldColor);
    }

}
