package unnamed;

import android.content.Context;

/**
 * Turns a horizontal swipe on the month grid into the next month (finger to the left) or the
 * previous one (finger to the right); taps stay with the grid.
 */
public abstract class MonthSwipeListener extends SwipeListener {

    /**
     * The context is not kept; the swipe distance comes from the touched view's context.
     */
    public MonthSwipeListener(Context context) {
    }

    public abstract void onNextMonth();

    public abstract void onPreviousMonth();

    @Override
    public boolean onSwipe(Direction direction) {
        if (direction == Direction.left) {
            onNextMonth();
        } else {
            onPreviousMonth();
        }
        return true;
    }
}
