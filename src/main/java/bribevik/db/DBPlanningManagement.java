/*
 * Keeps one shared JDBC connection, opened on demand from the database.properties resource, and
 * stores a job's start and end dates in its row. updateStartEndDate gets the end from calcEndDate,
 * which steps over weekends and the public holidays of CalendarTool. It writes both dates, then
 * copies them onto the Job whatever the outcome of the write.
 */
package bribevik.db;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;

import bribevik.gui.model.impl.Job;
import bribevik.util.CalendarTool;

/**
 * Accès à la base MariaDB du planning, une seule instance partagée. Les paramètres de connexion
 * viennent de /bribevik/resources/database.properties.
 */
public class DBPlanningManagement {

	/**
	 * Created when the class loads; getInstance and getDBInstance both return this one object.
	 */
	private static final DBPlanningManagement _instance = new DBPlanningManagement();
	private Connection _connection = null;

	private DBPlanningManagement() {
	}

	public static DBPlanningManagement getInstance() {
		return _instance;
	}

	public static DBPlanningManagement getDBInstance() {
		return _instance;
	}

	/**
	 * Opened on first use, and again once closed.
	 */
	public synchronized Connection getConnection() throws SQLException {
		// A closed connection is replaced by a new one built from the same resource's url, user
		// and password keys.
		if (_connection == null || _connection.isClosed()) {
			Properties lProperties = new Properties();
			try (InputStream lFile = DBPlanningManagement.class.getResourceAsStream("/bribevik/resources/database.properties")) {
				lProperties.load(lFile);
			}
			catch (IOException lException) {
				throw new SQLException("database.properties cannot be read", lException);
			}
			_connection = DriverManager.getConnection(lProperties.getProperty("url"), lProperties.getProperty("user"), lProperties.getProperty("password"));
		}
		return _connection;
	}

	/**
	 * End of a job starting on pStart and lasting pDays working days: the day after its last
	 * working day, at midnight. Thursday and 3 days give the Tuesday.
	 */
	public java.sql.Date calcEndDate(java.sql.Date pStart, int pDays) {
		Calendar lCalendar = Calendar.getInstance(Locale.FRANCE);
		lCalendar.setTime(pStart);
		lCalendar.set(Calendar.HOUR_OF_DAY, 0);
		lCalendar.set(Calendar.MINUTE, 0);
		lCalendar.set(Calendar.SECOND, 0);
		lCalendar.set(Calendar.MILLISECOND, 0);
		// The calendar moves one day after every day examined, the last working day included,
		// which is why the end is the following day. Thursday and 3: Thursday and Friday count,
		// the weekend is skipped, Monday ends the count and the step gives Tuesday. A pDays of 0
		// or less returns the start at midnight.
		for (int lLeft = pDays; lLeft > 0; lCalendar.add(Calendar.DATE, 1)) {
			int lDay = lCalendar.get(Calendar.DAY_OF_WEEK);
			if (lDay != Calendar.SATURDAY && lDay != Calendar.SUNDAY && ! CalendarTool.isPublicHolidays(lCalendar)) {
				lLeft--;
			}
		}
		return new java.sql.Date(lCalendar.getTimeInMillis());
	}

	/**
	 * Writes the job's start and computed end dates to its row, then takes them as the job's
	 * initial start and end dates. Called while painting: an error is printed, not thrown.
	 */
	public void updateStartEndDate(Job pJob) {
		java.sql.Date lStart = new java.sql.Date(pJob.getDate().getTime());
		// The confirmed duration, not the displayed one, sets the end.
		java.sql.Date lEnd = calcEndDate(lStart, pJob.getConfirmedDuration());
		try (PreparedStatement lStatement = getConnection().prepareStatement(
				"UPDATE bddc_construction_job SET start_date = ?, end_date = ? WHERE construction_job_id = ?")) {
			lStatement.setDate(1, lStart);
			lStatement.setDate(2, lEnd);
			lStatement.setInt(3, pJob.getDBId());
			lStatement.executeUpdate();
		}
		catch (SQLException lException) {
			lException.printStackTrace();
		}
		// Reached after a failed write too, so the Job takes the new dates even when its row keeps
		// the old ones.
		pJob.setInitialStartDate(pJob.getDate());
		pJob.setEndDate(lEnd);
	}
}
