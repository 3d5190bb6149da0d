package com.lanratra.ibraceletplus.pubufitpro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lanratra.ibraceletplus.pubufitpro.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The ring of the home screen and the battery: arcs measured in degrees from the top, clockwise,
 * and in the middle a picture, a value and two lines of text.
 */
public class ProgressView extends View {

    private int offset;
    private int progress;
    private int progress2;
    private HashMap<Float, Float> hmBottom = new HashMap<Float, Float>();
    private String value = "";
    private String image = "";
    private String unit = "";
    private String extra = "";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The arcs start offset degrees before the top; progress is the outer arc and progress2 an
     * inner one (for instance systolic and diastolic pressure), both in degrees.
     */
    public void setProgress(int offset, int progress, int progress2) {
        this.offset = offset;
        this.progress = progress;
        this.progress2 = progress2;
        invalidate();
    }

    /**
     * Parts of the ring drawn under the progress: start (degrees from the arcs' start) to length.
     */
    public void setProgressBottom(HashMap<Float, Float> hmBottom) {
        this.hmBottom = hmBottom;
        invalidate();
    }

    /**
     * What the middle shows: value large, above it the picture whose resource id image holds (""
     * for none), below it unit and extra.
     */
    public void setBackground(String value, String image, String unit, String extra) {
        this.value = value;
        this.image = image;
        this.unit = unit;
        this.extra = extra;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float stroke = size / 24;
        float radius = size / 2 - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float start = -90 - offset;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setColor(0x40FFFFFF);
        canvas.drawCircle(cx, cy, radius, paint);

        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(Color.WHITE);
        for (Map.Entry<Float, Float> part : hmBottom.entrySet()) {
            canvas.drawArc(oval, start + part.getKey(), part.getValue(), false, paint);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (progress > 0) {
            canvas.drawArc(oval, start, Math.min(progress, 360), false, paint);
        }
        if (progress2 > 0) {
            float inner = radius - stroke * 1.5f;
            oval.set(cx - inner, cy - inner, cx + inner, cy + inner);
            paint.setColor(getResources().getColor(R.color.yellow));
            canvas.drawArc(oval, start, Math.min(progress2, 360), false, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        float valueSize = size / 6;
        float textSize = size / 14;
        if (image.length() > 0) {
            try {
                Drawable drawable = getResources().getDrawable(Integer.parseInt(image));
                int half = (int) (size / 10);
                int top = (int) (cy - valueSize - 2 * half);
                drawable.setBounds((int) cx - half, top, (int) cx + half, top + 2 * half);
                drawable.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        paint.setTextSize(valueSize);
        canvas.drawText(value, cx, cy + valueSize / 3, paint);
        paint.setTextSize(textSize);
        canvas.drawText(unit, cx, cy + valueSize / 3 + textSize * 1.6f, paint);
        canvas.drawText(extra, cx, cy + valueSize / 3 + textSize * 3f, paint);
    }
}
