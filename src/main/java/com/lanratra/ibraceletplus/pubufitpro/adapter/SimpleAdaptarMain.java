package com.lanratra.ibraceletplus.pubufitpro.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanratra.ibraceletplus.pubufitpro.R;

import java.util.List;
import java.util.Map;

/**
 * The home screen's row of pages (steps, sleep, ...): each item's "tvName" is its title, and the
 * item whose "bSelect" is true is shown as the chosen one.
 */
public class SimpleAdaptarMain extends SimpleAdapter {

    public SimpleAdaptarMain(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Object bSelect = ((Map<?, ?>) getItem(position)).get("bSelect");
        boolean selected = Boolean.TRUE.equals(bSelect);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        if (tvName != null) {
            tvName.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        view.setAlpha(selected ? 1f : 0.6f);
        return view;
    }
}
