/*
 * Draws a circular progress indicator: a ring in a fixed colour, the progress as a bold red
 * whole-number percentage in the middle, and a red arc that sweeps clockwise from the top over
 * that ring. setProgress clamps the value and asks for a redraw, and onDraw recomputes every size
 * from the view width on each pass.
 */
package com.garrenex.mrobot.ui.question.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.garrenex.mrobot.AppResources;
import com.garrenex.mrobot.highSchoolExamSchool.R;

public class RoundProgressBar extends View {

    /*
     * 画笔对象
     */
    private Paint paint;

    /*
     * 进度
     */
    private int progress = 85;

    /*
     * 最大进度
     */
    private int max = 100;

    /*
     * 画笔的宽度
     */
    private float strokeWidth;



    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.styleable.RoundProgressBar);
        // Index 0 of the RoundProgressBar styleable is the ring thickness; it falls back to 10
        // when the attribute is absent.
        strokeWidth = typedArray.getDimension(0, 10.0F);

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The same value is used as both x and y of the centre, so the drawing fits only when the
        // view is at least as tall as it is wide.
        int center = getWidth() / 2;

        // Half the stroke is subtracted so the thick ring stays inside the view: width 200 and
        // stroke 10 give centre 100 and radius 95.
        int radius = (int) (center - strokeWidth / 2);

        /**
         * 画外层圆环
         */
        //画笔颜色
        paint.setColor(getResources().getColor(R.color.c_d5a8af));
        //画笔风格
        paint.setStyle(Paint.Style.STROKE);
        //画笔宽度
        paint.setStrokeWidth(strokeWidth);
        //设置抗锯齿
        paint.setAntiAlias(true);

        canvas.drawCircle(center, center, radius, paint);

        /**
         * 画数字
         */
        //画笔宽度
        paint.setStrokeWidth(0);
        //画笔颜色
        paint.setColor(Color.RED);
        //字体大小
        paint.setTextSize(45);
        //画笔风格
        paint.setStyle(Paint.Style.FILL);
        //设置字体风格
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        // The float division keeps the fraction before truncation: progress 85 of max 100 gives
        // 85, and 1 of 3 gives 33.
        int percent = (int) (((float) progress / (float) max) * 100);
        float textWidth = paint.measureText(percent + "");

        // The text is centred horizontally by its measured width, and the baseline is pushed down
        // by a third of that width as a rough vertical centring.
        canvas.drawText(percent + "", center - textWidth / 2, center + textWidth / 3, paint);

        /**
         * 画进度
         */
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.RED);

        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);

        paint.setStyle(Paint.Style.STROKE);
        // An angle of -90 starts the arc at twelve o'clock. The sweep uses integer arithmetic, so
        // 85 of 100 gives 306 degrees.
        canvas.drawArc(oval, -90, 360 * progress / max, false, paint);

    }

    /**
     * Values below 0 become 0 and values above max become max. postInvalidate lets this be called
     * from a non-UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0){
            progress = 0;
        }

        if (progress > max){
            progress = max;
        }

        if (progress <= max){
            this.progress = progress;
            postInvalidate();
        }


    }


}
