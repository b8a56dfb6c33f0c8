// Stand-in for material-calendarview's DotSpan, written from this project's calls: 1.4.3 has no
// (radius, color, count, position) constructor. Compiled into target/classes, it replaces the library's.
package com.prolificinteractive.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/** Dot number position (1-based) of count dots in a row, centred under the day text. */
public class DotSpan implements LineBackgroundSpan {
    private final float radius;
    private final int color;
    private final int count;
    private final int position;

    public DotSpan(float radius, int color, int count, int position) {
        this.radius = radius;
        this.color = color;
        this.count = count;
        this.position = position;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
                               CharSequence charSequence, int start, int end, int lineNum) {
        int oldColor = paint.getColor();
        paint.setColor(color);
        // dots 3 radii apart, the row centred on the line's middle
        float x = (left + right) / 2f + (position - (count + 1) / 2f) * 3 * radius;
        canvas.drawCircle(x, bottom + radius, radius, paint);
        paint.setColor(oldColor);
    }
}
