/*
 * A slide-to-unlock control: onTouchEvent moves the knob while a drag that began on it lasts, and
 * onDraw paints the track, the arrow hint and the knob wherever knobX says. Position is clamped
 * between 0 and getTravel(); reaching getTravel() sets bUnlocked, which makes onTouchEvent refuse
 * every later touch until reset() clears it. knobX and grabX are the only drag state, shared by
 * onTouchEvent, onDraw and reset().
 */
package com.lanratra.ibraceletplus.pubufitpro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanratra.ibraceletplus.pubufitpro.R;

/**
 * A knob in a track: dragged all the way to the right end it unlocks and tells its listener
 * once; let go before the end it slides back. reset() locks it again.
 */
public class SlideUnlockView extends View {

    private OnUnlockListener onUnlockListener;
    /**
     * Left edge of the knob in pixels: 0 is the locked rest position and getTravel() the unlocking
     * end.
     */
    private float knobX = 0;
    /**
     * Where inside the knob the finger pressed, so the knob keeps that offset instead of jumping
     * under the finger; -1 means no drag is in progress, which makes ACTION_MOVE ignore the event.
     */
    private float grabX = -1;
    private boolean bUnlocked = false;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public SlideUnlockView(Context context) {
        super(context);
    }

    public SlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        onUnlockListener = listener;
    }

    public void reset() {
        // Clearing grabX as well keeps a drag that was under way from moving the knob again.
        bUnlocked = false;
        grabX = -1;
        knobX = 0;
        invalidate();
    }

    // the knob is a square as high as the view; it travels the rest of the width
    private float getTravel() {
        // Example: a 300 by 60 view gives a travel of 240 pixels; a view taller than it is wide
        // gives 0, so the first move unlocks it.
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While unlocked, false lets every touch pass through, so the knob stays at the end even
        // after the finger lifts.
        if (bUnlocked) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press inside the knob's square starts a drag; returning false here means
                // the rest of this gesture is not delivered to this view.
                if (event.getX() < knobX || event.getX() > knobX + getHeight()) {
                    return false;
                }
                // Example: knob at 0, press at x = 20 gives grabX = 20; moving the finger to x =
                // 150 then puts the knob at 130.
                grabX = event.getX() - knobX;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (grabX < 0) {
                    return false;
                }
                knobX = Math.max(0, Math.min(getTravel(), event.getX() - grabX));
                // The listener fires only once per unlock, because bUnlocked stops all further
                // touches from reaching this check.
                if (knobX >= getTravel()) {
                    bUnlocked = true;
                    grabX = -1;
                    if (onUnlockListener != null) {
                        onUnlockListener.onUnlock();
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Letting go short of the end puts the knob straight back at 0, without any
                // animation.
                grabX = -1;
                knobX = 0;
                invalidate();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float radius = h / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x33000000);
        rect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setColor(getResources().getColor(R.color.grey_dark));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(h / 2);
        // The arrows are centred between the knob's rest square and the right end: for a 300 by 60
        // view, x = (60 + 300) / 2 = 180, baseline 30 + 10 = 40.
        canvas.drawText("\u203A \u203A \u203A", (h + getWidth()) / 2, radius + h / 6, paint);

        paint.setColor(getResources().getColor(R.color.blue));
        // A square knob with corner radius h / 2 draws as a circle.
        rect.set(knobX, 0, knobX + h, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText("\u00BB", knobX + radius, radius + h / 6, paint);
    }

    public interface OnUnlockListener {
        void onUnlock();
    }
}
