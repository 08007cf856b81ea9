/*
 * Shows one selected solar day with its lunar conversion, can-chi names, auspicious hours, solar
 * term, events and a zodiac icon above a month grid, and keeps that day in step across several
 * inputs. Month swipes on the grid, day swipes on the scroll area, grid selection, the date picker
 * and the today actions all set the CalendarView's date first. They then call updateDate with the
 * view's year, 0-based month and day, and then call saveDate with a 1-based month. The static
 * savedDate array outlives the views, so onConfigurationChanged can rebuild the layout and restore
 * the day. initViews must run after setContentView, and calendarHelper must be set before any
 * updateDate call.
 */
package net.melvotor.vietnameselunarcalendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.melvotor.vietnameselunarcalendar.ui.CalendarView;
import net.melvotor.vietnameselunarcalendar.ui.DigitalClock;
import net.melvotor.vietnameselunarcalendar.ui.LockBottomSheetBehaviour;

import unnamed.EventCalendar;
import unnamed.LunarConverter;
import unnamed.LunarDate;
import unnamed.MonthSwipeListener;
import unnamed.SwipeListener;
import unnamed.ThemedDatePickerDialog;

public class MainActivity extends Activity {
    /**
     * Holds the selected day as day, 1-based month and year; a year of 0 means nothing has been
     * saved yet. Being static, it is shared by every instance in the process and survives the
     * layout being rebuilt.
     */
    private static int[] savedDate = new int[] {0, 0, 0};

    private ImageView zodiacImage;
    private LinearLayout lunarLayout;

    private LockBottomSheetBehaviour bottomSheetBehaviour;

    private TextView bigDayView, dayOfWeekView, eventView, titleView, calendarTitleView;
    private TextView lunarMonthView, lunarDayView, lunarYearView, canChiMonthView, canChiDayView, canChiHourView;
    private TextView hoangDaoHourView, solarTermView;
    private DigitalClock digitalClock;
    private LunarConverter calendarHelper;
    private Button currentDateButton, settingButton;
    private View  topView;
    private LinearLayout layoutCalendar;
    private ImageView tetImage;

    private CalendarView calendarView;
    private GridView weekdayGrid;
    /**
     * Indexed by the result of dayBranchIndex, so that index must fall in 0..11 to pick one of
     * these twelve icons.
     */
    private int[] zodiacIcons = new int[] {
            R.drawable.ic_zodiac_rat_small,
            R.drawable.ic_zodiac_buffalo_small,
            R.drawable.ic_zodiac_tiger_small,
            R.drawable.ic_zodiac_cat_small,
            R.drawable.ic_zodiac_dragon_small,
            R.drawable.ic_zodiac_snake_small,
            R.drawable.ic_zodiac_horse_small,
            R.drawable.ic_zodiac_goat_small,
            R.drawable.ic_zodiac_monkey_small,
            R.drawable.ic_zodiac_rooster_small,
            R.drawable.ic_zodiac_dog_small,
            R.drawable.ic_zodiac_pig_small
    };

