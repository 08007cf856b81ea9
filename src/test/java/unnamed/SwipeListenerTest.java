/*
 * Robolectric tests of SwipeListener and MonthSwipeListener, fed with synthetic down, move and up
 * events through drag. The shared listener records each direction in calls and answers true, so
 * drag's result shows whether the release counted as a swipe. Horizontal drags must report left or
 * right, while a mostly vertical drag or a short tap returns false and records nothing.
 * MonthSwipeListener maps left to next and right to previous.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeListenerTest {
    private final View view = new View(RuntimeEnvironment.getApplication());
    private final List<String> calls = new ArrayList<String>();
    /**
     * Overrides onSwipe so that calls can be observed; the base version returns false.
     */
    private final SwipeListener listener = new SwipeListener() {
        @Override
        public boolean onSwipe(Direction direction) {
            calls.add(direction.name());
            return true;
        }
    };

    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** Gives the listener a touch from (x1, y1) to (x2, y2) and returns its answer to the release. */
    private static boolean drag(View.OnTouchListener listener, View view, float x1, float y1, float x2, float y2) {
        listener.onTouch(view, event(MotionEvent.ACTION_DOWN, x1, y1));
        // onTouch ignores the move event, and only the down and up positions decide the swipe.
        listener.onTouch(view, event(MotionEvent.ACTION_MOVE, x2, y2));
        return listener.onTouch(view, event(MotionEvent.ACTION_UP, x2, y2));
    }

    @Test
    public void horizontalSwipeCallsOnSwipeWithItsDirection() {
        // From x 300 to 50, dx = -250 against dy = 10, so the finger moved left; the reverse drag
        // gives dx = 250, which is right.
        assertTrue(drag(listener, view, 300, 100, 50, 110));
        assertTrue(drag(listener, view, 50, 100, 300, 90));
        assertEquals(List.of("left", "right"), calls);
    }

    @Test
    public void verticalDragAndTapStayWithTheView() {
        // dx = 30 is smaller than |dy| = 250, so the first drag is vertical; the second moves only
        // 2 pixels, below the scaled paging touch slop, so it counts as a tap.
        assertFalse(drag(listener, view, 100, 300, 130, 50));
        assertFalse(drag(listener, view, 100, 100, 102, 100));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void monthSwipeTurnsTheMonthAndLeavesTapsToTheGrid() {
        MonthSwipeListener monthListener = new MonthSwipeListener(RuntimeEnvironment.getApplication()) {
            @Override
            public void onNextMonth() {
                calls.add("next");
            }

            @Override
            public void onPreviousMonth() {
                calls.add("previous");
            }
        };
        assertTrue(drag(monthListener, view, 300, 100, 50, 100));
        assertTrue(drag(monthListener, view, 50, 100, 300, 100));
        // A drag that ends where it began has dx = 0, fails the slop check and returns false
        // without calling either callback.
        assertFalse(drag(monthListener, view, 100, 100, 100, 100));
        assertEquals(List.of("next", "previous"), calls);
    }
}
