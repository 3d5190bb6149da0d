package com.lanratra.ibraceletplus.pubufitpro.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanratra.ibraceletplus.pubufitpro.R;

import java.util.Arrays;

/**
 * The app's choosers. Number pickers and lists answer through OnConfirmListener.getPicker with
 * the numbers picked (showNumber: the number; showDecimal: both numbers; showDate: year, month
 * 1-12, day) or the row picked (showList); showMulti answers through OnMultiListener.getChoice
 * with the ticked rows. Nothing is answered when the user cancels.
 */
public class DialogPicker {

    private Context context;
    private OnConfirmListener onConfirmListener;
    private OnMultiListener onMultiListener;

    public DialogPicker(Context context) {
        this.context = context;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    public void setOnMultiListener(OnMultiListener listener) {
        onMultiListener = listener;
    }

    /**
     * One number from min to max, starting at value, unit shown beside it.
     */
    public void showNumber(int min, int max, int value, String unit) {
        final NumberPicker picker = addPicker(min, max, value, unit);
        showPickers(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirm(picker.getValue(), 0, 0);
            }
        });
    }

    /**
     * Two numbers side by side, such as hours and minutes.
     */
    public void showDecimal(int min1, int max1, int value1, String unit1, int min2, int max2, int value2, String unit2) {
        final NumberPicker picker1 = addPicker(min1, max1, value1, unit1);
        final NumberPicker picker2 = addPicker(min2, max2, value2, unit2);
        showPickers(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirm(picker1.getValue(), picker2.getValue(), 0);
            }
        });
    }

    /**
     * A list of items; the row tapped is answered.
     */
    public void showList(String[] items) {
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirm(which, 0, 0);
                    }
                })
                .setNegativeButton(R.string.action_cancel, null)
                .show();
    }

    /**
     * As many rows of items as checked has, ticked as checked says.
     */
    public void showMulti(String[] items, boolean[] checked) {
        final boolean[] choice = checked.clone();
        new AlertDialog.Builder(context)
                .setMultiChoiceItems(Arrays.copyOf(items, choice.length), choice, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        choice[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onMultiListener != null) {
                            onMultiListener.getChoice(choice);
                        }
                    }
                })
                .setNegativeButton(R.string.action_cancel, null)
                .show();
    }

    /**
     * A date, starting at date ("yyyy-MM-dd").
     */
    public void showDate(String date) {
        String[] ymd = date.split("-");
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                confirm(year, month + 1, day);
            }
        }, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
    }

    /**
     * A message with OK, which runs listener (may be null), and with bCancel a Cancel too.
     */
    public void showDialog(String message, DialogInterface.OnClickListener listener, boolean bCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.action_ok, listener);
        if (bCancel) {
            builder.setNegativeButton(R.string.action_cancel, null);
        }
        builder.show();
    }

    // the pickers of the dialog being built, shown and let go by showPickers
    private LinearLayout layout;

    private NumberPicker addPicker(int min, int max, int value, String unit) {
        if (layout == null) {
            layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);
        }
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        layout.addView(picker);
        TextView tvUnit = new TextView(context);
        tvUnit.setText(unit);
        tvUnit.setPadding(8, 0, 24, 0);
        layout.addView(tvUnit);
        return picker;
    }

    private void showPickers(DialogInterface.OnClickListener onOk) {
        LinearLayout view = layout;
        layout = null;
        new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(R.string.action_ok, onOk)
                .setNegativeButton(R.string.action_cancel, null)
                .show();
    }

    private void confirm(int value1, int value2, int value3) {
        if (onConfirmListener != null) {
            onConfirmListener.getPicker(value1, value2, value3);
        }
    }

    public interface OnConfirmListener {
        void getPicker(int value1, int value2, int value3);
    }

    public interface OnMultiListener {
        void getChoice(boolean[] choice);
    }
}
