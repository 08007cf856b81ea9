/*
 * Stand-in for BottomSheetBehavior of Google's design library, which no registry here serves. Only
 * what the app uses: the two constructors, from(View), setState(int), and the touch-intercept
 * method onInterceptTouchEvent(), through which a vertical drag on the sheet expands it (up) or
 * collapses it (down).
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class BottomSheetBehavior<V extends View> {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    // What stays in sight of a collapsed sheet, in dp.
    private static final int PEEK_HEIGHT = 64;

    private int state = STATE_COLLAPSED;
    private View sheet;
    private float downY;
    private boolean dragging;

    public BottomSheetBehavior() {
    }

    /**
     * Both arguments are ignored here, unlike the library, which reads attributes such as
     * behavior_peekHeight; the peek here is always 64 dp.
     */
    public BottomSheetBehavior(Context context, AttributeSet attrs) {
    }

    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        if (!(view.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        BottomSheetBehavior behavior = ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
        if (behavior == null) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        behavior.attach(view);
        return behavior;
    }

    public final void setState(int state) {
        this.state = state;
        if (sheet != null) {
            float peek = PEEK_HEIGHT * sheet.getResources().getDisplayMetrics().density;
            // This jumps at once, while the library animates the sheet into place.
            sheet.setTranslationY(state == STATE_EXPANDED ? 0 : Math.max(0, sheet.getHeight() - peek));
        }
    }

    void attach(View view) {
        sheet = view;
        setState(state);
    }

    /**
     * Asked by the CoordinatorLayout on each touch; true takes the gesture from the sheet's
     * children.
     */
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Rect bounds = new Rect();
                child.getHitRect(bounds);
                dragging = bounds.contains((int) event.getX(), (int) event.getY());
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dragging && Math.abs(dy) > ViewConfiguration.get(child.getContext()).getScaledTouchSlop()) {
                    dragging = false;
                    setState(dy < 0 ? STATE_EXPANDED : STATE_COLLAPSED);
                    return true;
                }
                return false;
            default:
                dragging = false;
                return false;
        }
    }
}
