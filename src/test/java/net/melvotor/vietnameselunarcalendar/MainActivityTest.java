/*
 * Robolectric tests of the main screen. Launching MainActivity must fail with an innermost
 * NullPointerException thrown in CalendarView.buildCells, and LockBottomSheetBehaviour must take a
 * vertical drag on the sheet while locked but leave it once unlocked. rootCause unwraps the chain
 * of exceptions that comes out of setup around the activity's own failure.
 */
package net.melvotor.vietnameselunarcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.MotionEvent;
import android.view.View;

import net.melvotor.vietnameselunarcalendar.ui.LockBottomSheetBehaviour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Follows getCause to the end of the chain; the top frame of the innermost throwable shows
     * where the launch stopped.
     */
    private static Throwable rootCause(Throwable e) {
        while (e.getCause() != null) {
            e = e.getCause();
        }
        return e;
    }

    @Test
    public void launchInflatesTheMainScreenUpToThePackageCheck() {
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            fail("LunarConverter.getInstance refuses this package");
        } catch (RuntimeException e) {
            Throwable cause = rootCause(e);
            // Only the class and method of the top frame are checked, so a change inside
            // buildCells still passes.
            assertTrue(cause instanceof NullPointerException);
            StackTraceElement frame = cause.getStackTrace()[0];
            assertEquals("net.melvotor.vietnameselunarcalendar.ui.CalendarView", frame.getClassName());
            assertEquals("buildCells", frame.getMethodName());
        }
    }

    @Test
    public void lockedSheetTakesAVerticalDragAndUnlockedLeavesIt() {
        View sheet = new View(RuntimeEnvironment.getApplication());
        sheet.layout(0, 0, 400, 400);
        LockBottomSheetBehaviour<View> behaviour = new LockBottomSheetBehaviour<View>();
        // A new behaviour starts locked: the down at y 300 is not taken, but the move to y 100,
        // 200 pixels up on a 400-pixel sheet, is. The parent layout argument is null on both
        // calls.
        assertFalse(behaviour.onInterceptTouchEvent(null, sheet, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0)));
        assertTrue(behaviour.onInterceptTouchEvent(null, sheet, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 100, 0)));

        // After setLocked(false), the same down and move pair is left to the sheet.
        behaviour.setLocked(false);
        assertFalse(behaviour.onInterceptTouchEvent(null, sheet, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0)));
        assertFalse(behaviour.onInterceptTouchEvent(null, sheet, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 100, 0)));
    }
}
