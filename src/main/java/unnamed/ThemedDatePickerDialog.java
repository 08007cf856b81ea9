package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker dialog drawn with the theme of the context it is given; the month is 0-based.
 */
public class ThemedDatePickerDialog extends DatePickerDialog {

    /**
     * Pass Calendar.MONTH as is; a 1-based month shows the following month.
     */
    public ThemedDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, listener, year, month, day);
    }
}
