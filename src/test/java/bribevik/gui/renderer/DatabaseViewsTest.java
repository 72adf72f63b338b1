/*
 * Checks the database-backed views and the update mode against rows written straight into the
 * planning tables over the shared connection. Before each test every listed table is emptied; a
 * test then seeds rows with positional INSERTs, paints one job through RowPainter and reads pixel
 * colours back. The static update flag and the Fournitures cell count are reset after each test,
 * because a test that changes them would otherwise carry the change into the ones that follow.
 */
package bribevik.gui.renderer;

import static bribevik.gui.renderer.RowPainter.at;
import static bribevik.gui.renderer.RowPainter.bar;
import static bribevik.gui.renderer.RowPainter.day;
import static bribevik.gui.renderer.RowPainter.job;
import static bribevik.gui.renderer.RowPainter.paint;
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import bribevik.db.DBPlanningManagement;
import bribevik.gui.BribevikApplet;
import bribevik.gui.model.impl.Job;
import bribevik.util.CalendarTool;

/**
 * The views that read MariaDB, and the update mode, on rows seeded in the shipped schema.
 */
public class DatabaseViewsTest {
	/**
	 * Every table a test writes to, so that no row left from an earlier test or from the seeded
	 * schema changes a colour.
	 */
	private static final String[] TABLES = { "bddc_construction_job", "bddc_arp", "bddc_production_references",
		"bddc_productions", "bddc_vignette", "bddc_rsv", "post_it_fourniture_state", "construction_site_note" };
	/**
	 * Taken from the planning database instance before each test and used both to seed rows and to
	 * read them back in _row.
	 */
	private Connection _connection;

	@Before
	public void empty() throws SQLException {
		_connection = DBPlanningManagement.getDBInstance().getConnection();
		for (String lTable : TABLES) {
			_execute("DELETE FROM " + lTable);
		}
	}

	@After
	public void modes() {
		// Both values are static, so a test that turns on update mode or widens the Fournitures
		// view would leak into later tests; three cells is the width the first half of
		// fournitureBlocksFromTheSiteStates expects.
		BribevikApplet.isUpdate = false;
		FournitureRenderer.nbrOfCell(3);
	}

	private void _insert(String pTable, Object... pValues) throws SQLException {
		// One marker per value: three values give "VALUES (?, ?, ?)". At least one value is
		// needed, since repeat with a count of -1 throws IllegalArgumentException.
		_execute("INSERT INTO " + pTable + " VALUES (?" + ", ?".repeat(pValues.length - 1) + ")", pValues);
	}

	private void _execute(String pSQL, Object... pValues) throws SQLException {
		try (PreparedStatement lStatement = _connection.prepareStatement(pSQL)) {
			for (int lI = 0; lI < pValues.length; lI++) {
				// Parameters are 1-based. Any java.util.Date, including a java.sql.Date, is bound
				// as a java.sql.Date, so the DATE columns receive a date rather than a timestamp.
				lStatement.setObject(lI + 1, pValues[lI] instanceof Date ? new java.sql.Date(((Date)pValues[lI]).getTime()) : pValues[lI]);
			}
			lStatement.executeUpdate();
		}
	}

	/**
	 * Now moved by pDays calendar days, keeping the time of day; negative values go into the past.
	 */
	private static Date _fromToday(int pDays) {
		Calendar lCalendar = Calendar.getInstance(Locale.FRANCE);
		lCalendar.add(Calendar.DATE, pDays);
		return lCalendar.getTime();
	}

	/**
	 * The DB id and the site id get the same number, so a view that looks rows up by either key
	 * finds the rows seeded under that number.
	 */
	private static Job _job(int pDBId, int pDays) {
		Job lJob = job("A", pDays);
		lJob.setDBId(pDBId);
		lJob.setConstructionSiteId(pDBId);
		return lJob;
	}

	@Test
	public void saisieFocFollowsTheParentsUpToTheRootJob() throws SQLException {
		// Parents run 5 to 4 to 3, and 3 names itself, which ends the walk; only root 3 gets a
		// production reference.
		_insert("bddc_arp", 5, 4);
		_insert("bddc_arp", 4, 3);
		_insert("bddc_arp", 3, 3);
		_insert("bddc_production_references", 3);
		assertEquals(Color.GREEN, bar(new SaisieFocRenderer(), _job(5, 3)));
		_execute("DELETE FROM bddc_production_references");
		// With the root's reference gone the bar of job 5 turns red, so the lookup reads the root
		// and not job 5 itself.
		assertEquals(Color.RED, bar(new SaisieFocRenderer(), _job(5, 3)));
	}

