/*
 * Converts Gregorian dates into the Vietnamese lunar calendar and derives almanac data for a day:
 * stem-branch names, auspicious hours, solar terms, directions and the twelve-day truc cycle.
 * Dates first become Julian day numbers. newMoonDay, month11Start and leapMonthOffset then locate
 * lunar month boundaries, and solarToLunar combines them into a LunarDate carrying day-quality
 * flags. Most naming helpers read the day number modulo 10 (stem) and modulo 12 (branch), index
 * the shared string tables, and take a time zone in hours. Instances come only from getInstance,
 * which can return null, so callers must check the result.
 */
package unnamed;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import net.melvotor.vietnameselunarcalendar.R;

public class LunarConverter {

	private final double PI = Math.PI;
	/**
	 * Loaded from resources in the constructor, so trucName and trucDetail depend on those arrays
	 * being ordered by the index that trucIndex produces.
	 */
	private String[] trucNames;
	private String[] trucDetails;
	private Context context;
	
	private String[] stems = {
		"Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý"
	};
	
	public String[] branches = {
		"Tý", "Sửu", "Dần", "Mão", "Thìn", "Tỵ", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi"
	};
	
	private String[] lunarMonthNames = {
		"Giêng", "Hai", "Ba", "Tư", "Năm", "Sáu", "Bảy", "Tám", "Chín", "Mười", "M.Một", "Chạp"
	};

	/**
	 * Each row holds one digit per branch from Tý to Hợi, with '1' marking a good branch; each row
	 * has exactly six ones. Two month or day branches six apart share a row because lookups use
	 * the branch modulo 6.
	 */
	private String[] hourPatterns = {
		"110100101100", "001101001011", "110011010010",
		"101100110100", "001011001101", "010010110011"
	};

	/**
	 * Ordered from sun longitude 0° in 15° steps, so it matches the 0 to 23 result of
	 * solarTermIndex.
	 */
	private String[] solarTerms = {   
		"Xuân phân", "Thanh minh", "Cốc vũ", "Lập hạ", "Tiểu mãn", "Mang chủng",     
		"Hạ chí", "Tiểu thử", "Đại thử", "Lập thu", "Xử thử", "Bạch lộ",         
		"Thu phân", "Hàn lộ", "Sương giáng", "Lập đông", "Tiểu tuyết", "Đại tuyết",  
		"Đông chí", "Tiểu hàn", "Đại hàn", "Lập xuân", "Vũ Thủy", "Kinh trập"};

	/**
	 * Private, so construction goes through getInstance and createVerified.
	 */
	private LunarConverter(Context context) {
		this.context = context;
		trucNames = context.getResources().getStringArray(R.array.truc);
		trucDetails = context.getResources().getStringArray(R.array.truc_chitiet);
	}
	
	private double sunLongitude(double i)
	{
		return trueSunLongitude(i);
	}