    /**
     * set image transparent
     * */
    private Bitmap setBitmapAlpha(Bitmap bitmap, int alpha) {
        // Drawing into a Canvas needs a mutable bitmap, and decoded resources may be immutable; in
        // that case an ARGB_8888 copy is made, and the caller gets that copy back rather than the
        // input.
        if (! bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // DST_IN keeps the existing pixels scaled by the source alpha, and only the low 8 bits of
        // alpha are used: an alpha of 75 becomes 0x4B000000, so each pixel's alpha is multiplied
        // by about 75/255, roughly 29%.
        new Canvas(bitmap).drawColor((alpha & 0xFF) << 24, PorterDuff.Mode.DST_IN);
        return bitmap;
    }

    private void setZodiacImage(int imgId) {
        // The icon is sized to a square as tall as the lunar info block. Before the first layout
        // pass this height is 0, which is why updateDate runs this method again after a delay.
        final int size = lunarLayout.getHeight();
        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), imgId);
        Bitmap transpBitmap = setBitmapAlpha(originalBitmap, 75);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(transpBitmap);
        bitmapDrawable.setGravity(Gravity.CENTER_HORIZONTAL);
        zodiacImage.getLayoutParams().height = size;
        zodiacImage.getLayoutParams().width = size;
        zodiacImage.requestLayout();
        zodiacImage.setImageDrawable(bitmapDrawable);
    }

    private void saveDate(int day, int month, int year) {
        MainActivity.savedDate[0] = day;
        MainActivity.savedDate[1] = month;
        MainActivity.savedDate[2] = year;
    }

    /**
     * Returns the shared array itself, not a copy, so a caller that writes into it changes the
     * saved date.
     */
    public static int[] getSavedDate() {
        return MainActivity.savedDate;
    }

    /**
     * Looks up every view of the current layout and wires the listeners. It runs from onCreate and
     * again from onConfigurationChanged after each new setContentView, so both alarms are
     * rescheduled on every one of those calls.
     */
    private void initViews() {
        topView = findViewById(R.id.main_top);
        findViewById(R.id.sclTop).setOnTouchListener(scrollTouchListener);

        calendarTitleView = (TextView) findViewById(R.id.calendarViewTitle);
        calendarTitleView.setOnClickListener(clickListener);
        findViewById(R.id.btnChooseDate2).setOnClickListener(clickListener);
        canChiHourView = (TextView) findViewById(R.id.tvCanchigio);
        titleView = (TextView) findViewById(R.id.main_title);
        bigDayView = (TextView) findViewById(R.id.main_big_day);
        bigDayView.setOnClickListener(detailClickListener);
        eventView = (TextView) findViewById(R.id.main_event);
        dayOfWeekView = (TextView) findViewById(R.id.main_day_of_week);
        dayOfWeekView.setPaintFlags(dayOfWeekView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        dayOfWeekView.setOnClickListener(detailClickListener);
        lunarMonthView = (TextView) findViewById(R.id.main_al_month);
        lunarDayView = (TextView) findViewById(R.id.main_al_day);
        solarTermView = (TextView)findViewById(R.id.tvTietkhi);
        lunarYearView = (TextView) findViewById(R.id.main_al_year);
        canChiMonthView = (TextView) findViewById(R.id.main_alc_month);
        canChiDayView = (TextView) findViewById(R.id.main_alc_day);
        zodiacImage = (ImageView) findViewById(R.id.imgCongiap);
        lunarLayout = (LinearLayout) findViewById(R.id.main_al);

        calendarView = (CalendarView) findViewById(R.id.main_calendar);
        layoutCalendar = (LinearLayout)findViewById(R.id.layoutCalendar);
        digitalClock = (DigitalClock) findViewById(R.id.digitalClock);
        loadQuote();

        calendarView.setOnTouchListener(new MonthSwipeListener(this) {
            // Moves the grid by whole months. The day is forced to 1 before the month is added, so
            // a short target month cannot overflow: from 31 January, setting day 1 and then adding
            // +1 lands on 1 February instead of rolling past February. Calendar.add also carries
            // the year, so December plus 1 gives January of the next year.
            private void shiftMonth(int offset) {
                int year = calendarView.getYear();
                int month = calendarView.getMonth();
                int day = calendarView.getDay();
                Calendar calendar = EventCalendar.getVietnamCalendar();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.add(Calendar.MONTH, offset);
                // The view is set first and its own getters are read back, so updateDate and
                // saveDate use whatever date the view actually holds.
                calendarView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                updateDate(calendarView.getYear(), calendarView.getMonth(), calendarView.getDay());
                saveDate(calendarView.getDay(), calendarView.getMonth() + 1, calendarView.getYear());
            }

            @Override
            public void onPreviousMonth() {
                shiftMonth(-1);
            }

            @Override
            public void onNextMonth() {
                shiftMonth(1);
            }

            @Override
            public boolean onTouch(View v, MotionEvent evt) {
                // The bottom sheet, where the layout has one, is unlocked only while a finger is
                // down on the calendar, and locked again on release.
                switch (evt.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (bottomSheetBehaviour != null) bottomSheetBehaviour.setLocked(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (bottomSheetBehaviour != null) bottomSheetBehaviour.setLocked(true);
                        break;
                }
                // Passing the event on lets the parent listener still detect a month swipe after
                // the lock state has changed.
                return super.onTouch(v, evt);
            }
        });

        weekdayGrid = (GridView)findViewById(R.id.gridView1);
        weekdayGrid.setVisibility(View.VISIBLE);
        // Fixed header of short weekday names; the cell count follows the length of the string
        // array.
        weekdayGrid.setAdapter(new BaseAdapter() {
            private String[] weekdays;
            {
                weekdays = getResources().getStringArray(R.array.day_of_week_short);
            }
            @Override
            public int getCount() {
                return weekdays.length;
            }

            @Override
            public Object getItem(int position) {
                return weekdays[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // A cell is inflated only when no recycled view is offered; a reused view just
                    // gets new text and a new color.
                    convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout.weekdays_cell, parent, false);
                }

                TextView weekdayView = (TextView) convertView.findViewById(R.id.textview1);
                weekdayView.setText(weekdays[position]);

                // Positions 5 and 6, the last two cells of a seven-day header, each get their own
                // color, and every other position shares one color.
                String color = position == 5 ? "#3e42f6" : position == 6 ? "#df2020" : "#3c3c3c";
                weekdayView.setTextColor(Color.parseColor(color));
                return convertView;
            }
        });

        tetImage = (ImageView)findViewById(R.id.imgHoadao);

        // Whether grid cells can be selected depends on the good-day setting. onResume reads it
        // again, so a change made in the settings screen applies when the user returns.
        calendarView.setSelectable(EventCalendar.isGoodDayEnabled(getApplicationContext()));
        calendarView.setOnSelectChanged(calendarSelectListener);

        hoangDaoHourView = (TextView) findViewById(R.id.tvGioHoangDao);
        currentDateButton = (Button) findViewById(R.id.btnCurrentDate);
        Calendar today = EventCalendar.getVietnamCalendar();
        currentDateButton.setText(String.valueOf(today.get(Calendar.DAY_OF_MONTH)));
        settingButton = (Button)findViewById(R.id.btnSetting);
        // The today and settings buttons are shown only above API 10. On older versions they are
        // hidden, and the options menu's today and setting items reach the same goToToday and
        // SettingsActivity.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            currentDateButton.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.VISIBLE);
            currentDateButton.setOnClickListener(clickListener);
            settingButton.setOnClickListener(clickListener);
        } else {
            currentDateButton.setVisibility(View.GONE);
            settingButton.setVisibility(View.GONE);
        }
        findViewById(R.id.btnChooseDate).setOnClickListener(clickListener);

        EventCalendar.scheduleEventAlarm(getApplicationContext());
        EventCalendar.scheduleZeroClockAlarm(getApplicationContext());

        View bottomSheet = findViewById(R.id.frameLayout);
        // Only some layouts contain the bottom sheet frame. Without it, bottomSheetBehaviour stays
        // null, which is why the calendar's touch handler checks for null.
        if (bottomSheet != null) {
            bottomSheetBehaviour = (LockBottomSheetBehaviour) LockBottomSheetBehaviour.from(bottomSheet);
            bottomSheetBehaviour.setState(LockBottomSheetBehaviour.STATE_EXPANDED);
        }
    }

    /**
     * Fills every date panel for a solar day given with a 0-based month, as java.util.Calendar
     * uses; the calendarHelper calls that take a 1-based month get month + 1. Nothing is updated
     * while the top panel is GONE.
     */
    private void updateDate(int year, int month, int day) {
        if(topView.getVisibility() == View.GONE) {
            return;
        }
        LunarDate lunarDate = calendarHelper.solarToLunar(day, (month + 1), year, 7.0);

        bigDayView.setText(String.valueOf(day));
        String strDayOfWeek = getResources().getStringArray(R.array.day_of_week)[calendarHelper.dayOfWeek(year, (month + 1), day)];
        String titleText = strDayOfWeek + ", " + getString(R.string.title, (month + 1), year);
        titleView.setText(titleText);

        String events = calendarHelper.eventsOn(day, (month + 1), lunarDate.getDay(), lunarDate.getMonth());
        // An empty event string hides the event line so it takes no space; otherwise the text is
        // trimmed before it is shown.
        if (events.isEmpty()) {
            eventView.setVisibility(View.GONE);
        }
        else {
            eventView.setText(events.trim());
            eventView.setVisibility(View.VISIBLE);
        }
        String strLeapMonth = "";
        // A leap value of 1 appends the leap word to the month label; any other value leaves the
        // label without it.
        if (lunarDate.getLeap() == 1) {
            strLeapMonth = " nhuận";
        }
        // One of two suffixes is chosen from isShortMonth's result and appended after the month
        // name.
        String monthLength = (calendarHelper.isShortMonth(day, month, year) ? "(T)" : "(Đ)");
        // The lunar month passed in is 1-based and is shifted to 0-based for lunarMonthName.
        String lunarMonthText = getString(R.string.thang) + " " + calendarHelper.lunarMonthName(lunarDate.getMonth() - 1) + strLeapMonth + monthLength;
        dayOfWeekView.setText(getResources().getStringArray(R.array.day_of_week)[calendarHelper.dayOfWeek(year, (month + 1), day)]);
        lunarMonthView.setText(lunarMonthText);
        lunarDayView.setText(String.valueOf(lunarDate.getDay()));
        String lunarYear = getString(R.string.nam) + " " + calendarHelper.cycleName(lunarDate.getYear());
        lunarYearView.setText(lunarYear);
        String canChiMonth = getString(R.string.thang) + " " + calendarHelper.monthCanChi(lunarDate.getYear(), lunarDate.getMonth());
        canChiMonthView.setText(canChiMonth);
        String canChiDay = getString(R.string.ngay) + " " + calendarHelper.dayCanChi(year, (month + 1), day);
        canChiDayView.setText(canChiDay);
        String hoangDaoHours = "Giờ Hoàng Đạo: " + calendarHelper.hourRangesText(lunarDate.getJulianDay());
        hoangDaoHourView.setText(hoangDaoHours);
        String solarTerm = "Tiết " + calendarHelper.solarTermName(lunarDate.getJulianDay() + 1, 7.0);
        solarTermView.setText(solarTerm);
        String canChiHour = "Giờ "+calendarHelper.firstHourStem(lunarDate.getJulianDay()) + " " + calendarHelper.branches[0];
        canChiHourView.setText(canChiHour);
        // The extra image is visible only on lunar days 1 to 3 of lunar month 1.
        if (lunarDate.getDay() <= 3 && lunarDate.getMonth() == 1) {
            tetImage.setVisibility(View.VISIBLE);
        } else {
            tetImage.setVisibility(View.GONE);
        }

        calendarTitleView.setText(String.format(getString(R.string.calendar_view_title), (month + 1), year));

        final int zodiacIndex = calendarHelper.dayBranchIndex(year, (month + 1), day);
        setZodiacImage(zodiacIcons[zodiacIndex]);
        // Any earlier pending refresh is removed first, so rapid date changes leave at most one
        // delayed refresh queued, and it shows the latest day's icon.
        if (zodiacUpdater != null) {
            handler.removeCallbacks(zodiacUpdater);
        }
        zodiacUpdater = new Runnable() {
            @Override
            public void run() {
                setZodiacImage(zodiacIcons[zodiacIndex]);
            }
        };
        // The first setZodiacImage call may use a height of 0 if layout has not yet run; repeating
        // it 300 ms later applies the measured height.
        handler.postDelayed(zodiacUpdater, 300);

        Calendar solarCalendar = EventCalendar.getVietnamCalendar();
        solarCalendar.set(Calendar.MONTH, month);
        solarCalendar.set(Calendar.YEAR, year);
        solarCalendar.set(Calendar.DAY_OF_MONTH, day);
        // The clock appears only when the selected day is today. Otherwise the today button is
        // shown in its place.
        if (EventCalendar.isToday(solarCalendar)) {
            digitalClock.setVisibility(View.VISIBLE);
            currentDateButton.setVisibility(View.GONE);
        } else {
            digitalClock.setVisibility(View.INVISIBLE); // still need space
            currentDateButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the pending delayed icon refresh so that the next updateDate or onStop can cancel it.
     * The Handler is created with the activity and posts to that thread.
     */
    private Runnable zodiacUpdater = null;
    private Handler handler = new Handler();

    private void loadQuote() {
        TextView tvQuote = (TextView) findViewById(R.id.tvQuote);
        // Only layouts with a quote view show a quote. A null quote leaves the view's text as it
        // was; any other quote is parsed as HTML.
        if (tvQuote != null) {
            String currentQuote = EventCalendar.getDailyQuote(this);
            if (currentQuote != null) {
                tvQuote.setText(Html.fromHtml(currentQuote));
            }
        }
    }

    private void showDatePicker() {
        Context context = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
        // The dialog opens on the grid's date, using the 0-based month that DatePickerDialog also
        // uses. On confirm, it sends the chosen date through the usual set, update and save order.
        DatePickerDialog datePicker = new ThemedDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                        calendarView.setDate(selectedYear, selectedMonth, selectedDay);
                        updateDate(calendarView.getYear(), calendarView.getMonth(), calendarView.getDay());
                        saveDate(calendarView.getDay(), calendarView.getMonth() + 1, calendarView.getYear());
                    }
                }, calendarView.getYear(), calendarView.getMonth(), calendarView.getDay()
        );
        datePicker.setTitle(R.string.dialog_datepicker_title);
        datePicker.show();
    }

    private void goToToday() {
        calendarView.setToToday();
        updateDate(calendarView.getYear(), calendarView.getMonth(), calendarView.getDay());
        saveDate(calendarView.getDay(), calendarView.getMonth() + 1, calendarView.getYear());
    }

    /**
     * When this runs the activity is not recreated, so the layout is inflated again and every view
     * reference is rebuilt. The fresh CalendarView does not hold the old selection, so the saved
     * day is restored with its 1-based month turned back to 0-based: a saved month of 3 becomes 2.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_main);
        if (calendarHelper == null) {
            calendarHelper = LunarConverter.getInstance(this);
        }
        initViews();
        // Restore the last selected date
        int[] savedDate = MainActivity.getSavedDate();
        // A saved year above 0 means a day was saved; otherwise the new view's own starting date
        // is shown.
        if (savedDate[2] > 0) {
            calendarView.setDate(savedDate[2], savedDate[1] - 1, savedDate[0]);
            updateDate(savedDate[2], savedDate[1] - 1, savedDate[0]);
        } else {
            updateDate(calendarView.getYear(), calendarView.getMonth(), calendarView.getDay());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // The converter must exist before initViews, because its listeners call updateDate; the
        // first full update of the panels comes from onResume.
        calendarHelper = LunarConverter.getInstance(this);
        initViews();

    }

    /**
     * Horizontal swipes over the scroll area step one day: left goes forward and right goes back.
     * Calendar.add carries across month and year ends, so the last day of a month plus one becomes
     * day 1 of the next month. Any other direction re-applies the current date unchanged.
     */
    private SwipeListener scrollTouchListener = new SwipeListener() {
        @Override
        public boolean onSwipe(SwipeListener.Direction direction) {
            int year = calendarView.getYear();
            int month = calendarView.getMonth();
            int day = calendarView.getDay();
            Calendar calendar = EventCalendar.getVietnamCalendar();
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            if (direction == SwipeListener.Direction.left) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            } else if (direction == SwipeListener.Direction.right) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
            calendarView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            updateDate(calendarView.getYear(), calendarView.getMonth(), calendarView.getDay());
            saveDate(calendarView.getDay(), calendarView.getMonth() + 1, calendarView.getYear());
            // Returns the parent SwipeListener's result so that its own handling of the gesture is
            // kept.
            return super.onSwipe(direction);
        }
    };
    private CalendarView.OnSelectChangedListener calendarSelectListener = new CalendarView.OnSelectChangedListener() {
        @Override
        public void onSelectChanged(int year, int month, int day) {
            updateDate(year, month, day);
            // The view reports a 0-based month, which is stored as month + 1.
            saveDate(day, month + 1, year);
        }
    };


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Three views open the date picker. The today and settings buttons reach this listener
            // only on the API levels where initViews wires them.
            switch (v.getId()) {
                case R.id.btnChooseDate:
                case R.id.btnChooseDate2:
                case R.id.calendarViewTitle:
                    showDatePicker();
                    break;
                case R.id.btnCurrentDate:
                    goToToday();
                    break;
                case R.id.btnSetting:
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                    break;
            }
        }
    };

    View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both the day number and the weekday name open the detail screen; no extras are put
            // in the intent.
            startActivity(new Intent(MainActivity.this, DateDetailActivity.class));
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_today:
                goToToday();
                return true;
            case R.id.action_setting:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The good-day setting and the shown day are read again each time the activity returns,
        // and saveDate records the day even when nothing changed.
        calendarView.setSelectable(EventCalendar.isGoodDayEnabled(getApplicationContext()));
        updateDate(calendarView.getYear(), calendarView.getMonth(), calendarView.getDay());
        saveDate(calendarView.getDay(), calendarView.getMonth() + 1, calendarView.getYear());
    }

    @Override
    public void onStop() {
        // Stopping removes only a pending icon refresh; the next updateDate call, such as the one
        // in onResume, posts a new one.
        super.onStop();
        // Cancel the pending zodiac image update
        if (zodiacUpdater != null) {
            handler.removeCallbacks(zodiacUpdater);
        }
    }
}
