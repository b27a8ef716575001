package com.fenvabex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar across the top of a web page showing how far it has loaded.
 */
public class WebProgress extends View {
    private final Paint mPaint = new Paint();
    private int mProgress;

    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLUE);
    }

    public void setColor(String color) {
        mPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    /** 0..100; the bar hides once the page has loaded. */
    public void setProgress(int progress) {
        mProgress = progress;
        setVisibility(progress >= 100 ? GONE : VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
