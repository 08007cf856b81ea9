/*
 * Shows one Gregorian month as a grid of day cells, each paired with its lunar date from
 * LunarConverter, and keeps one selected day. setDate stores the day, the zero-based month (as in
 * Calendar.MONTH) and the year. buildCells then lays out that month padded to whole Monday-first
 * weeks and hands the cells to a CalendarAdapter, which is created on the first call and refilled
 * after that. A tap on a cell calls setDate with that cell's date and then reports it to the
 * OnSelectChangedListener.
 */
package net.melvotor.vietnameselunarcalendar.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import net.melvotor.vietnameselunarcalendar.R;

import unnamed.EventCalendar;
import unnamed.LunarConverter;
import unnamed.LunarDate;

public class CalendarView extends GridView {
    private CalendarAdapter adapter;
    /**
     * Selected date, with the month zero-based; each change goes through setDate so the grid is
     * rebuilt to match.
     */
    private int day;
    private int month;
    private int year;

    private boolean selectable;

    private OnSelectChangedListener selectListener;

    private LunarConverter lunarHelper;

    public CalendarView(Context context) {
        super(context);
        setToToday();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setToToday();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setToToday();
    }

    @SuppressLint("NewApi")
    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setToToday();
    }

    /**
     * Comparing all three fields keeps the same day number of another month or year from being
     * marked selected.
     */
    private boolean matchesSelection(Calendar c) {
        return c.get(Calendar.DAY_OF_MONTH) == day && c.get(Calendar.MONTH) == month
                && c.get(Calendar.YEAR) == year;
    }

    /*
    * Builds the cells of the month grid, padded to whole weeks starting on Monday
    * */
    private ArrayList<CalendarDay> buildCells() {
        if( lunarHelper == null ) {
            lunarHelper = LunarConverter.getInstance(getContext());
        }
        ArrayList<CalendarDay> cells = new ArrayList<CalendarDay>();
        Calendar calendar = EventCalendar.getVietnamCalendar();
        // Setting the stored date and then day 1 fixes the grid's year and month, whatever the
        // selected day is.
        calendar.set(year, month, day);
        calendar.set(Calendar.DAY_OF_MONTH, 1); // first day of month
        final int currentMonth = calendar.get(Calendar.MONTH);
        final int currentYear = calendar.get(Calendar.YEAR);
        final int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a Monday-first row needs
        // firstDayOfWeek - 2 cells from the previous month, or six when the month starts on
        // Sunday; a month starting on Wednesday (4) gets 2 leading cells, Monday and Tuesday.
        int leadingDays = firstDayOfWeek == 1 ? 6 : firstDayOfWeek - 2;
        calendar.add(Calendar.DAY_OF_MONTH, -leadingDays);
        final int startMonth = calendar.get(Calendar.MONTH);
        final int startYear = calendar.get(Calendar.YEAR);

        // The second half of the condition keeps the loop going through leading days of the
        // previous December when the shown month is January, since there MONTH is greater than
        // currentMonth. Once the calendar enters the next month, in either year, both halves fail.
        do {
            CalendarDay cellDate = new CalendarDay();
            cellDate.date = (GregorianCalendar) calendar.clone();
            cellDate.today = EventCalendar.isToday(calendar);
            cellDate.selected = matchesSelection(calendar);
            cellDate.outsideMonth = calendar.get(Calendar.MONTH) != currentMonth;

            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            int monthOfYear = calendar.get(Calendar.MONTH);
            int yearNum = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based while solarToLunar is given the month as 1 to 12, hence
            // the + 1.
            cellDate.lunarDate = lunarHelper.solarToLunar(dayOfMonth, monthOfYear + 1, yearNum, 7.0);
            cells.add(cellDate);

            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } while ((calendar.get(Calendar.MONTH) <= currentMonth
                && calendar.get(Calendar.YEAR) == currentYear)
                || calendar.get(Calendar.YEAR) < currentYear
                && calendar.get(Calendar.MONTH) > currentMonth);
        // The loop stops one day into the next month, so step back to the month's last day before
        // counting the trailing cells.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int extraDay = 0;
        // Pads the last row out to Sunday. A month ending on Friday (6) gets 8 - 6 = 2 cells,
        // Saturday and Sunday, and one ending on Sunday (1) gets none.
        if (dayOfWeek >= 2)
            extraDay = 8 - dayOfWeek;
        for (int i = 1; i <= extraDay; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            CalendarDay cellDate = new CalendarDay();
            cellDate.date = (GregorianCalendar) calendar.clone();
            // Trailing padding is checked for today like leading padding; it is never selected.
            cellDate.today = EventCalendar.isToday(calendar);
            cellDate.selected = false;
            cellDate.outsideMonth = true;
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            int monthOfYear = calendar.get(Calendar.MONTH);
            int yearNum = calendar.get(Calendar.YEAR);
            cellDate.lunarDate = lunarHelper.solarToLunar(dayOfMonth, monthOfYear + 1, yearNum, 7.0);
            cells.add(cellDate);
        }
        return cells;
    }

    /**
     * Stores the date and rebuilds every cell. The adapter is created and attached only on the
     * first call; later calls refill its list, so the GridView keeps the same adapter.
     */
    public void setDate(int year, int month, int day) {
        this.day = day;
        this.month = month;
        this.year = year;

        if( adapter == null ) {
            adapter = new CalendarAdapter(getContext(), buildCells());
            setAdapter(adapter);
        } else {
            adapter.replaceItems(buildCells());
        }

        setOnItemClickListener(itemClickListener);
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            CalendarView.CalendarDay clickedDate = (CalendarView.CalendarDay) adapter.getItem(pos);
            if (clickedDate != null) {
                Calendar cal = clickedDate.date;
                int y = cal.get(Calendar.YEAR);
                int m = cal.get(Calendar.MONTH);
                int d = cal.get(Calendar.DAY_OF_MONTH);
                // setDate rebuilds the whole grid, so a tap on a padding cell switches the view to
                // that cell's month. The listener receives the month zero-based, as it is stored.
                setDate(y, m, d);
                if (selectListener != null) {
                    selectListener.onSelectChanged(y, m, d);
                }
            }
        }
    };

    /**
     * Rebuilds only on a real change, because getView reads this flag to show or hide each cell's
     * marker.
     */
    public void setSelectable(boolean isSelectable) {
        if( selectable != isSelectable) {
            this.selectable = isSelectable;
            refresh();
        } else {
            this.selectable = isSelectable;
        }
    }

    public boolean isSelectable() { return selectable; }

    public void setToToday() {
        Calendar c  = EventCalendar.getVietnamCalendar();
        setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * A year below 1900 is treated as unset and replaced by today's date.
     */
    public void refresh() {
        if( year < 1900 ) {
            setToToday();
        } else {
            setDate(year, month, day);
        }
    }

    public int getDay() { return day; }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setOnSelectChanged(OnSelectChangedListener selectListener) {
        this.selectListener = selectListener;
    }

    /*
    * A single cell of the calendar grid
    * */
    public class CalendarDay {
        /**
         * The fields are private but are read directly by CalendarView and CalendarAdapter, which
         * Java allows inside the enclosing class. date is a clone, so later steps of the builder's
         * calendar leave it unchanged.
         */
        private GregorianCalendar date;
        private LunarDate lunarDate;
        private boolean today;
        private boolean selected;
        /**
         * True for padding cells from the neighbouring months; getView greys them and hides their
         * marker.
         */
        private boolean outsideMonth;
    }

    /*
    * Adapter of CalendarView
    * */
    public class CalendarAdapter extends BaseAdapter {
        private Context context;
        /**
         * On the first call this is the list that setDate passes in; replaceItems refills this
         * same list in place.
         */
        private ArrayList<CalendarDay> items;
        private LayoutInflater inflater;

        public CalendarAdapter(Context c, ArrayList<CalendarDay> items) {
            context = c;
            inflater = LayoutInflater.from(c);
            this.items = items;
        }

        /**
         * Caches the cell's child views in the view's tag, so recycled views skip findViewById.
         */
        class ViewHolder {
            private TextView dayText;
            private TextView lunarText;
            private TextView markerText;
            private CellView cellView;

            public ViewHolder(View parent) {
                dayText = (TextView) parent.findViewById(R.id.textview1);
                lunarText = (TextView) parent.findViewById(R.id.textview2);
                markerText = (TextView) parent.findViewById(R.id.textview3);
                cellView = (CellView) parent.findViewById(R.id.layout_date_item);
            }
        }

        public void replaceItems(ArrayList<CalendarDay> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A recycled view still carries the previous cell's colours and visibility, so every
            // property below is set again.
            if (view == null) {
                view = inflater.inflate(R.layout.date_cell, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            CalendarDay day = (CalendarDay) this.getItem(i);
            viewHolder.dayText.setText(DateFormat.format("d", day.date));

            // Order matters: today wins over selected, and today in a padding cell gets its own
            // dimmed background.
            if (day.outsideMonth && day.today) {
                viewHolder.cellView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cell_bg_today_disabled));
            } else if (day.today) {
                viewHolder.cellView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cell_bg_today));
            } else if (day.selected) {
                viewHolder.cellView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cell_bg_selected));
            } else {
                viewHolder.cellView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cell_bg_normal));
            }

            String lunarLabel;
            if (day.outsideMonth) {
                viewHolder.dayText.setTextColor(context.getResources().getColor(R.color.cell_text_color_disabled));
                viewHolder.lunarText.setTextColor(context.getResources().getColor(R.color.cell_text_color_disabled));
            } else {
                // The column follows from the index because buildCells starts every row on Monday,
                // so i % 7 is 0 on Mondays.
                if (i % 7 == 5) {
                    // Saturday column
                    viewHolder.dayText.setTextColor(context.getResources().getColor(R.color.vietcal_text_t7_color));
                } else if (i % 7 == 6) {
                    // Sunday column
                    viewHolder.dayText.setTextColor(context.getResources().getColor(R.color.vietcal_text_special_date_color));
                } else {
                    viewHolder.dayText.setTextColor(context.getResources().getColor(R.color.cell_text_color));
                }
                // Lunar days 1 and 15 of any month, and days 1 to 3 of lunar month 1, get the
                // highlight colour.
                if (day.lunarDate.getDay() == 1 ||
                        day.lunarDate.getDay() == 15
                        || (day.lunarDate.getMonth() == 1 && day.lunarDate.getDay() <= 3)
                        ) {
                    viewHolder.lunarText.setTextColor(context.getResources().getColor(R.color.vietcal_text_special_date_color));
                } else {
                    viewHolder.lunarText.setTextColor(context.getResources().getColor(R.color.cell_text_color));
                }
            }

            // The marker shows only on in-month cells of a selectable view. It is then coloured by
            // isHoangDao or isHacDao and hidden when neither holds.
            if( !isSelectable() || day.outsideMonth ) {
                viewHolder.markerText.setVisibility(View.GONE);
            } else {
                viewHolder.markerText.setVisibility(View.VISIBLE);
                if( day.lunarDate.isHoangDao() ) {
                    viewHolder.markerText.setTextColor(context.getResources().getColor(R.color.vietcal_text_special_date_color));
                    viewHolder.markerText.setVisibility(View.VISIBLE);
                } else {
                    if( day.lunarDate.isHacDao() ) {
                        viewHolder.markerText.setTextColor(context.getResources().getColor(android.R.color.black));
                        viewHolder.markerText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.markerText.setVisibility(View.GONE);
                    }
                }
            }

            int lunarDay = day.lunarDate.getDay();
            // The lunar month is added on lunar day 1 and on the grid's first cell: lunar day 1 of
            // month 3 shows "1/3", while day 12 shows "12".
            if (lunarDay == 1 || i == 0)
                lunarLabel =
                        String.valueOf(lunarDay).concat("/").concat(String.valueOf(day.lunarDate.getMonth()));
            else
                lunarLabel = String.valueOf(lunarDay);
            viewHolder.lunarText.setText(lunarLabel);
            return view;
        }
    }

    public interface OnSelectChangedListener {
        public void onSelectChanged(int y, int m, int d);
    }
}
