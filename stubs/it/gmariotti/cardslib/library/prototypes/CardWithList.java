// Stand-in for the card library's card with a list of rows: subclasses give the header, the rows and the row layout.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.ArrayList;
import java.util.List;

public abstract class CardWithList extends Card {
    private CardHeader header;
    private List<ListObject> rows = new ArrayList<>();
    private boolean emptyViewShown = true;

    public CardWithList(Context context) {
        super(context);
    }

    /** The header of the card. */
    protected abstract CardHeader initCardHeader();

    /** Set-up, run before the header and the rows are made. */
    protected abstract void initCard();

    /** The rows of the card. */
    protected abstract List<ListObject> initChildren();

    /** The layout of one row. */
    public abstract int getChildLayoutId();

    /** Fills a row's inflated layout. */
    public abstract View setupChildView(ListObject row, View view);

    /** Builds the card from its set-up, header and rows. */
    public void init() {
        initCard();
        header = initCardHeader();
        rows = initChildren();
    }

    /** Turns the placeholder shown for a card without rows on or off. */
    public void setUseEmptyView(boolean shown) {
        emptyViewShown = shown;
    }

    public CardHeader getHeader() {
        return header;
    }

    public List<ListObject> getRows() {
        return rows;
    }

    public boolean isEmptyViewShown() {
        return emptyViewShown;
    }

    /** A row of the card. */
    public interface ListObject {
        OnItemClickListener getOnItemClickListener();
    }

    /** What a tap on a row does. */
    public interface OnItemClickListener {
        void onItemClick(ListObject row);
    }

    /** The row that cards extend, made with its card. */
    public static class DefaultListObject implements ListObject {
        private OnItemClickListener listener;

        public DefaultListObject(Card card) {
        }

        /** Sets what a tap on the row does. */
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public OnItemClickListener getOnItemClickListener() {
            return listener;
        }
    }
}