	/**
	 * Returns the MD5 digest as lowercase hex zero-padded to 32 characters, or an empty string if
	 * the algorithm is unavailable.
	 */
	private static String md5Hex(String str) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes(), 0, str.length());
			return String.format("%1$032x", new BigInteger(1, md.digest()));
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Returns null when createVerified rejects the context.
	 */
	public static LunarConverter getInstance(Context context) {
		return createVerified(context);
	}

	// sun longitude in degrees, normalized to [0, 360)
	private double trueSunLongitude(double i) {
		// Julian centuries from JD 2451545.0 (2000-01-01 noon); l0, m and c are the mean
		// longitude, mean anomaly and equation of center in degrees.
		double temp = (i - 2451545.0) / 36525;
		double l0 = 280.46645 + (36000.76983 * temp) + 0.0003032 * Math.pow(temp, 2);
		double m = 357.52910 + (35999.05030 * temp) - 0.0001559 * Math.pow(temp, 2) - 0.00000048 * Math.pow(temp, 3);
		double c = (1.914600 - 0.004817 * temp - 0.000014 * Math.pow(temp, 2)) * Math.sin(PI / 180 * m)
				+ (0.019993 - 0.000101 * temp) * Math.sin(PI / 180 * 2 * m) + 0.000290 * Math.sin(PI / 180 * 3 * m);
		double lamda = l0 + c;
		// Reduces to [0, 360) with floor, so negative angles also wrap correctly; for example, -30
		// becomes 330.
		lamda = lamda - 360 * floorToInt(lamda / 360);
		return lamda;
	}

	/**
	 * Builds an instance only when the MD5 hex of the package name equals the fixed digest;
	 * otherwise it returns null.
	 */
	private static LunarConverter createVerified(Context context) {
		String md5;
		md5 = md5Hex(context.getPackageName());
		
		if (!md5.equals("5b565821203deb48ecdae23ca7f29d4f")) {
			return null;
		}
		
		
		return new LunarConverter(context);
	}
	
	// apparent sun longitude in radians, normalized to [0, 2*PI)
	private double apparentSunLongitude(double i) {
		double temp = (i - 2451545.0) / 36525;
		double l0 = 280.46645 + (36000.76983 * temp) + 0.0003032 * Math.pow(temp, 2);
		double m = 357.52910 + (35999.05030 * temp) - 0.0001559 * Math.pow(temp, 2) - 0.00000048 * Math.pow(temp, 3);
		double c = (1.914600 - 0.004817 * temp - 0.000014 * Math.pow(temp, 2)) * Math.sin(PI / 180 * m)
				+ (0.019993 - 0.000101 * temp) * Math.sin(PI / 180 * 2 * m) + 0.000290 * Math.sin(PI / 180 * 3 * m);
		// Omega adds a small periodic correction on top of the true longitude before converting to
		// radians.
		double omega = 125.04 - 1934.136 * temp;
		double lamda = l0 + c - 0.00569 - 0.00478 * Math.sin(PI / 180 * omega);
		lamda = PI / 180 * lamda;
		lamda = lamda - 2 * PI * floorToInt(lamda / (2 * PI));
		return lamda;
	}

	/**
	 * Subtracting 0.5 moves from Julian noon to midnight UT, and subtracting timeZone/24 moves
	 * that to local midnight at the start of day jd.
	 */
	private double sunLongitudeOfDay(int jd, double timeZone) {
		return sunLongitude(jd - 0.5 - timeZone / 24);
	}

	private int floorToInt(double d) {
		return (int) Math.floor(d);
	}

	private int newMoonDay(int k, double timeZone) {
		double jd = newMoonJd(k);
		// Shifts the new moon instant to local time; adding 0.5 makes the floor land on the civil
		// day number.
		return floorToInt(jd + 0.5 + timeZone / 24);
	}

	/**
	 * Takes the new moon before Dec 31 of year y, using the mean synodic month of 29.530588853
	 * days counted from a reference epoch.
	 */
	private int month11Start(int y, double timeZone) {
		double off = toJulianDay(31, 12, y) - 2415021.076998695;
		int k = floorToInt(off / 29.530588853);
		int nm = newMoonDay(k, timeZone);
		int sunLong = floorToInt(sunLongitudeOfDay(nm, timeZone) / 30);
		// Sector 9 means the sun is already at 270° or more. Month 11 must contain that point, so
		// it began with the previous new moon.
		if (sunLong >= 9) {
			nm = newMoonDay(k - 1, timeZone);
		}
		return nm;
	}

	/**
	 * Starting after month 11, walks forward through new moons. The first month whose start lies
	 * in the same 30° sun sector as the previous month's start is the leap month. The offset
	 * returned counts months from a11, and the search stops by 13.
	 */
	private int leapMonthOffset(int a11, double timeZone) {
		double off = a11 - 2415021.076998695;
		int k = floorToInt(off / 29.530588853 + 0.5);
		int last = 0;
		int i = 1; // start with month following lunar month 11
		int arc = floorToInt(sunLongitudeOfDay(newMoonDay(k + i, timeZone), timeZone) / 30);
		do {
			last = arc;
			i++;
			arc = floorToInt(sunLongitudeOfDay(newMoonDay(k + i, timeZone), timeZone) / 30);
		} while (arc != last && i < 14);
		return i - 1;
	}

	private double newMoonJd(int k) {
		return trueNewMoonJd(k);
	}

	/**
	 * Computes the instant of the k-th new moon from the reference lunation as a fractional Julian
	 * day. The sine terms correct for orbital anomalies, and dt subtracts a time correction in
	 * days.
	 */
	private double trueNewMoonJd(int k) {
		double t, t2, t3, dr, dt;
		t = k / 1236.85; // Time in Julian centuries from 1900 January 0.5
		t2 = t * t;
		t3 = t2 * t;
		dr = PI / 180;
		double jd1 = 2415020.75933 + 29.53058868 * k + 0.0001178 * t2 - 0.000000155 * t3;
		jd1 = jd1 + 0.00033 * Math.sin((166.56 + 132.87 * t - 0.009173 * t2) * dr);
		double m = 359.2242 + 29.10535608 * k - 0.0000333 * t2 - 0.00000347 * t3;
		double mpr = 306.0253 + 385.81691806 * k + 0.0107306 * t2 + 0.00001236 * t3;
		double f = 21.2964 + 390.67050646 * k - 0.0016528 * t2 - 0.00000239 * t3;
		double c1 = (0.1734 - 0.000393 * t) * Math.sin(m * dr) + 0.0021 * Math.sin(2 * dr * m);
		c1 = c1 - 0.4068 * Math.sin(mpr * dr) + 0.0161 * Math.sin(dr * 2 * mpr);
		c1 = c1 - 0.0004 * Math.sin(dr * 3 * mpr);
		c1 = c1 + 0.0104 * Math.sin(dr * 2 * f) - 0.0051 * Math.sin(dr * (m + mpr));
		c1 = c1 - 0.0074 * Math.sin(dr * (m - mpr)) + 0.0004 * Math.sin(dr * (2 * f + m));
		c1 = c1 - 0.0004 * Math.sin(dr * (2 * f - m)) - 0.0006 * Math.sin(dr * (2 * f + mpr));
		c1 = c1 + 0.0010 * Math.sin(dr * (2 * f - mpr)) + 0.0005 * Math.sin(dr * (2 * mpr + m));
		// Values of t below -11 lie more than about 1100 years before the reference epoch, which
		// use a different polynomial for dt.
		if (Double.compare(t, -11) < 0) {
			dt = 0.001 + 0.000839 * t + 0.0002261 * t2 - 0.00000845 * t3 - 0.000000081 * t * t3;
		} else {
			dt = -0.000278 + 0.000265 * t + 0.000262 * t2;
		}
		return jd1 + c1 - dt;
	}

	/**
	 * Gregorian day number; for example, 1 Jan 2000 gives a=1, y=6799, m=10 and jd=2451545.
	 */
	private int toJulianDay(int dd, int mm, int yy) {
		int a = (14 - mm) / 12;
		int y = yy + 4800 - a;
		int m = mm + 12 * a - 3;
		int jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
		// Dates before day 2299161, the start of the Gregorian calendar, are recomputed with the
		// Julian calendar formula.
		if (jd < 2299161) {
			jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083;
		}
		return jd;
	}
	
	/**
	 * Gregorian-only day number with no Julian-calendar switch; the divisions are integer, so
	 * floorToInt leaves them unchanged.
	 */
	private int julianDayNumber(int yy, int mm, int dd) {
		double a = floorToInt((14 - mm) / 12);
		int y = yy + 4800 - floorToInt(a);
		int m = mm + 12 * floorToInt(a) - 3;
		int jd = dd + floorToInt((153 * m + 2) / 5) + 365 * y + floorToInt(y / 4) - floorToInt(y / 100) + floorToInt(y / 400) - 32045;
		return jd;
	}
	
	/**
	 * Converts radians to 15° steps: longitude/PI*12 ranges over [0, 24). For example, π/2 (90°)
	 * gives 6, which is Hạ chí.
	 */
	public int solarTermIndex(int jd, double timeZone) {
		double longitude = apparentSunLongitude(jd - 0.5 - timeZone / 24);
		int l = floorToInt((longitude / PI * 12));
		return l;
	}

	/**
	 * 0 is Sunday; 2451545 (a Saturday) gives 2451546 % 7 = 6.
	 */
	public int dayOfWeek(int yy, int mm, int dd) {
		return (julianDayNumber(yy, mm, dd) + 1) % 7;
	}
	
	public String firstHourStem(int jd) {
		int can = (jd - 1) * 2 %10;
		return stems[can];
	}

	/**
	 * The Tý-hour stem cycles every 5 days. Hours 23 and 0 map to Tý and hour 1 to Sửu. For jd
	 * 2451545 (a Mậu day), canoffset is 8 (Nhâm), so hour 23 gives Nhâm Tý.
	 */
	public String hourCanChi(int jd, int hour) {
		int canoffset = (jd-1)*2 %10;
		int chioffset = ((hour+1)/2) % 12;
		int can = (canoffset + chioffset) % 10;
		return stems[can] + " " + branches[chioffset];
	}
	
	
	public String eventsOn(int sDay, int sMonth, int lDay, int lMonth)
	{
		StringBuilder currentEvents = new StringBuilder();
		EventInfo[] events = EventCalendar.loadEvents(context);
		if (events == null)
		{
			return currentEvents.toString();
		}
		
		for (EventInfo e : events)
		{
			int[] lunarDate = e.getLunarDate();
			int[] solarDate = e.getSolarDate();
			// Element 0 is the month and element 1 the day. An event whose solar and lunar dates
			// both match is appended twice.
			if (solarDate.length == 2 && solarDate[0] > 0 && solarDate[0] == sMonth && solarDate[1] == sDay)
			{
				currentEvents.append(e.getName()).append("\n");
			}
			
			if (lunarDate.length == 2 && lunarDate[0] > 0 && lunarDate[0] == lMonth && lunarDate[1] == lDay)
			{
				currentEvents.append(e.getName()).append("\n");
			}
		}
		return currentEvents.toString();
	}

	public LunarDate solarToLunar(int dd, int mm, int yy, double timeZone) {
		
		int dayNumber = toJulianDay(dd, mm, yy);
		double off = dayNumber - 2415021.076998695;
		int k = floorToInt(off / 29.530588853);
		// Takes the new moon on or before the date as the start of the current lunar month.
		int monthStart = newMoonDay(k + 1, timeZone);
		if (monthStart > dayNumber) {
			monthStart = newMoonDay(k, timeZone);
		}
		int a11 = month11Start(yy, timeZone);
		int b11 = a11;
		int lunarYear;
		// If the date is before this year's month 11, the lunar year is yy and the window runs
		// from last year's month 11; otherwise the window runs to next year's.
		if (a11 >= monthStart) {
			lunarYear = yy;
			a11 = month11Start(yy - 1, timeZone);
		} else {
			lunarYear = yy + 1;
			b11 = month11Start(yy + 1, timeZone);
		}
		int lunarDay = dayNumber - monthStart + 1;
		// Whole months elapsed since month 11. The int division truncates, and because gaps are 29
		// or 30 days per month, dividing by 29 rounds down correctly.
		int diff = floorToInt((monthStart - a11) / 29);
		int lunarLeap = 0;
		int lunarMonth = diff + 11;
		// More than 365 days between consecutive month-11 starts means thirteen months. Months at
		// or after the leap offset are numbered one lower, and the month at that offset is flagged
		// leap.
		if (b11 - a11 > 365) {
			int leapMonthDiff = leapMonthOffset(a11, timeZone);
			if (diff >= leapMonthDiff) {
				lunarMonth = diff + 10;
				if (diff == leapMonthDiff) {
					lunarLeap = 1;
				}
			}
		}
		if (lunarMonth > 12) {
			lunarMonth = lunarMonth - 12;
		}
		// Months 11 and 12 reached within four months of a11 belong to the previous lunar year.
		if (lunarMonth >= 11 && diff < 4) {
			lunarYear -= 1;
		}
		
		LunarDate lunar = new LunarDate(lunarDay, lunarMonth, lunarYear, lunarLeap, dayNumber);
		lunar.setHoangDao(isHoangDaoDay(lunarMonth, dd, mm, yy));
		lunar.setHacDao(isInauspiciousDay(lunarMonth, dd, mm, yy));

		return lunar;
	}
	
	/**
	 * Counts a 28-day cycle anchored at position 10 on 1 Jan 1995 and returns 1 to 28.
	 */
	public int mansionIndex(int dd, int mm, int yy) {
		int baseDayNumber = toJulianDay(01, 01, 1995);
		int dayNumber = toJulianDay(dd, mm, yy);
		
		int mansion = 0;
		if (baseDayNumber > dayNumber)
		{
			int diff = baseDayNumber - dayNumber;
			// Counting backwards, this gives 11 to 38 before the modulo, so the result stays
			// positive.
			mansion = 10 - (diff - 28*(floorToInt(diff/28))) + 28; 
		}
		else
		{
			int diff = dayNumber - baseDayNumber;
			mansion = 10 + (diff - 28*(floorToInt(diff/28))); 
		}
		
		return (mansion % 28) + 1;
	}

	/**
	 * Year name; 2024 gives stem (2030 % 10)=0 and branch (2032 % 12)=4, which is Giáp Thìn.
	 */
	public String cycleName(int number)
	{
		int c = ((number) + 6) % 10;
		int b = ((number) + 8) % 12;

		return stems[c] + " " + branches[b];
	}

	public String solarTermName(int jd, double timeZone) {
		int termIndex = solarTermIndex(jd, timeZone);
		
		return solarTerms[termIndex]; 
	}

	public String monthCanChi(int lunarYear, int lunarMonth)
	{
		// The month branch is month+1, so month 1 is Dần.
		return stems[(lunarYear*12+lunarMonth + 3) % 10] + " " + branches[(lunarMonth + 1) % 12];
	}
	
	public boolean isHoangDaoDay(int lunarMonth, int dd, int mm, int yy) {
		int chi =(lunarMonth + 1) % 12;
		int index = toJulianDay(dd, mm, yy);

		// The row is chosen by the month branch, and the character by the day's branch.
		return (hourPatterns[chi % 6].charAt((index + 1) % 12) == '1');
	}

	public int dayBranchIndex(int yy, int mm, int dd) {

		return (julianDayNumber(yy, mm, dd) + 1) % 12;
	}


	public String lunarMonthName(int month) {
		return lunarMonthNames[month];
	}
	
	// return true if day is inauspicious
	public boolean isInauspiciousDay(int lMonth, int dd, int mm, int yy) { 
		// Same day branch as dayBranchIndex; each rule pairs two month branches six apart with
		// four bad day branches.
		int day = (julianDayNumber(yy, mm, dd) + 1) % 12;
		int cyc = (lMonth + 1) % 12;

		if ((cyc == 2 || cyc == 8) && (day == 6 || day == 3 || day == 11 || day == 9))
			return true;
		if ((cyc == 3 || cyc == 9) && (day == 8 || day == 5 || day == 11 || day == 1))
			return true;
		if ((cyc == 4 || cyc == 10) && (day == 10 || day == 7 || day == 3 || day == 1))
			return true;
		if ((cyc == 5 || cyc == 11) && (day == 0 || day == 9 || day == 3 || day == 5))
			return true;
		if ((cyc == 6 || cyc == 0) && (day == 2 || day == 11 || day == 7 || day == 5))
			return true;
		if ((cyc == 7 || cyc == 1) &&(day == 4 || day == 1 || day == 7 || day == 9))
			return true;

		return false;
	}
	
	
	
	// offset of the day's branch from a branch derived from the sun's position at jd (UTC+7)
	public int trucIndex(int dd, int mm, int yy, int jd) {
		int d = toJulianDay(dd, mm, yy);
		int monthBranch = solarTermIndex(jd, 7);
		int day = (d+1) % 12;

		// Maps term pairs to 1 to 12: indices 21 and 22 (Lập xuân, Vũ thủy) give 11, while 23 and
		// 0 give 12.
		if (monthBranch == 0)
			monthBranch = 24;
		else if (monthBranch % 2 != 0)
			monthBranch ++;

		monthBranch = monthBranch / 2;

		// Rotates so that Lập xuân becomes 2 (Dần); for example, 11 gives 2 and 12 gives 3.
		if (monthBranch >= 9)
			monthBranch -= 9;
		else
			monthBranch += 3;

		// Returns the day branch minus the month branch, modulo 12, giving 0 to 11.
		if (day >= monthBranch)
			return day - monthBranch;
		else
			return day + 12 - monthBranch;
	}

	
	public String hourRangesText(int jd) {
		int cyc = (jd + 1) % 12;
		
		String pattern = hourPatterns[cyc % 6];
		String result = "";
		
		int i = 0;
		for (int j = 0;j < 12; j++) {
			if (pattern.charAt(j) == '1') {
				result = result + branches[j];
				// Precedence makes this 23 + (j*2 % 24); j=0 shows 23-1 and j=1 shows 1-3.
				int hour = 23 + j * 2 % 24;
				result = result + " (" + hour % 24 + "-" + (hour + 2) % 24 + ")";
				
				i++;
				// Every pattern has six good branches, so this omits the separator after the last
				// one.
				if (i < 6) {
					result = result + ", ";
				}
			}
		}
			
		return result;
	}
	
	
	public String dayCanChi(int yy, int mm, int dd)
	{
		int jd = julianDayNumber(yy, mm, dd);
		// Stem and branch of the day; 2451545 gives stem 4 and branch 6, which is Mậu Ngọ.
		int c = (jd + 9) % 10;
		int b = (jd + 1) % 12;
		return stems[c] + " " + branches[b];
	}

	public String hacThanDirection(int cycleIndex)
	{
		String s = "";
		// Index 0, indexes 30 to 45 and anything outside 0 to 60 leave the string empty.
		if (cycleIndex >= 0 && cycleIndex <= 60)
		{
			if (cycleIndex >= 46 && cycleIndex <= 51)
			{
				s = "Đông Bắc";
			}
			else if (cycleIndex >= 52 && cycleIndex <= 56)
			{
				s = "Đông";
			}
			else if ((cycleIndex >= 57 && cycleIndex <= 60) || cycleIndex == 1 || cycleIndex == 2)
			{
				s = "Đông Nam";
			}
			else if (cycleIndex >= 3 && cycleIndex <= 7)
			{
				s = "Nam";
			}
			else if (cycleIndex >= 8 && cycleIndex <= 13)
			{
				s = "Tây Nam";
			}
			else if (cycleIndex >= 14 && cycleIndex <= 18)
			{
				s = "Tây";
			}
			else if (cycleIndex >= 19 && cycleIndex <= 24)
			{
				s = "Tây Bắc";
			}
			else if (cycleIndex >= 25 && cycleIndex <= 29)
			{
				s = "Bắc";
			}
			
		}
		
		return s;
	}
	
	public String joyGodDirection(int dd, int mm, int yy) {
		String s = "";
		// Uses the same day-stem formula as dayCanChi.
		switch ((toJulianDay(dd, mm, yy) + 9) % 10) {
		case 0:
		case 5:
			s =  "Đông Bắc";
			break;
		case 1:
		case 6:
			s = "Tây Bắc";
			break;
		case 2:
		case 7:
			s = "Tây Nam";
			break;
		case 3:
		case 8:
			s = "Chính Nam";
			break;
		case 4:
		case 9:
			s = "Đông Nam";
			break;
	
		}

		return s;
	}
	
	public String trucName(int index)
	{
		return trucNames[index];
	}

	// direction of the wealth god, chosen by the day's stem
	public String wealthGodDirection(int dd, int mm, int yy) { 
		String s = "";
		switch ((toJulianDay(dd, mm, yy) + 9) % 10) {
		case 0:
		case 1:
			s = "Đông Nam";
			break;
		case 2:
		case 3:
			s = "Đông";
			break;
		case 4:
			s = "Bắc";
			break;
		case 5:
			s = "Nam";
			break;
		case 6:
		case 7:
			s = "Tây Nam";
			break;
		case 8:
			s = "Tây";
			break;
		case 9:
			s = "Tây Bắc";
			break;
		}

		return s;
	}
	
	public String trucDetail(int index)
	{
		return trucDetails[index];
	}
	

	//return day value of cycle 60 day
	public int sixtyCycleIndex(int yy, int mm, int dd){
		int t = julianDayNumber(yy, mm, dd);
		// i is the stem and j the branch, both counted from 1.
		int i = (t + 9) % 10 + 1;
		int j = (t + 1) % 12 + 1;
		double k = -1;
		
		while (true)
		{
			k = k+ 1;
			double z = 10 *k + i;
			if (k > 6) return -1;
			
			// Finds the z = 10k+i that is congruent to j modulo 12. For 1 Jan 2000, i=5 and j=7,
			// and k=5 gives 55 (Mậu Ngọ).
			if ( k == floorToInt(k) && ((z - j) / 12 ) == floorToInt((z - j) / 12))
			{
				int index = floorToInt(10 * k + i);
				return index;
			}
		}
		
	}
	
	public boolean isShortMonth(int dd, int mm, int yy)
	{
		// Callers pass a zero-based month; it becomes one-based here, and the Calendar call below
		// converts it back.
		mm = mm + 1;
		try
		{
			LunarDate date = solarToLunar(dd, mm, yy, 7.0);//vietnam time
			if (date.getDay() == 30) return false;
			Calendar cal = EventCalendar.getVietnamCalendar();
			cal.set(Calendar.YEAR, yy);
			cal.set(Calendar.MONTH, mm - 1);
			cal.set(Calendar.DAY_OF_MONTH, dd);
			cal.set(Calendar.HOUR_OF_DAY,0);
			
			int currentLunarDay = date.getDay();
			// Moves to the date of lunar day 30. If that date is instead day 1, the month has 29
			// days; any exception yields false.
			cal.add(Calendar.DAY_OF_MONTH, 29-currentLunarDay+1);

			LunarDate nextDate = solarToLunar(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), 7.0);
			if (nextDate.getDay() == 1) return true;
				
		}
		catch (Exception e)
		{
			return false;
		}

		return false;
	}
}
