/*
 * main runs the launch test through JUnitCore, prints any failure traces, and exits with 0 only if
 * launch reached the end of its try block, where the static started flag is set. launch catches
 * every Throwable, so a failed start still leaves the test passing and is reported through the
 * printed root cause and app frames.
 */
package net.melvotor.vietnameselunarcalendar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches MainActivity under Robolectric as a launcher would and prints the
 * texts that its screen shows, or the exception that stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Static, so that main can read it after JUnitCore has run the test on its own instance.
     */
    private static boolean started;

    @Test
    public void launch() {
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Walks the decor view depth first and prints the text of each visible TextView that
            // is not empty.
            print(activity.getWindow().getDecorView());
            started = true;
        } catch (Throwable e) {
            System.out.println("MainActivity stopped: " + e);
            // Walks to the innermost cause, whose frames show where the app code stopped.
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            System.out.println("Caused by: " + cause);
            for (StackTraceElement frame : cause.getStackTrace()) {
                // Only frames from the app's own packages are printed, and library and framework
                // frames are dropped.
                if (frame.getClassName().startsWith("net.melvotor") || frame.getClassName().startsWith("unnamed")) {
                    System.out.println("\tat " + frame);
                }
            }
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped with all of its children, so hidden texts are not
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void main(String[] args) {
        // Failures can only come from outside launch's try block, since launch catches every
        // Throwable itself.
        for (org.junit.runner.notification.Failure failure : JUnitCore.runClasses(Start.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves threads running.
        System.exit(started ? 0 : 1);
    }
}
