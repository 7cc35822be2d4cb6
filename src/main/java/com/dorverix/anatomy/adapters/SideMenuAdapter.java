/*
 * Builds side-menu rows from a list of SideMenuItem values, inflating a new row for every position
 * and never reusing the passed convertView. Each row shows the item's icon and title, greys the
 * title and shows a lock icon when the item is locked, and shows the count only when it is not
 * negative.
 */
package com.dorverix.anatomy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorverix.anatomy.R;

import java.util.List;

public class SideMenuAdapter extends ArrayAdapter<SideMenuItem> {

    List<SideMenuItem> mItems;

    public SideMenuAdapter(Context context, int textViewResourceId, List<SideMenuItem> objects) {
        super(context, textViewResourceId, objects);
        // Holds the same list reference that was given to ArrayAdapter, so getView reads the items
        // the superclass counts.
        mItems = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = vi.inflate(R.layout.item_drawer_menu, null);
        ImageView iconImageView = (ImageView) itemView.findViewById(R.id.item_icon);
        TextView titleTextView = (TextView) itemView.findViewById(R.id.title);
        TextView countTextView = (TextView) itemView.findViewById(R.id.count);
        ImageView lockIconImageView = (ImageView) itemView.findViewById(R.id.lock_icon);

        SideMenuItem item = mItems.get(position);
        iconImageView.setImageResource(item.iconResId);

        titleTextView.setText(item.title);
        // Locked items use the same grey as the count text, unlocked items a near-white.
        int titleColor = item.isLocked ? 0xffb3b3b3 : 0xfff9f9f9;
        titleTextView.setTextColor(titleColor);

        countTextView.setText(String.valueOf(item.count));
        // A negative count hides the badge: -1 hides it, while 0 shows "0".
        countTextView.setVisibility(item.count < 0 ? View.GONE : View.VISIBLE);

        countTextView.setTextColor(0xffb3b3b3);

        lockIconImageView.setVisibility(item.isLocked ? View.VISIBLE : View.GONE);

        return itemView;
    }
}
