package net.melvotor.vietnameselunarcalendar.ui;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Bottom sheet behaviour that can turn off its touch handling while unlocked.
 */
public class LockBottomSheetBehaviour<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Default constructor for instantiating BottomSheetBehaviors.
     */
    public LockBottomSheetBehaviour() {}

    /**
     * Default constructor for inflating BottomSheetBehaviors from layout.
     *
     * @param context The {@link Context}.
     * @param attrs   The {@link AttributeSet}.
     */
    public LockBottomSheetBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts locked, which keeps the base behaviour's handling.
     */
    private boolean locked = true;

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Unlocked means the event is not intercepted, so touches pass to the sheet's children.
        if( ! locked )
            return false;
        return super.onInterceptTouchEvent(parent, child, event);
    }

    public void setLocked(boolean value) {
        locked = value;
    }
}
