package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Calls onSwipe for a horizontal swipe on the view; every other touch is left to the view.
 */
public class SwipeListener implements View.OnTouchListener {

    public enum Direction {
        left, right
    }

    private float downX;
    private float downY;

    /**
     * left: the finger moved to the left; right: it moved to the right. The answer is what
     * onTouch returns for the swipe.
     */
    public boolean onSwipe(Direction direction) {
        // By default every swipe is declined, so onTouch returns false and the view keeps the
        // gesture.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // The paging slop in pixels for this display; a shorter horizontal move counts as
                // a tap.
                int minDistance = ViewConfiguration.get(v.getContext()).getScaledPagingTouchSlop();
                // Strictly more horizontal than vertical, so a drag at exactly 45 degrees is no
                // swipe.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > minDistance) {
                    return onSwipe(dx < 0 ? Direction.left : Direction.right);
                }
                break;
        }
        return false;
    }
}
