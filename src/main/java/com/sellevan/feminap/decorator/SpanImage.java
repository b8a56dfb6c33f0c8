package com.sellevan.feminap.decorator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

import com.sellevan.feminap.R;

public class SpanImage implements LineBackgroundSpan {

    int flag;
    Bitmap bm;
    Bitmap bit;
    Context ctx;

    public SpanImage(Context ctx, int flag){
        this.flag = flag;
        this.ctx = ctx;

        // The bitmap is decoded once per span. Flags 1–4 select their own icon, and any other flag
        // gets the temperature icon.
        if(flag == 3) bit = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_drop);
        else if (flag == 2) bit = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_ovul);
        else if (flag == 1) bit = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_fertil);
        else if (flag == 4) bit = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_love);
        else bit = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_temperature);
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNum) {
        int oldColor = paint.getColor();
        Paint sp = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The icon is rescaled on every draw to a square one third of right. For example, right =
        // 120 gives a 40 px icon.
        // Flag 4 sits at the right edge (x = 80 when right = 120). Other flags sit near the left
        // (left + 12). Both are raised right/4 above top.
        if (flag == 4) {
            bm = Bitmap.createScaledBitmap(bit, right/3, right/3, true);
            canvas.drawBitmap(bm, right-(right/3), top-(right/4), sp);
        } else {
            bm = Bitmap.createScaledBitmap(bit, right/3, right/3, true);
            canvas.drawBitmap(bm, left+(right/10), top-(right/4), sp);
        }

        sp.setColor(oldColor);
    }
}
