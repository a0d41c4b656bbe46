/*
 * Serves a fixed array of titles to a list: count, item and id all come straight from array
 * positions, and every row is one TextView built in code, which is why convertView can be cast to
 * TextView without checking.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldemex.blueair.util.fontManager;

/**
 * The rows of the side navigation drawer: one title each.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private Activity mContext;
    private String[] navMenuTitles;

    public NavDrawerListAdapter(Activity context, String[] navMenuTitles) {
        this.mContext = context;
        this.navMenuTitles = navMenuTitles;
    }

    @Override
    public int getCount() {
        return navMenuTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return navMenuTitles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries padding, size, colour and typeface, so only a new row
        // gets them; the title is set on every call.
        TextView txt_title = (TextView) convertView;
        if (txt_title == null) {
            txt_title = new TextView(mContext);
            // 16 dp converted to pixels and truncated by the cast, e.g. density 1.5 gives 24 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
            txt_title.setPadding(padding, padding, padding, padding);
            txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            txt_title.setTextColor(Color.DKGRAY);
            txt_title.setTypeface(fontManager.getTypeFaceHelveticaLight());
        }
        txt_title.setText(navMenuTitles[position]);
        return txt_title;
    }
}
