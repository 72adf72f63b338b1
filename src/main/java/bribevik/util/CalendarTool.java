/*
 * Reduces dates to calendar days in the default time zone and decides which days are worked, which
 * are shown as columns, and how many columns lie between dates. A working day is a weekday that is
 * no public holiday. A shown day is any day while the static weekend flag is on, otherwise any
 * weekday, holidays included. The flag is shared by every caller, so switching it changes the
 * results of sub and getOffset for all plannings at once.
 */
package bribevik.util;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Outils de calendrier du planning : jours ouvrés, week-ends affichés ou masqués et jours fériés
 * français. Les jours sont comptés en jours du calendrier, l'heure est ignorée.
 */
public class CalendarTool {

	/** Fixed French public holidays. */
	private static final MonthDay[] FIXED_HOLIDAYS = {
		MonthDay.of(1, 1), MonthDay.of(5, 1), MonthDay.of(5, 8), MonthDay.of(7, 14),
		MonthDay.of(8, 15), MonthDay.of(11, 1), MonthDay.of(11, 11), MonthDay.of(12, 25) };

	/**
	 * Shared display mode: true while Saturdays and Sundays are shown, as Planning starts.
	 */
	private static boolean _weekEndEnabled = true;

	public static boolean isWeekEndEnabled() {
		return _weekEndEnabled;
	}

	/**
	 * Stays in force for every later call until set again; the tests put it back to true after
	 * each run.
	 */
	public static void setWeekEndEnable(boolean pEnabled) {
		_weekEndEnabled = pEnabled;
	}

	public static boolean isPublicHolidays(Date pDate) {
		return _isPublicHoliday(_day(pDate));
	}

	/**
	 * The Calendar given is only read, so callers can keep stepping it.
	 */
	public static boolean isPublicHolidays(Calendar pCalendar) {
		return _isPublicHoliday(_day(pCalendar.getTime()));
	}

	/**
	 * Column of pDate on a planning that starts at pReference: the displayed days from the
	 * reference (counted) up to the date (not counted), negative before the reference. Reference a
	 * Wednesday, the next Monday is column 5 with weekends shown and 3 with them hidden.
	 */
	public static int sub(Date pDate, Date pReference) {
		return _count(pDate, pReference, false);
	}

	/**
	 * Like sub, but only working days count, whatever the display mode: start a Friday, the next
	 * Tuesday gives 2.
	 */
	public static int subWithoutWeekEndAndPublicHolyDays(Date pDate, Date pReference) {
		return _count(pDate, pReference, true);
	}

	/**
	 * How many more columns pDuration working days from pStart cover: the displayed non-working
	 * days inside the span. Thursday and 3 working days give 2 with weekends shown, 0 hidden.
	 */
	public static int getOffset(Date pStart, int pDuration) {
		int lOffset = 0;
		LocalDate lDay = _day(pStart);
		// Weekday holidays inside the span are displayed but not worked, so they add to the offset
		// in both modes. A pDuration of 0 or less gives 0.
		for (int lLeft = pDuration; lLeft > 0; lDay = lDay.plusDays(1)) {
			if (_isWorkingDay(lDay)) {
				lLeft--;
			}
			else if (_isDisplayed(lDay)) {
				lOffset++;
			}
		}
		return lOffset;
	}

	/**
	 * A job starts on a working day: pDate when it is one, else the next (pForward) or the
	 * previous working day, at the same time of day.
	 */
	public static Date checkDate(Date pDate, boolean pForward) {
		if (_isWorkingDay(_day(pDate))) {
			return pDate;
		}
		Calendar lCalendar = Calendar.getInstance(Locale.FRANCE);
		lCalendar.setTime(pDate);
		// A Saturday gives Monday forward and Friday backward; a Saturday before a holiday Monday
		// goes on to Tuesday.
		while (! _isWorkingDay(_day(lCalendar.getTime()))) {
			lCalendar.add(Calendar.DATE, pForward ? 1 : -1);
		}
		return lCalendar.getTime();
	}

	private static int _count(Date pDate, Date pReference, boolean pWorkingOnly) {
		LocalDate lFrom = _day(pReference);
		LocalDate lTo = _day(pDate);
		int lSign = 1;
		// The dates are swapped so the loop always runs forward, and the sign restores the
		// direction. With a Friday reference and the Wednesday before as date, Wednesday and
		// Thursday are counted, giving -2. Equal days give 0.
		if (lTo.isBefore(lFrom)) {
			LocalDate lSwap = lFrom;
			lFrom = lTo;
			lTo = lSwap;
			lSign = -1;
		}
		int lCount = 0;
		for (LocalDate lDay = lFrom; lDay.isBefore(lTo); lDay = lDay.plusDays(1)) {
			if (pWorkingOnly ? _isWorkingDay(lDay) : _isDisplayed(lDay)) {
				lCount++;
			}
		}
		return lSign * lCount;
	}

	/**
	 * The time of day is dropped here, which makes every count in this class a count of whole
	 * days.
	 */
	private static LocalDate _day(Date pDate) {
		Calendar lCalendar = Calendar.getInstance(Locale.FRANCE);
		lCalendar.setTime(pDate);
		return LocalDate.of(lCalendar.get(Calendar.YEAR), lCalendar.get(Calendar.MONTH) + 1, lCalendar.get(Calendar.DATE));
	}

	private static boolean _isWeekEnd(LocalDate pDay) {
		return pDay.getDayOfWeek() == DayOfWeek.SATURDAY || pDay.getDayOfWeek() == DayOfWeek.SUNDAY;
	}

	private static boolean _isDisplayed(LocalDate pDay) {
		return _weekEndEnabled || ! _isWeekEnd(pDay);
	}

	private static boolean _isWorkingDay(LocalDate pDay) {
		return ! _isWeekEnd(pDay) && ! _isPublicHoliday(pDay);
	}

	/**
	 * The year's Easter is computed again on every call that gets past the fixed holidays.
	 */
	private static boolean _isPublicHoliday(LocalDate pDay) {
		MonthDay lMonthDay = MonthDay.from(pDay);
		for (int lI = 0; lI < FIXED_HOLIDAYS.length; lI++) {
			if (FIXED_HOLIDAYS[lI].equals(lMonthDay)) {
				return true;
			}
		}
		// Easter Monday, Ascension and Whit Monday move with Easter.
		LocalDate lEaster = _easter(pDay.getYear());
		// Easter plus 1, 39 and 50 days; Easter Sunday and Whit Sunday fall on Sundays and are
		// already non-working.
		return pDay.equals(lEaster.plusDays(1)) || pDay.equals(lEaster.plusDays(39)) || pDay.equals(lEaster.plusDays(50));
	}

	/**
	 * Gregorian Easter Sunday of the year (anonymous Gregorian computus).
	 */
	private static LocalDate _easter(int pYear) {
		int lA = pYear % 19;
		int lB = pYear / 100;
		int lC = pYear % 100;
		int lD = lB / 4;
		int lE = lB % 4;
		int lF = (lB + 8) / 25;
		int lG = (lB - lF + 1) / 3;
		int lH = (19 * lA + lB - lD - lG + 15) % 30;
		int lI = lC / 4;
		int lK = lC % 4;
		int lL = (32 + 2 * lE + 2 * lI - lH - lK) % 7;
		int lM = (lA + 11 * lH + 22 * lL) / 451;
		int lMonth = (lH + lL - 7 * lM + 114) / 31;
		int lDay = (lH + lL - 7 * lM + 114) % 31 + 1;
		return LocalDate.of(pYear, lMonth, lDay);
	}
}
