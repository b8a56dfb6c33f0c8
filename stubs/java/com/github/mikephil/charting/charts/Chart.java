// Stand-in for the chart library (com.github.mikephil.charting, version-2 API), written from this project's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/**
 * A View that keeps its data and draws it plainly: the y range is the left axis' fixed one or
 * else the data's, the x range is the visible window of labels; the subclass draws the sets.
 * There is no animation, touch or zoom.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet>> extends View {
    protected T mData;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;
    /** The data area, set by onDraw before drawData. */
    protected final RectF mFrame = new RectF();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private float mVisibleXRange = Float.MAX_VALUE, mMoveToX;
    private float mFirstX, mXCount, mYMin, mYMax;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() { return mData; }

    public void clear() {
        mData = null;
        invalidate();
    }

    public void clearValues() { clear(); }

    /** Nothing to recompute: onDraw reads the data as it is. */
    public void notifyDataSetChanged() {}

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public Legend getLegend() { return mLegend; }

    public void setDescription(String desc) {}

    public void setPinchZoom(boolean enabled) {}

    public void setDrawGridBackground(boolean enabled) {}

    public void animateX(int durationMillis, Easing.EasingOption easing) { invalidate(); }

    public void animateY(int durationMillis, Easing.EasingOption easing) { invalidate(); }

    /** At most this many x labels are shown at once. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRange = maxXRange;
        invalidate();
    }

    /** The visible window starts at this x index; the y value is not used. */
    public void moveViewTo(float xIndex, float yValue, YAxis.AxisDependency axis) {
        mMoveToX = xIndex;
        invalidate();
    }

    protected abstract void drawData(Canvas canvas);

    /** Centre of the slot of this x index. */
    protected float xPos(float xIndex) { return mFrame.left + (xIndex - mFirstX + 0.5f) * slot(); }

    protected float slot() { return mFrame.width() / mXCount; }

    /** Values outside the y range are drawn at its edge. */
    protected float yPos(float val) {
        float v = Math.max(mYMin, Math.min(mYMax, val));
        return mFrame.bottom - (v - mYMin) / (mYMax - mYMin) * mFrame.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) return;
        int n = mData.getXValCount();
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (IDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getVal());
                max = Math.max(max, set.getEntryForIndex(i).getVal());
                n = Math.max(n, set.getEntryForIndex(i).getXIndex() + 1);
            }
        }
        if (n == 0) return;
        if (min > max) { min = 0; max = 1; }
        mYMin = mAxisLeft.getAxisMinValue() != null ? mAxisLeft.getAxisMinValue() : min;
        mYMax = mAxisLeft.getAxisMaxValue() != null ? mAxisLeft.getAxisMaxValue() : max;
        if (mYMax <= mYMin) mYMax = mYMin + 1;
        mXCount = Math.min(mVisibleXRange, n);
        mFirstX = Math.max(0, Math.min(mMoveToX, n - mXCount));

        float text = mPaint.getTextSize();
        mFrame.set(getPaddingLeft() + 3 * text, getPaddingTop() + text, getWidth() - getPaddingRight() - text,
                getHeight() - getPaddingBottom() - 1.5f * text);
        if (mFrame.width() <= 0 || mFrame.height() <= 0) return;

        // axis: y range at the left, every step-th visible x label below
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(label(mYMax), getPaddingLeft(), mFrame.top + text / 2, mPaint);
        canvas.drawText(label(mYMin), getPaddingLeft(), mFrame.bottom, mPaint);
        mPaint.setTextAlign(Paint.Align.CENTER);
        List<String> xVals = mData.getXVals();
        int first = (int) Math.ceil(mFirstX);
        if (first < xVals.size()) {
            float labelWidth = mPaint.measureText(xVals.get(first)) + text;
            int step = Math.max(1, (int) Math.ceil(labelWidth / slot()));
            for (int i = first; i < xVals.size() && i < mFirstX + mXCount; i += step) {
                canvas.drawText(xVals.get(i), xPos(i), getHeight() - getPaddingBottom() - text / 3, mPaint);
            }
        }

        canvas.save();
        canvas.clipRect(mFrame);
        drawData(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (LimitLine l : mAxisLeft.getLimitLines()) {
            if (l.getLimit() < mYMin || l.getLimit() > mYMax) continue;
            float y = yPos(l.getLimit());
            mPaint.setColor(l.getLineColor());
            mPaint.setStrokeWidth(l.getLineWidth() * mDensity);
            canvas.drawLine(mFrame.left, y, mFrame.right, y, mPaint);
            canvas.drawText(l.getLabel(), mFrame.right, y - text / 3, mPaint);
        }
        canvas.restore();
    }

    private static String label(float v) {
        return v == Math.round(v) ? String.valueOf(Math.round(v)) : String.valueOf(Math.round(v * 10) / 10f);
    }
}
