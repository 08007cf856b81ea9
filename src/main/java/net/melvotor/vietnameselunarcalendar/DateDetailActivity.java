/*
 * Shows a detail page for one day: the solar date saved by MainActivity, or today when none is
 * saved, is converted to a lunar date at time zone offset 7.0. A series of LunarConverter lookups
 * then turns that date into HTML fragments. buildHtml loads a template from EventCalendar and
 * swaps each bracketed placeholder for its fragment. onCreate hands the finished page to a
 * WebView. Per-day SexagenaryDay data is loaded once per activity instance and picked by the
 * date's sixty-cycle index.
 */
package net.melvotor.vietnameselunarcalendar;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.EventCalendar;
import unnamed.LunarConverter;
import unnamed.LunarDate;
import unnamed.SexagenaryDay;

public class DateDetailActivity extends Activity {
    /**
     * Besides returning the page, this turns on the action bar's up arrow as a side effect; the
     * null check covers themes that have no action bar.
     */
    private String buildHtml() {
        // Hours offset shared by the lunar conversion and the solar-term lookup below.
        double timeZone = 7.0;
        // Read as {day, month, year}; a year of 0 means nothing is saved.
        int[] savedDate = MainActivity.getSavedDate();
        // No saved date: fall back to today
        if (savedDate[2] == 0) {
            // MONTH is zero-based, hence the +1, so the array ends up as {day, month, year}.
            Calendar today = EventCalendar.getVietnamCalendar();
            savedDate[0] = today.get(Calendar.DAY_OF_MONTH);
            savedDate[1] = (1 + today.get(Calendar.MONTH));
            savedDate[2] = today.get(Calendar.YEAR);
        }
        ActionBar actionBar;
        LunarConverter lunarConverter;
        int day;
        int month;
        int year;
        LunarDate lunarDate;
        String hoangDao;
        String[] daysOfWeek;
        String sDate;
        String sLeapMonth;
        String sMonthType;
        String sMonth;
        String sLunar;
        String sHourCan;
        String sYearCan;
        String sMonthCan;
        String sHoangDaoHours;
        String sSolarTerm;
        String sMenh = "";
        String sSao;
        // getActionBar exists only from API 11, the level just above GINGERBREAD_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            actionBar = getActionBar();
            if (actionBar != null){
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        lunarConverter = LunarConverter.getInstance(getApplicationContext());
        day = savedDate[0];
        month = savedDate[1];
        year = savedDate[2];
        lunarDate = lunarConverter.solarToLunar(day, month, year, timeZone);
        // Hoàng Đạo is tested first, so it wins if both flags are set. A date with neither flag
        // leaves the placeholder empty. The data-hd attribute marks only the Hoàng Đạo case for
        // the template.
        if(lunarDate.isHoangDao()) {
            hoangDao = "<div id=\"tvNgayHoangdao\" data-hd=\"1\">Ngày Hoàng Đạo</div>";
        } else if(lunarDate.isHacDao()) {
            hoangDao = "<div id=\"tvNgayHoangdao\">Ngày Hắc Đạo</div>";
        } else {
            hoangDao = "";
        }

        daysOfWeek = getResources().getStringArray(R.array.day_of_week);
        sDate = String.format("%s, ngày %d, tháng %d, năm %d", daysOfWeek[lunarConverter.dayOfWeek(year, month, day)], day, month, year);

        if (lunarDate.getLeap() == 1) {
            sLeapMonth = " nhuận";
        } else {
            sLeapMonth = "";
        }
        if (lunarConverter.isShortMonth(day, month - 1, year)) {
            sMonthType = "(T)";
        } else {
            sMonthType = "(Đ)";
        }
        // lunarMonthName takes a zero-based index, so lunar month 1 is index 0. A long leap month
        // comes out as its name followed by " nhuận(Đ)".
        sMonth = lunarConverter.lunarMonthName(lunarDate.getMonth() - 1) + sLeapMonth + sMonthType;
        sLunar = String.format("<b>Âm lịch:</b> ngày %d, tháng %s, năm %d", lunarDate.getDay(), sMonth, lunarDate.getYear());

        // Pairs the stem from firstHourStem for this Julian day with branches[0], so the hour
        // pillar does not depend on the current time of day.
        sHourCan = lunarConverter.firstHourStem(lunarDate.getJulianDay()) + " " + lunarConverter.branches[0];

        sYearCan = lunarConverter.cycleName(lunarDate.getYear());
        sMonthCan = lunarConverter.monthCanChi(lunarDate.getYear(), lunarDate.getMonth());
        String sDayCan = lunarConverter.dayCanChi(year, month, day);
        String sequenceText = String.format("<b>Bát tự:</b> giờ %s, ngày %s, tháng %s, năm %s", sHourCan, sDayCan, sMonthCan, sYearCan);
        sHoangDaoHours = lunarConverter.hourRangesText(lunarDate.getJulianDay());
        sSolarTerm = lunarConverter.solarTermName(lunarDate.getJulianDay(), timeZone);
        String sGioHoangDao = "<b><font color=\"red\">Giờ hoàng đạo</font>:</b> " + sHoangDaoHours;
        String sTietKhi = String.format("<b>Tiết khí:</b> %s", sSolarTerm);
        // One cycle index feeds both the Hắc Thần direction and the dayInfos lookup below.
        int cycleIndex = lunarConverter.sixtyCycleIndex(year, month, day);
        String sTaiThan = lunarConverter.wealthGodDirection(day, month, year);
        String sHyThan = lunarConverter.joyGodDirection(day, month, year);
        String sHacThan = lunarConverter.hacThanDirection(cycleIndex);
        // One index drives both the Trực name and its detail text, so the two always match.
        int trucIndex = lunarConverter.trucIndex(day, month, year, lunarDate.getJulianDay());
        String sTruc = lunarConverter.trucName(trucIndex);
        sTruc = String.format("<b>Trực %s:</b>", sTruc);
        String sTrucDetail = lunarConverter.trucDetail(trucIndex);
        ArrayList<SexagenaryDay> dayInfos = getDayInfoList();
        String sTuoiXungKhac = "";

        // Only indexes 1 to 60 are looked up, at list position cycleIndex - 1 (60 gives 59). Any
        // other value leaves the Mệnh ngày and tuổi xung khắc placeholders empty.
        if (cycleIndex > 0 && cycleIndex <= 60) {
            SexagenaryDay sd = dayInfos.get(cycleIndex - 1);
            sTuoiXungKhac = sd.getTuoiXungKhac();
            sMenh = String.format("<b>Mệnh ngày:</b> %s (%s)", sd.getMenh(), sd.getMenhDetail());
        }
        int saoIndex = lunarConverter.mansionIndex(savedDate[0], savedDate[1], savedDate[2]);
        sSao = EventCalendar.loadSaoHtml(getApplicationContext(), saoIndex);
        // Each replace swaps every literal occurrence of its placeholder. A placeholder absent
        // from the template is skipped without error.
        return EventCalendar.loadDateDetailHtml(this).replace("[tvNgayduonglich]", sDate).replace("[tvNgayAmlich]", sLunar).replace("[tvNgayHoangdao]", hoangDao)
                .replace("[tvNgayAmlichBattu]", sequenceText).replace("[tvGioHoangDao]", sGioHoangDao).replace("[tvTaithan]", sTaiThan)
                .replace("[tvHythan]", sHyThan).replace("[tvHacthan]", sHacThan).replace("[tvMenhngay]", sMenh)
                .replace("[tvTietkhi]", sTietKhi).replace("[tvTruc]", sTruc).replace("[tvTrucDetail]", sTrucDetail)
                .replace("[tvTuoixungkhac]", sTuoiXungKhac).replace("[tvNhithapBattu]", sSao);
    }

    /**
     * Loads the SexagenaryDay list on the first call and returns the same list on later calls on
     * this instance.
     */
    public ArrayList<SexagenaryDay> getDayInfoList() {
        if (dayInfoList == null) {
            dayInfoList = SexagenaryDay.loadAll();
        }
        return dayInfoList;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_date_detail);
        WebView webView = (WebView) this.findViewById(R.id.wvDateDetail);
        String html = buildHtml();
        // UTF-8 is named in both the MIME type and the encoding argument so the Vietnamese text is
        // decoded as UTF-8.
        webView.loadData(html, "text/html; charset=utf-8", "UTF-8");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The up arrow enabled in buildHtml acts like the back button, returning to the
            // previous screen.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Cache behind getDayInfoList; stays null until its first call.
     */
    private ArrayList<SexagenaryDay> dayInfoList;
}
