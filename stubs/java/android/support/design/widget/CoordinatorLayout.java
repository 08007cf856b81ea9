/*
 * Stand-in for CoordinatorLayout of Google's design library, which no registry here serves. Only
 * what the app uses: a FrameLayout whose children's layout params hold the behaviour named by
 * app:layout_behavior, and which asks each behaviour whether to take a touch.
 */
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.R;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout, unlike the library's CoordinatorLayout, which extends ViewGroup; after each
 * layout it re-attaches every child's BottomSheetBehavior, and it gives a touch to the first
 * behaviour that claims it.
 */
public class CoordinatorLayout extends FrameLayout {

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            BottomSheetBehavior behavior = behaviorOf(child);
            if (behavior != null) {
                behavior.attach(child);
            }
        }
    }

    private static BottomSheetBehavior behaviorOf(View child) {
        return child.getLayoutParams() instanceof LayoutParams ? ((LayoutParams) child.getLayoutParams()).getBehavior() : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            BottomSheetBehavior behavior = behaviorOf(child);
            if (behavior != null && behavior.onInterceptTouchEvent(this, child, ev)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        private BottomSheetBehavior behavior;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoordinatorLayout_Layout);
            String name = a.getString(R.styleable.CoordinatorLayout_Layout_layout_behavior);
            a.recycle();
            if (name != null) {
                if (name.startsWith(".")) {
                    name = context.getPackageName() + name;
                }
                try {
                    // Only a BottomSheetBehavior fits this cast, where the library accepts any
                    // Behavior subclass.
                    behavior = (BottomSheetBehavior) Class.forName(name)
                            .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
                } catch (Exception e) {
                    throw new RuntimeException("Could not inflate Behavior subclass " + name, e);
                }
            }
        }

        public BottomSheetBehavior getBehavior() {
            return behavior;
        }
    }
}
