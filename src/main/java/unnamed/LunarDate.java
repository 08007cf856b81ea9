package unnamed;

/**
 * A lunar date as LunarConverter.solarToLunar builds it: day, month (1-12), year, leap flag (1 for
 * a leap month) and the julian day of the solar date, with the good (hoàng đạo) and bad (hắc đạo)
 * day flags.
 */
public class LunarDate {
    private int day;
    private int month;
    private int year;
    private int leap;
    private int julianDay;
    private boolean hoangDao;
    /**
     * Set apart from hoangDao; nothing in this class keeps the two flags exclusive.
     */
    private boolean hacDao;

    /**
     * Both day flags start false and change only through their setters.
     */
    public LunarDate(int day, int month, int year, int leap, int julianDay) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.leap = leap;
        this.julianDay = julianDay;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public int getLeap() {
        return leap;
    }

    public int getJulianDay() {
        return julianDay;
    }

    public void setHoangDao(boolean hoangDao) {
        this.hoangDao = hoangDao;
    }

    public boolean isHoangDao() {
        return hoangDao;
    }

    public void setHacDao(boolean hacDao) {
        this.hacDao = hacDao;
    }

    public boolean isHacDao() {
        return hacDao;
    }
}
