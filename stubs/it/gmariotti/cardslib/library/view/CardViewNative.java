// Stand-in for the card library's card view: shows a list card's header and one view per row, a tap on a row running its action.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends LinearLayout {
    private CardWithList card;

    public CardViewNative(Context context) {
        this(context, null);
    }

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CardWithList getCard() {
        return card;
    }

    /**
     * This stub accepts only a CardWithList and adds its header and rows directly as children,
     * while the card library's setCard takes any Card.
     */
    public void setCard(CardWithList card) {
        this.card = card;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (card.getHeader() != null) {
            View headerView = inflater.inflate(card.getHeader().layoutResourceId, this, false);
            card.getHeader().setupInnerViewElements(headerView);
            addView(headerView);
        }
        for (final CardWithList.ListObject row : card.getRows()) {
            View rowView = card.setupChildView(row, inflater.inflate(card.getChildLayoutId(), this, false));
            rowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (row.getOnItemClickListener() != null) {
                        row.getOnItemClickListener().onItemClick(row);
                    }
                }
            });
            addView(rowView);
        }
        if (card.getRows().isEmpty() && card.isEmptyViewShown()) {
            TextView emptyView = new TextView(getContext());
            emptyView.setText("No items");
            addView(emptyView);
        }
    }

    /** Replaces the card shown with a new one. */
    public void replaceCard(CardWithList card) {
        setCard(card);
    }
}
