/*
 * Tests HeaderBribevikApplet, whose content pane is a Planning. _open builds the applet from
 * name/value parameters and packs it in a frame. Each test then makes the applet's navigation
 * calls and checks the Planning's package fields and the colours of the day header. close stops
 * and destroys the applet and puts CalendarTool's shared weekend flag back, so a test that hid
 * weekends cannot affect the next.
 */
package bribevik.gui;

import static org.junit.Assert.assertEquals;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

import bribevik.util.CalendarTool;

/**
 * Drives the header applet as its page does: parameters through an AppletStub, init, then the
 * calls of the page's scripts.
 */
public class HeaderBribevikAppletTest {
	/**
	 * Colour of today's header column when today is a working day.
	 */
	private static final Color TODAY = new Color(0x33, 0x33, 0x8f);
	private JFrame _frame;
	private HeaderBribevikApplet _applet;
	private Planning _planning;

	/**
	 * Parameters come as alternating names and values. The stub answers getParameter from them and
	 * gives null for any other name; it has no document base, code base or context.
	 */
	private void _open(String... pParameters) {
		Map<String, String> lParameters = new HashMap<>();
		for (int lI = 0; lI < pParameters.length; lI += 2) {
			lParameters.put(pParameters[lI], pParameters[lI + 1]);
		}
		_applet = new HeaderBribevikApplet();
		_applet.setStub(new AppletStub() {
			public String getParameter(String pName) { return lParameters.get(pName); }
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int pWidth, int pHeight) { }
		});
		_applet.init();
		// The Planning is read only after init and start, and the frame is packed so the header
		// has a size before its pixels are read.
		_applet.start();
		_planning = (Planning)_applet.getContentPane();
		_frame = new JFrame();
		_frame.add(_applet);
		_frame.pack();
	}

	@After
	public void close() {
		_applet.stop();
		_applet.destroy();
		_frame.dispose();
		CalendarTool.setWeekEndEnable(true);
	}

	/** Colour of a column of the day row, away from its number. */
	private Color _day(int pColumn) {
		// x is the first column's width plus 20 pixels per column plus 3, so this assumes 20 pixel
		// columns; y is 3 pixels into the header's third child.
		BufferedImage lImage = (BufferedImage)_planning.getWritableImage();
		Container lHeader = (Container)_planning.getComponent(0);
		int lY = lHeader.getY() + lHeader.getComponent(2).getY() + 3;
		return new Color(lImage.getRGB(_planning._firstColumnWidth + 20 * pColumn + 3, lY));
	}

	private static String _short(int pYear, int pMonth, int pDay) {
		return DateFormat.getDateInstance(DateFormat.SHORT).format(new GregorianCalendar(pYear, pMonth - 1, pDay).getTime());
	}

	@Test
	public void initShowsTheDateHeaderFromToday() {
		_open();
		assertEquals(44, _planning._columnCount);
		Calendar lToday = Calendar.getInstance(Locale.FRANCE);
		int lDay = lToday.get(Calendar.DAY_OF_WEEK);
		// Saturday is light gray, Sunday or a holiday red, and any other day the today colour.
		assertEquals(lDay == Calendar.SATURDAY ? Color.LIGHT_GRAY
			: lDay == Calendar.SUNDAY || CalendarTool.isPublicHolidays(lToday) ? Color.RED : TODAY, _day(0));

		// The reference is a Wednesday and a fixed holiday, so column 0 is red. Saturday on column
		// 3 is light gray, Sunday on 4 red and Monday on 5 white.
		_applet.setReference("14/07/27");
		assertEquals(Color.RED, _day(0));
		assertEquals(Color.WHITE, _day(1));
		assertEquals(Color.LIGHT_GRAY, _day(3));
		assertEquals(Color.RED, _day(4));
		assertEquals(Color.WHITE, _day(5));
		// Partitions mark the next two Mondays, 5 and 12 columns on.
		assertEquals(5, _planning._partitionsPositions[0]);
		assertEquals(12, _planning._partitionsPositions[1]);
		_applet.resize(true);
		assertEquals(60, _planning._columnCount);
	}

	@Test
	public void navigationMovesTheReferenceAndReturnsIt() {
		_open();
		// setReference reads day/month/two-digit year and returns the day in the default short
		// format. nextWeek and previousWeek move 7 days; nextMonth and previousMonth keep the day
		// of month.
		assertEquals(_short(2027, 7, 14), _applet.setReference("14/07/27"));
		assertEquals(_short(2027, 7, 21), _applet.nextWeek());
		assertEquals(_short(2027, 7, 14), _applet.previousWeek());
		assertEquals(_short(2027, 8, 14), _applet.nextMonth());
		assertEquals(_short(2027, 6, 14), _applet.setReference("14/06/27"));
		assertEquals(_short(2027, 5, 14), _applet.previousMonth());
		// Month 4 is May for GregorianCalendar, and this equality needs the reference at midnight.
		assertEquals(new GregorianCalendar(2027, 4, 14).getTime(), _planning.getReference());
		Date lBefore = new Date();
		assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(lBefore), _applet.today());
		// today() moves the reference back to the current day; sub ignores the time, so 0 means
		// the same day.
		assertEquals(0, CalendarTool.sub(_planning.getReference(), lBefore));
	}

	@Test
	public void textThatIsNoDateKeepsTheReference() {
		_open();
		_applet.setReference("14/07/27");
		Date lReference = _planning.getReference();
		assertEquals("", _applet.setReference("next tuesday"));
		assertEquals(lReference, _planning.getReference());
	}

	@Test
	public void weekEndsHiddenThenShown() {
		_open();
		_applet.setReference("14/07/27");
		_applet.hideWeekEnd();
		// Wednesday 14, Thursday, Friday, then Monday 19 on column 3.
		assertEquals(Color.WHITE, _day(3));
		// Five weekdays per week put the second Monday at column 8.
		assertEquals(3, _planning._partitionsPositions[0]);
		assertEquals(8, _planning._partitionsPositions[1]);
		_applet.showWeekEnd();
		assertEquals(Color.LIGHT_GRAY, _day(3));
		assertEquals(5, _planning._partitionsPositions[0]);
	}

	@Test
	public void resizeSwitchesBetweenTheTwoColumnCounts() {
		_open("cell count", "30", "maximized cell count", "50");
		assertEquals(30, _planning._columnCount);
		_applet.resize(true);
		assertEquals(50, _planning._columnCount);
		_applet.resize(false);
		assertEquals(30, _planning._columnCount);
	}
}
