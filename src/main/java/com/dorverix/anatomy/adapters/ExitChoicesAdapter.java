/*
 * Backs a list view with a fixed array of strings, one row per entry, and reports taps back to a
 * delegate by row index. getView inflates a row only when no recycled view is passed, caching its
 * title view in a ViewHolder tag, then binds the string at that index and a fresh click listener.
 * With a null delegate, taps do nothing.
 */
package com.dorverix.anatomy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorverix.anatomy.R;

public class ExitChoicesAdapter extends BaseAdapter {

    private String[] mDataSet;
    private LayoutInflater mInflater;
    ExitChoicesAdapterDelegate mDelegate;

    public ExitChoicesAdapter(Context context, String[] dataSet, ExitChoicesAdapterDelegate delegate) {
        mDataSet = dataSet;
        this.mDelegate = delegate;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataSet.length;
    }

    @Override
    public Object getItem(int position) {
        return mDataSet[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so the third row has id 2 no matter what string it holds.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View convertView = view;

        // Only freshly inflated rows get a holder tag. Recycled rows keep the one they were given
        // when first inflated, but every row gets a click listener for its current position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.exit_choices_list_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.setTextView((TextView) convertView.findViewById(R.id.textViewTitle));
            convertView.setTag(viewHolder);
        }
        // The listener is replaced on every bind so a recycled row reports the index it shows now,
        // not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDelegate != null) {
                    mDelegate.itemAtIndexDidChosen(i);
                }
            }
        });

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.getTextView().setText(mDataSet[i]);

        return convertView;
    }

    /**
     * Caches the title view found at inflation so later binds skip the findViewById lookup.
     */
    public class ViewHolder {
        private TextView mTextView;

        public TextView getTextView() {
            return mTextView;
        }

        public void setTextView(TextView mTextView) {
            this.mTextView = mTextView;
        }
    }

    /**
     * Receives the zero-based index into the string array of the row that was tapped.
     */
    public interface ExitChoicesAdapterDelegate {
        public void itemAtIndexDidChosen(Integer index);
    }
}
