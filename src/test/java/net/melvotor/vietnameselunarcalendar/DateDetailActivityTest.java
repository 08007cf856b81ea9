/*
 * Robolectric tests of the date detail screen. One zeroes the year in MainActivity's saved date,
 * starts DateDetailActivity, and expects today's date from EventCalendar.getVietnamCalendar to be
 * written back before the activity fails with a NullPointerException in buildHtml, because
 * LunarConverter.getInstance gives null here. The other checks that the shipped detail template
 * holds every placeholder and that the pages for all 28 mansions load.
 */
package net.melvotor.vietnameselunarcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.EventCalendar;

@RunWith(RobolectricTestRunner.class)
public class DateDetailActivityTest {

    @Test
    public void openingTheDetailFallsBackToTodayAndStopsAtThePackageCheck() {
        // With the year set to 0, the saved date is not usable, and the assertions below expect
        // the activity to have written today's date back into this shared array before it failed.
        MainActivity.getSavedDate()[2] = 0;
        try {
            Robolectric.buildActivity(DateDetailActivity.class).setup();
            fail("LunarConverter.getInstance refuses this package");
        } catch (NullPointerException e) {
            // The top frame must be buildHtml, which places the failure after the saved date was
            // reset.
            assertEquals("buildHtml", e.getStackTrace()[0].getMethodName());
        }
        Calendar today = EventCalendar.getVietnamCalendar();
        assertEquals(today.get(Calendar.DATE), MainActivity.getSavedDate()[0]);
        // Index 0 is the day, 1 the month and 2 the year; the array keeps a 1-based month, while
        // Calendar.MONTH is 0-based, hence the + 1.
        assertEquals(today.get(Calendar.MONTH) + 1, MainActivity.getSavedDate()[1]);
        assertEquals(today.get(Calendar.YEAR), MainActivity.getSavedDate()[2]);
    }

    @Test
    public void everyPageThatBuildHtmlLoadsIsShipped() {
        Application context = RuntimeEnvironment.getApplication();
        String template = EventCalendar.loadDateDetailHtml(context);
        for (String placeholder : new String[] {"[tvNgayduonglich]", "[tvNgayAmlich]", "[tvNgayHoangdao]",
                "[tvNgayAmlichBattu]", "[tvGioHoangDao]", "[tvTaithan]", "[tvHythan]", "[tvHacthan]", "[tvMenhngay]",
                "[tvTietkhi]", "[tvTruc]", "[tvTrucDetail]", "[tvTuoixungkhac]", "[tvNhithapBattu]"}) {
            assertTrue(placeholder, template.contains(placeholder));
        }
        // Mansion numbers run from 1 to 28, 1 being Giác and 28 Chẩn; number 29 gives null rather
        // than throwing, which the last assertion relies on.
        for (int mansion = 1; mansion <= 28; mansion++) {
            assertNotNull(EventCalendar.loadSaoHtml(context, mansion));
        }
        assertTrue(EventCalendar.loadSaoHtml(context, 1).contains("Giác"));
        assertTrue(EventCalendar.loadSaoHtml(context, 28).contains("Chẩn"));
        assertNull(EventCalendar.loadSaoHtml(context, 29));
    }
}
