// Stand-in for the card library's card header: a layout and a title, filled into the inflated layout by setupInnerViewElements.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
    public String mTitle;
    public final int layoutResourceId;

    public CardHeader(Context context, int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
    }

    /** Fills the inflated header layout; subclasses show their own views. */
    public void setupInnerViewElements(View view) {
    }
}
