/*
 * Shows terms as a Russian title over an English subtitle, with text filtering and, in favorite
 * mode, marking of terms for removal. mAllTerms holds the full set that every filter searches,
 * while mTerms is the list on screen and is replaced by each filter result. Tapping a row's
 * favorite button toggles that term in a pending list; deleteTermsThatNeedsToDelete then removes
 * those terms from both lists, reports each one to the listener and refreshes the view. Font sizes
 * come from AppPrefs when a row is first inflated.
 */
package com.dorverix.anatomy.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorverix.anatomy.R;
import com.dorverix.anatomy.dao.Term;
import com.dorverix.anatomy.models.AppPrefs;
import com.dorverix.anatomy.models.TermListListener;

import java.util.ArrayList;
import java.util.List;

public class TermListAdapter extends BaseAdapter implements Filterable {
    private List<Term> mTerms;
    private List<Term> mAllTerms;
    private List<Term> mTermsToDelete;
    private LayoutInflater mLayoutInflater;
    private boolean mIsFavoriteMode = false;
    private AppPrefs mPreferences;
    private TermListListener mListener;

    public TermListAdapter(Context context, List<Term> terms, TermListListener listener,
                           boolean isFavoriteMode) {
        mPreferences = new AppPrefs(context);
        // Both fields start as the same list object, so until a filter publishes a new list, a
        // removal from one is seen through the other.
        mTerms = terms != null ? terms : new ArrayList<Term>();
        mAllTerms = terms != null ? terms : new ArrayList<Term>();
        mTermsToDelete = new ArrayList<>();
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIsFavoriteMode = isFavoriteMode;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mTerms.size();
    }

    @Override
    public Term getItem(int i) {
        return mTerms.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the term's own id, not its position, so ids follow the terms when
        // filtering reorders or shortens the list.
        return mTerms.get(i).getId();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holderRef;
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_term_list, null);
            holder.termTitle = (TextView) view.findViewById(R.id.term_title);
            // Sizes are applied only when a row is inflated, so recycled rows keep the sizes read
            // at that time.
            holder.termTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPreferences.fontSizeList());
            holder.termSubtitle = (TextView) view.findViewById(R.id.term_subtitle);
            holder.termSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPreferences.fontSizeSubl());
            holder.favoriteButton = (ImageView) view.findViewById(R.id.favorite_button);
            holder.position = position;
            // Outside favorite mode the right padding is set equal to the left, so left 16 and
            // right 48 become 16 and 16.
            if(!mIsFavoriteMode) {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                        view.getPaddingLeft(), view.getPaddingBottom());
            }
            view.setTag(holder);
            holderRef = holder;
        }else{
            holderRef = (ViewHolder) view.getTag();
            holderRef.position = position;
        }

        Term term = mTerms.get(position);
        holderRef.termTitle.setText(term.getTitleRu());
        holderRef.termSubtitle.setText(term.getTitleEn());
        holderRef.favoriteButton.setVisibility(mIsFavoriteMode ? View.VISIBLE : View.GONE);

        if(mIsFavoriteMode) {
            // The selected state is reset from the pending list on every bind, so a recycled row
            // does not carry the previous term's selection.
            boolean isTermInListToDelete = isTermInListToDelete(term);
            holderRef.favoriteButton.setSelected(isTermInListToDelete);
        }

        final ViewHolder finalHolderRef = holderRef;
        holderRef.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The term is looked up by position when the tap happens, in whatever list is on
                // screen at that moment.
                Term t = getItem(position);
                if (isTermInListToDelete(t)) {
                    finalHolderRef.favoriteButton.setSelected(false);
                    mTermsToDelete.remove(t);
                } else {
                    finalHolderRef.favoriteButton.setSelected(true);
                    mTermsToDelete.add(t);
                }
            }
        });
        return view;
    }

    /**
     * Compares references, so only the very same Term object counts as marked, not an equal copy.
     */
    private boolean isTermInListToDelete(Term term) {
        for (Term t : mTermsToDelete) {
            if (t == term) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every marked term from the shown list and from the full list, then tells the
     * listener once per term. When both fields still share one list, the second remove finds
     * nothing left to remove.
     */
    public void deleteTermsThatNeedsToDelete() {
        for (Term termToDelete : mTermsToDelete) {
            mTerms.remove(termToDelete);
            mAllTerms.remove(termToDelete);
            mListener.onRemoveFromFavorites(termToDelete);
        }

        notifyDataSetChanged();
        // A new empty list replaces the pending one, so the next selection starts with no marked
        // terms.
        mTermsToDelete = new ArrayList<>();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<Term> suitableList = new ArrayList<>();

                // The keyword is lowercased and trimmed, so "  Fem " searches as "fem".
                String keyword = constraint.toString().toLowerCase().trim();
                // A keyword without spaces is matched against the start of any word in a title;
                // one with spaces is matched only against the start of the whole title.
                if(!keyword.contains(" ")) {
                    for (Term t : mAllTerms) {
                        boolean isFound = false;
                        // Keywords shorter than two characters, the empty one included, match
                        // every term, so typing "a" shows the full list.
                        if (TextUtils.isEmpty(keyword) || (!TextUtils.isEmpty(keyword) && keyword.length() < 2)) {
                            isFound = true;
                            suitableList.add(t);
                            continue;
                        }

                        char firstKeyChar = keyword.charAt(0);
                        // A first character in the ASCII range 'A' to 'z' searches the English
                        // title; anything else, such as a Cyrillic letter, searches the Russian
                        // title.
                        if (firstKeyChar >= 65 && firstKeyChar <= 122) {
                            if (!isFound) {
                                // A term matches if its title starts with the keyword or if any
                                // word in it does: for "fem", "left femur" fails the first test,
                                // splits into "left" and "femur", and "femur" matches.
                                if (t.getTitleEn().toLowerCase().startsWith(keyword)) {
                                    suitableList.add(t);
                                    continue;
                                } else {
                                    String[] words = t.getTitleEn().toLowerCase().split("\\s+");
                                    for (int i = 0; i < words.length; i++) {
                                        String word = words[i];
                                        if (word.length() > 0 && keyword.length() > 0 && word.charAt(0) == keyword.charAt(0)) {
                                            if (word.startsWith(keyword)) {
                                                suitableList.add(t);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (!isFound) {
                                if (t.getTitleRu().toLowerCase().startsWith(keyword)) {
                                    suitableList.add(t);
                                    continue;
                                } else {
                                    String[] words = t.getTitleRu().toLowerCase().split("\\s+");
                                    for (int i = 0; i < words.length; i++) {
                                        String word = words[i];
                                        if (word.length() > 0 && keyword.length() > 0 && word.charAt(0) == keyword.charAt(0)) {
                                            if (word.startsWith(keyword)) {
                                                suitableList.add(t);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }else{
                    // Here the term is kept when either title, lowercased, starts with the whole
                    // keyword, so "left fem" matches "Left femur" but not "Femur left".
                    for (Term t : mAllTerms) {
                        if(!t.getTitleRu().toLowerCase().startsWith(keyword) &&
                                ! t.getTitleEn().toLowerCase().startsWith(keyword)) {
                            continue;
                        }

                        suitableList.add(t);
                    }
                }

                filterResults.count = suitableList.size();
                filterResults.values = suitableList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only the shown list is replaced; mAllTerms stays whole, so the next filter still
                // searches every term.
                mTerms = (List<Term>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    private static class ViewHolder {
        TextView termTitle;
        TextView termSubtitle;
        ImageView favoriteButton;
        int position;
    }

}
