// Stand-in for the card library's card: holds the context it was made with.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {
    public Context mContext;

    public Card(Context context) {
        mContext = context;
    }
}
