// Stand-in for the card library's card with a list of rows (renamed a_2): subclasses give the header, the rows and the row layout.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 extends b_2 {
    private i header;
    private List<c_2> rows = new ArrayList<>();
    private boolean emptyViewShown = true;

    public a_2(Context context) {
        super(context);
    }

    /** The header of the card. */
    protected abstract i a();

    /** Set-up, run before the header and the rows are made. */
    protected abstract void b();

    /** The rows of the card. */
    protected abstract List<c_2> c();

    /** The layout of one row. */
    public abstract int d();

    /** Fills a row's inflated layout. */
    public abstract View a(c_2 row, View view);

    /** Builds the card from its set-up, header and rows. */
    public void w() {
        b();
        header = a();
        rows = c();
    }

    /** Turns the placeholder shown for a card without rows on or off. */
    public void a(boolean shown) {
        emptyViewShown = shown;
    }

    public i getHeader() {
        return header;
    }

    public List<c_2> getRows() {
        return rows;
    }

    public boolean isEmptyViewShown() {
        return emptyViewShown;
    }

    /** A row of the card. */
    public interface c_2 {
        d_2 getOnItemClickListener();
    }

    /** What a tap on a row does. */
    public interface d_2 {
        void a(c_2 row);
    }

    /** The row that cards extend, made with its card. */
    public static class a_3 implements c_2 {
        private d_2 listener;

        public a_3(b_2 card) {
        }

        /** Sets what a tap on the row does. */
        public void a(d_2 listener) {
            this.listener = listener;
        }

        @Override
        public d_2 getOnItemClickListener() {
            return listener;
        }
    }
}
