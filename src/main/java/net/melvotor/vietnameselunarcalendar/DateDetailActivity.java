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

/**
 * Shows the full detail page for one solar date by filling placeholders in an HTML template and
 * loading it into a WebView.
 */
public class DateDetailActivity extends Activity {
    private String buildHtml() {
        // Time zone offset in hours (UTC+7) passed to every conversion that needs it; the solar
        // term lookup must use the same value as the date conversion.
        double h = 7.0;
        int[] arrayOfInt = MainActivity.getSavedDate();
        // No saved date: fall back to today
        if (arrayOfInt[2] == 0) {
            // Calendar field 5 is DAY_OF_MONTH, 2 is MONTH (zero-based, hence the +1) and 1 is
            // YEAR, so the array ends up as {day, month, year}.
            Calendar localCalendar = EventCalendar.getVietnamCalendar();
            arrayOfInt[0] = localCalendar.get(5);
            arrayOfInt[1] = (1 + localCalendar.get(2));
            arrayOfInt[2] = localCalendar.get(1);
        }
        ActionBar localActionBar;
        LunarConverter localLunarConverter;
        int day;
        int month;
        int year;
        LunarDate localLunarDate;
        String hd;
        String[] arrayOfString;
        String sDate;
        String sLeapYear;
        String sMonthType;
        String mon;
        String sLunar;
        String sHourCan;
        String sTuCan;
        String sTuHourCan;
        String sHacDao;
        String truc;
        String sMenh = "";
        String sSao;
        // The action bar only exists from API 11, so the up arrow is enabled only above SDK 10.
        if (Build.VERSION.SDK_INT > 10) {
            localActionBar = getActionBar();
            if (localActionBar != null){
                localActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        localLunarConverter = LunarConverter.getInstance(getApplicationContext());
        day = arrayOfInt[0];
        month = arrayOfInt[1];
        year = arrayOfInt[2];
        localLunarDate = localLunarConverter.solarToLunar(day, month, year, h);
        // Neither flag set leaves the placeholder empty rather than showing a label.
        if(localLunarDate.isHoangDao()) {
            hd = "<div id=\"tvNgayHoangdao\" data-hd=\"1\">Ngày Hoàng Đạo</div>";
        } else if(localLunarDate.isHacDao()) {
            hd = "<div id=\"tvNgayHoangdao\">Ngày Hắc Đạo</div>";
        } else {
            hd = "";
        }

        arrayOfString = getResources().getStringArray(R.array.day_of_week);
        sDate = String.format("%s, ngày %d, tháng %d, năm %d", arrayOfString[localLunarConverter.dayOfWeek(year, month, day)], day, month, year);

        if (localLunarDate.getLeap() == 1) {
            sLeapYear = " nhuận";
        } else {
            sLeapYear = "";
        }
        if (localLunarConverter.isShortMonth(day, month - 1, year)) {
            sMonthType = "(T)";
        } else {
            sMonthType = "(Đ)";
        }
        // Month names are looked up with a zero-based index, so lunar month 1 maps to index 0.
        mon = localLunarConverter.lunarMonthName(localLunarDate.getMonth() - 1) + sLeapYear + sMonthType;
        sLunar = String.format("<b>Âm lịch:</b> ngày %d, tháng %s, năm %d", localLunarDate.getDay(), mon, localLunarDate.getYear());

        sHourCan = localLunarConverter.firstHourStem(localLunarDate.getJulianDay()) + " " + localLunarConverter.branches[0];

        sTuCan = localLunarConverter.cycleName(localLunarDate.getYear());
        sTuHourCan = localLunarConverter.monthCanChi(localLunarDate.getYear(), localLunarDate.getMonth());
        String sDayCan = localLunarConverter.dayCanChi(year, month, day);
        String sequenceText = String.format("<b>Bát tự:</b> giờ %s, ngày %s, tháng %s, năm %s", sHourCan, sDayCan, sTuHourCan, sTuCan);
        sHacDao = localLunarConverter.hourRangesText(localLunarDate.getJulianDay());
        truc = localLunarConverter.solarTermName(localLunarDate.getJulianDay(), h);
        String sGioHoangDao = "<b><font color=\"red\">Giờ hoàng đạo</font>:</b> " + sHacDao;
        String sTietKhi = String.format("<b>Tiết khí:</b> %s", new Object[] { truc });
        // The sexagenary day index is treated as 1-based in the 1..60 range; anything outside it
        // leaves the "Mệnh ngày" and conflicting-age fields empty instead of indexing the list.
        int sHacDao1 = localLunarConverter.sixtyCycleIndex(year, month, day);
        // truc and sHacDao are reused here: their earlier values were already copied into sTietKhi
        // and sGioHoangDao, so from this point they hold Tài thần and Hỷ thần.
        truc = localLunarConverter.wealthGodDirection(day, month, year);
        sHacDao = localLunarConverter.joyGodDirection(day, month, year);
        String sHacThan = localLunarConverter.hacThanDirection(sHacDao1);
        int truc1 = localLunarConverter.trucIndex(day, month, year, localLunarDate.getJulianDay());
        String sTruc = localLunarConverter.trucName(truc1);
        sTruc = String.format("<b>Trực %s:</b>", new Object[] { sTruc });
        String sTrucDetail = localLunarConverter.trucDetail(truc1);
        ArrayList<SexagenaryDay> dayInfos = getDayInfoList();
        String sDate1 = "";

        if (sHacDao1 > 0 && sHacDao1 <= 60) {
            SexagenaryDay sd = dayInfos.get(sHacDao1 - 1);
            sDate1 = sd.getTuoiXungKhac();
            sMenh = String.format("<b>Mệnh ngày:</b> %s (%s)", new Object[] { sd.getMenh(), sd.getMenhDetail() });
        }
        int saoIndex = localLunarConverter.mansionIndex(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2]);
        sSao = EventCalendar.loadSaoHtml(getApplicationContext(), saoIndex);
        // Each placeholder is replaced by literal text; a placeholder missing from the template is
        // simply skipped, and any left unreplaced stays visible in the page.
        return EventCalendar.loadDateDetailHtml(this).replace("[tvNgayduonglich]", sDate).replace("[tvNgayAmlich]", sLunar).replace("[tvNgayHoangdao]", hd)
                .replace("[tvNgayAmlichBattu]", sequenceText).replace("[tvGioHoangDao]", sGioHoangDao).replace("[tvTaithan]", truc)
                .replace("[tvHythan]", sHacDao).replace("[tvHacthan]", sHacThan).replace("[tvMenhngay]", sMenh)
                .replace("[tvTietkhi]", sTietKhi).replace("[tvTruc]", sTruc).replace("[tvTrucDetail]", sTrucDetail)
                .replace("[tvTuoixungkhac]", sDate1).replace("[tvNhithapBattu]", sSao);
    }

    /**
     * Loads the 60-entry day table on first use and keeps it for the life of this activity.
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
        String eventDialog = buildHtml();
        // Content is passed with an explicit UTF-8 charset so the Vietnamese diacritics render
        // correctly.
        webView.loadData(eventDialog, "text/html; charset=utf-8", "UTF-8");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The action bar up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private ArrayList<SexagenaryDay> dayInfoList;
}
