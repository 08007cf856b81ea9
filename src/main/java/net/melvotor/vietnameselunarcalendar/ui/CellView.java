/*
 * A RelativeLayout that CalendarView uses as each date cell's background holder. Its drawable
 * state is the parent's state plus any state ids held in extraStates.
 */
package net.melvotor.vietnameselunarcalendar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class CellView extends RelativeLayout {

    private ArrayList<Integer> extraStates = new ArrayList<Integer>();

    public CellView(Context context) {
        super(context);
    }

    public CellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ensureExtraStates();
    }

    public CellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ensureExtraStates();
    }

    /**
     * onCreateDrawableState can run from the RelativeLayout constructor before the field
     * initializer, when the list is still null.
     */
    private void ensureExtraStates() {
        if( extraStates == null ) {
            extraStates = new ArrayList<Integer>();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        ensureExtraStates();
        final int N = extraStates.size();
        if (N > 0) {
            // Asks the parent for N extra slots; mergeDrawableStates then copies the N ids into
            // them.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + N);
            final int[] newCopy = new int[N];
            int c = 0;
            for (int n : extraStates) { newCopy[c] = n; c++; }
            mergeDrawableStates(drawableState, newCopy);
            return drawableState;
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }
}
