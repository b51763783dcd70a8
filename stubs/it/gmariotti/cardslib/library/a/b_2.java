// Stand-in for the card library's card (renamed b_2 in the app's build): holds the context it was made with.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {
    public Context v;

    public b_2(Context context) {
        v = context;
    }
}