	@Test
	public void vignetteSpecifiqueColoursFromTheSiteVignette() throws SQLException {
		_insert("bddc_vignette", 2, 0);
		_insert("bddc_vignette", 3, 0);
		_insert("bddc_rsv", 2, 7, "orange");
		_insert("bddc_rsv", 3, 7, "green");
		// Vignettes 2 and 3 have a state for site 7. Vignette 4 has none, and its bar falls back
		// to pure red.
		assertEquals(new Color(255, 165, 0), bar(new VignetteSpecifiqueRenderer(2), _job(7, 3)));
		assertEquals(new Color(154, 205, 50), bar(new VignetteSpecifiqueRenderer(3), _job(7, 3)));
		assertEquals(new Color(255, 0, 0), bar(new VignetteSpecifiqueRenderer(4), _job(7, 3)));
	}

	@Test
	public void avancementMasterBandFromTheShareOfGreenImportantVignettes() throws SQLException {
		for (int lI = 1; lI <= 4; lI++) {
			// Vignettes 1 to 3 get flag 1 and vignette 4 gets 0. Only vignette 3 is red for site
			// 8, so the share is 2 of 3.
			_insert("bddc_vignette", lI, lI < 4 ? 1 : 0);
			_insert("bddc_rsv", lI, 8, lI == 3 ? "red" : "green");
		}
		// 2 of the 3 important vignettes are green: 66 %.
		assertEquals(new Color(154, 205, 50), bar(new AvancementMasterRenderer(), _job(8, 3)));
		// Site 9 has no vignette rows at all and gives red.
		assertEquals(new Color(255, 0, 0), bar(new AvancementMasterRenderer(), _job(9, 3)));
	}

	@Test
	public void syntheseProductionColoursEachDayFromItsRow() throws SQLException {
		_insert("bddc_productions", 9, day(2027, 1, 11), 1, "0000000");
		_insert("bddc_productions", 9, day(2027, 1, 12), 5, "0000000");
		_insert("bddc_productions", 9, day(2027, 1, 13), 3, "0000000");
		BufferedImage lImage = paint(new SyntheseProductionRenderer(), _job(9, 3));
		assertEquals(new Color(0, 128, 0), at(lImage, 10, 22));
		assertEquals(new Color(255, 0, 0), at(lImage, 30, 22));
		assertEquals(new Color(102, 205, 170), at(lImage, 50, 22));
		assertEquals(Color.GRAY, at(lImage, 70, 22));
	}

	@Test
	public void saisieProductionColoursDaysNotEnteredByDate() throws SQLException {
		// The last working day before today, as the view finds it with weekends shown.
		Calendar lLast = Calendar.getInstance(Locale.FRANCE);
		lLast.add(Calendar.DATE, -1);
		// Block 0 is four days ago, so yesterday is block 3. Each holiday stepped over moves the
		// last working day one block to the left: if yesterday is a holiday, the red sample is
		// taken at 2 * 20 + 10 = 50.
		int lLastBlock = 3;
		while (CalendarTool.isPublicHolidays(lLast)) {
			lLast.add(Calendar.DATE, -1);
			lLastBlock--;
		}
		Job lJob = job("A", _fromToday(-4), 5);
		lJob.setDBId(10);
		_insert("bddc_productions", 10, _fromToday(-3), 1, "0000001");
		_insert("bddc_productions", 10, _fromToday(-2), 1, "0000000");
		BufferedImage lImage = paint(new SaisieProductionRenderer(), lJob);
		assertEquals(Color.ORANGE, at(lImage, 10, 22));
		assertEquals(Color.GREEN, at(lImage, 30, 22));
		assertEquals(Color.RED, at(lImage, lLastBlock * 20 + 10, 22));
		// Block 4 is today, at x = 90.
		assertEquals(Color.GRAY, at(lImage, 90, 22));
	}

	@Test
	public void fournitureBlocksFromTheSiteStates() throws SQLException {
		_insert("post_it_fourniture_state", 11, "OK", "WARNING", "URGENT", "ENCOURS", "AFINIR");
		BufferedImage lImage = paint(new FournitureRenderer(), _job(11, 3));
		// With three cells, the blocks at 10, 30 and 50 show the first three states, and x = 70
		// lies past them.
		assertEquals(new Color(0x80, 0xFF, 0x80), at(lImage, 10, 22));
		assertEquals(new Color(0xFF, 0xA5, 0x00), at(lImage, 30, 22));
		assertEquals(new Color(0xFF, 0x00, 0x00), at(lImage, 50, 22));
		assertEquals(new Color(0xbb, 0xe0, 0xe3), at(lImage, 70, 22));
		FournitureRenderer.nbrOfCell(5);
		lImage = paint(new FournitureRenderer(), _job(11, 3));
		// Five cells bring in the fourth and fifth states.
		assertEquals(new Color(0xFF, 0xFF, 0x80), at(lImage, 70, 22));
		assertEquals(new Color(0x00, 0x67, 0x00), at(lImage, 90, 22));
		// Site 12 has no state row and reads gray.
		assertEquals(Color.GRAY, at(paint(new FournitureRenderer(), _job(12, 3)), 10, 22));
	}

