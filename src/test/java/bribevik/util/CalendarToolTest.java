/*
 * Checks the CalendarTool date arithmetic: French public holidays, day differences with weekends
 * shown or hidden, the count of non-working days inside a span, moving a date onto a working day,
 * and working-day delays. The weekend display mode is a static flag, so it is turned back on after
 * each test.
 */
package bribevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class CalendarToolTest {

	/**
	 * The hour lets tests show when the time of day is ignored and when it is kept.
	 */
	static Date day(int pYear, int pMonth, int pDay, int pHour) {
		return new GregorianCalendar(pYear, pMonth - 1, pDay, pHour, 0).getTime();
	}

	@After
	public void showWeekEnds() {
		CalendarTool.setWeekEndEnable(true);
	}

	@Test
	public void frenchPublicHolidaysFollowEaster() {
		// Easter 2027 is 28 March: Easter Monday, Ascension and Whit Monday follow it.
		assertTrue(CalendarTool.isPublicHolidays(day(2027, 3, 29, 10)));
		assertTrue(CalendarTool.isPublicHolidays(day(2027, 5, 6, 10)));
		assertTrue(CalendarTool.isPublicHolidays(day(2027, 5, 17, 10)));
		assertFalse(CalendarTool.isPublicHolidays(day(2027, 3, 28, 10)));
		// Easter 2026 falls on 5 April, so Easter Monday is 6 April.
		assertTrue(CalendarTool.isPublicHolidays(day(2026, 4, 6, 10)));
		// Times of 23:00 and 00:00 still count as the holiday, so the whole day matches.
		assertTrue(CalendarTool.isPublicHolidays(day(2027, 7, 14, 23)));
		assertTrue(CalendarTool.isPublicHolidays(day(2026, 11, 11, 0)));
		assertFalse(CalendarTool.isPublicHolidays(day(2027, 7, 13, 10)));

		Calendar lCalendar = new GregorianCalendar(2027, Calendar.DECEMBER, 25);
		Date lBefore = lCalendar.getTime();
		assertTrue(CalendarTool.isPublicHolidays(lCalendar));
		// The Calendar overload leaves its argument's time unchanged.
		assertEquals(lBefore, lCalendar.getTime());
	}

	@Test
	public void subCountsDisplayedDaysFromTheReference() {
		Date lWednesday = day(2027, 1, 13, 15);
		Date lMonday = day(2027, 1, 18, 8);
		// Wednesday to Monday is 5 shown days whatever the hours; the sign follows the argument
		// order.
		assertEquals(5, CalendarTool.sub(lMonday, lWednesday));
		assertEquals(-5, CalendarTool.sub(lWednesday, lMonday));
		assertEquals(0, CalendarTool.sub(day(2027, 1, 13, 0), lWednesday));

		CalendarTool.setWeekEndEnable(false);
		// With weekends hidden, only Thursday, Friday and Monday count.
		assertEquals(3, CalendarTool.sub(lMonday, lWednesday));
		assertEquals(-3, CalendarTool.sub(lWednesday, lMonday));
		// Reference a Saturday: the next Monday is the first column.
		assertEquals(0, CalendarTool.sub(lMonday, day(2027, 1, 16, 12)));
		// Holidays on weekdays stay displayed.
		assertEquals(2, CalendarTool.sub(day(2027, 7, 15, 0), day(2027, 7, 13, 0)));
	}

	@Test
	public void subCountsCalendarDaysAcrossDaylightSaving() {
		TimeZone lDefault = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		try {
			// 27 March 2027 00:00 to 29 March 00:00 lasts 47 hours in Paris.
			assertEquals(2, CalendarTool.sub(day(2027, 3, 29, 0), day(2027, 3, 27, 0)));
			// Friday 29 October to Tuesday 2 November 2027 crosses the 25-hour night of 31
			// October. The weekend and the 1 November holiday leave 1 working day.
			assertEquals(1, CalendarTool.subWithoutWeekEndAndPublicHolyDays(day(2027, 11, 2, 0), day(2027, 10, 29, 0)));
		}
		finally {
			TimeZone.setDefault(lDefault);
		}
	}

	@Test
	public void offsetCountsDisplayedNonWorkingDaysInsideTheSpan() {
		Date lThursday = day(2027, 1, 14, 9);
		// From Thursday, 3 days cover Saturday and Sunday, which gives 2; 2 days stop on Friday,
		// which gives 0.
		assertEquals(2, CalendarTool.getOffset(lThursday, 3));
		assertEquals(0, CalendarTool.getOffset(lThursday, 2));
		assertEquals(0, CalendarTool.getOffset(lThursday, 0));
		// 14 July 2027 is a Wednesday holiday inside the span.
		assertEquals(1, CalendarTool.getOffset(day(2027, 7, 13, 9), 2));

		CalendarTool.setWeekEndEnable(false);
		// Hidden weekends no longer count, but the 14 July holiday does.
		assertEquals(0, CalendarTool.getOffset(lThursday, 3));
		assertEquals(1, CalendarTool.getOffset(day(2027, 7, 13, 9), 2));
	}

	@Test
	public void checkDateMovesToTheNearestWorkingDayInTheGivenDirection() {
		Date lTuesday = day(2027, 1, 12, 14);
		// A working day comes back as the same instance.
		assertSame(lTuesday, CalendarTool.checkDate(lTuesday, false));
		// Saturday moved forward lands on Monday, and Sunday moved back on Friday, keeping the
		// hour.
		assertEquals(day(2027, 1, 18, 14), CalendarTool.checkDate(day(2027, 1, 16, 14), true));
		assertEquals(day(2027, 1, 15, 14), CalendarTool.checkDate(day(2027, 1, 17, 14), false));
		// Easter Monday 2027 moved back lands on the Friday before Easter.
		assertEquals(day(2027, 3, 26, 7), CalendarTool.checkDate(day(2027, 3, 29, 7), false));
	}

	@Test
	public void delayCountsWorkingDaysWhateverTheDisplayMode() {
		Date lFriday = day(2027, 1, 15, 10);
		Date lTuesday = day(2027, 1, 19, 10);
		// Friday to Tuesday counts Monday and Tuesday: 2.
		assertEquals(2, CalendarTool.subWithoutWeekEndAndPublicHolyDays(lTuesday, lFriday));
		assertEquals(-2, CalendarTool.subWithoutWeekEndAndPublicHolyDays(lFriday, lTuesday));
		CalendarTool.setWeekEndEnable(false);
		assertEquals(2, CalendarTool.subWithoutWeekEndAndPublicHolyDays(lTuesday, lFriday));
	}
}
