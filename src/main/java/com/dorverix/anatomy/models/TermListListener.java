/*
 * Callback that hands a Term over when it is removed from favorites.
 */
package com.dorverix.anatomy.models;

import com.dorverix.anatomy.dao.Term;

public interface TermListListener {
    public void onRemoveFromFavorites(Term term);
}
