/*
 * Draws a full background ring, a progress arc from the top of the view going clockwise, and a
 * line of text centred in the view. The setters normalise their input and then invalidate the
 * view. onDraw sizes a square ring from the view's current width and height on every pass.
 */
package com.garrenex.mrobot.ui.pcenter.statistical.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：progress 为已走过的角度（0~360），中间显示一段文字
 */
public class CircularProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw instead of allocating a new rectangle in onDraw.
     */
    private final RectF oval = new RectF();
    private int progress;
    private String progressText = "";

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke and text sizes are in dp: at density 2, the strokes are 16px and the text is
        // 44px.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        ringPaint.setColor(Color.parseColor("#404D60"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(8 * density);
        // Only the progress arc has rounded ends; the background ring is a plain stroke.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#68C8FD"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(22 * density);
    }

    /**
     * @param degrees 进度角度，超出 0~360 的值按边界处理
     */
    public void setProgress(int degrees) {
        // Clamps the value: 400 becomes 360 and -5 becomes 0.
        progress = Math.max(0, Math.min(360, degrees));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressText(String text) {
        // Null becomes "" so drawText is never handed null.
        progressText = text == null ? "" : text;
        invalidate();
    }

    public String getProgressText() {
        return progressText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // Insets the ring by one stroke width so half the stroke fits on each side. For a 200x160
        // view with a 16px stroke: size 144, left 28, top 8.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // 从正上方顺时针画已完成的部分
        canvas.drawArc(oval, -90, progress, false, progressPaint);
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the glyphs sit centred vertically.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progressText, getWidth() / 2f, baseline, textPaint);
    }
}