	@Test
	public void confidencePostItCircleFromTheLastMasterModifNote() throws SQLException {
		Job lJob = job("A", _fromToday(7), 3);
		lJob.setConstructionSiteId(12);
		// The job starts in seven days and its site has no note yet, which gives a red circle.
		assertEquals(Color.RED, at(paint(new ConfidencePostItRenderer(), lJob), 5, 13));
		_insert("construction_site_note", 12, "MASTER_MODIF", _fromToday(-15));
		assertEquals(Color.ORANGE, at(paint(new ConfidencePostItRenderer(), lJob), 5, 13));
		// The latest of its notes counts.
		_insert("construction_site_note", 12, "MASTER_MODIF", _fromToday(-3));
		assertEquals(Color.GREEN, at(paint(new ConfidencePostItRenderer(), lJob), 5, 13));
		// A job already started gets no circle.
		Job lStarted = job("A", _fromToday(-1), 3);
		lStarted.setConstructionSiteId(12);
		assertEquals(Color.GRAY, at(paint(new ConfidencePostItRenderer(), lStarted), 5, 13));
	}

	private String _row(int pDBId) throws SQLException {
		try (PreparedStatement lStatement = _connection.prepareStatement(
				"SELECT start_date, end_date FROM bddc_construction_job WHERE construction_job_id = ?")) {
			lStatement.setInt(1, pDBId);
			ResultSet lResult = lStatement.executeQuery();
			// The row must exist, since the result of next() is not checked. getString renders
			// DATE columns as yyyy-MM-dd, the form the asserts compare against.
			lResult.next();
			return lResult.getString(1) + " " + lResult.getString(2);
		}
	}

	@Test
	public void calcEndDateIsTheDayAfterTheLastWorkingDay() {
		DBPlanningManagement lManagement = DBPlanningManagement.getInstance();
		// Thursday 14 January at 09:00. The expected values are midnight dates, so the time of day
		// is dropped from the result.
		java.sql.Date lThursday = new java.sql.Date(day(2027, 1, 14).getTime() + 9 * 3600000L);
		// Three days are Thursday, Friday and Monday, so the end is the day after, Tuesday 19. One
		// day ends on Friday 15.
		assertEquals(day(2027, 1, 19), lManagement.calcEndDate(lThursday, 3));
		assertEquals(day(2027, 1, 15), lManagement.calcEndDate(lThursday, 1));
		// 14 July 2027 is a holiday.
		assertEquals(day(2027, 7, 16), lManagement.calcEndDate(new java.sql.Date(day(2027, 7, 13).getTime()), 2));
	}

	@Test
	public void updateModeWritesCorrectedDatesOnce() throws SQLException {
		BribevikApplet.isUpdate = true;
		_insert("bddc_construction_job", 21, day(2027, 1, 1), day(2027, 1, 2));
		_insert("bddc_construction_job", 22, day(2027, 1, 1), day(2027, 1, 2));
		Job lJob = _job(21, 3);
		lJob.setEndDate(day(2027, 1, 13));
		paint(new ConfidenceRenderer(), lJob);
		// Painting job 21 in update mode writes its start and its corrected end back to the row,
		// and also moves the job's own end from 13 to 14 January.
		assertEquals("2027-01-11 2027-01-14", _row(21));
		assertEquals(day(2027, 1, 14), lJob.getEndDate());

		_execute("UPDATE bddc_construction_job SET end_date = ?", day(2027, 1, 2));
		paint(new ConfidenceRenderer(), lJob);
		// The end forced back to 2 January is not rewritten, so a job whose dates did not change
		// is written only once.
		assertEquals("2027-01-11 2027-01-02", _row(21));
		lJob.translate(3);
		paint(new ConfidenceRenderer(), lJob);
		// After translate(3) the job starts on Thursday 14 January, and its new dates are written:
		// three working days end the day after Monday 18, on Tuesday 19.
		assertEquals("2027-01-14 2027-01-19", _row(21));

		Job lConsistent = _job(22, 3);
		lConsistent.setEndDate(day(2027, 1, 14));
		paint(new ConfidenceRenderer(), lConsistent);
		// A job whose end already matches its span is left as seeded in the database.
		assertEquals("2027-01-01 2027-01-02", _row(22));
	}
}
