// Stand-in for the card library's card header (renamed i): a layout and a title, filled into the inflated layout by a(View).
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
    public String A;
    public final int layoutResourceId;

    public i(Context context, int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
    }

    /** Fills the inflated header layout; subclasses show their own views. */
    public void a(View view) {
    }
}
