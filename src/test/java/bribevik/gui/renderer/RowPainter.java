/*
 * Paints a single job into an offscreen image so tests can check pixel colours. paint builds a
 * one-job model, lays it out in a 450 × 50 row and paints it. at and bar then read pixels relative
 * to the job's left edge, just past the 50 px name column.
 */
package bribevik.gui.renderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.GregorianCalendar;

import bribevik.gui.CellRow;
import bribevik.gui.model.impl.Job;
import bribevik.gui.model.impl.ScheduledJobs;

/**
 * Paints one job in a CellRow with a view: 50 px name, ten 40 px columns, the job in the upper
 * half (25 px) from column 0.
 */
public final class RowPainter {

	static Date day(int pYear, int pMonth, int pDay) {
		// GregorianCalendar months count from 0, so 1 means January; the time is midnight in the
		// default time zone.
		return new GregorianCalendar(pYear, pMonth - 1, pDay).getTime();
	}

	/** A job of pDays days from Monday 11 January 2027, responsible 1. */
	public static Job job(String pName, int pDays) {
		return job(pName, day(2027, 1, 11), pDays);
	}

	static Job job(String pName, Date pStart, int pDays) {
		Job lJob = new Job(pName, "", pStart, pDays, 1);
		// The confirmed duration is set equal to the planned one, so views that compare the two
		// see no drift unless a test changes it.
		lJob.setConfirmedDuration(pDays);
		return lJob;
	}

	static BufferedImage paint(CellRenderer pRenderer, Job pJob) {
		ScheduledJobs lModel = new ScheduledJobs();
		lModel.addCell(pJob);
		// 50 px of name plus 10 columns of 40 px gives the 450 px width set just below.
		CellRow lRow = new CellRow(50, 10);
		lRow.setModel(lModel);
		lRow.setRenderer(pRenderer);
		lRow.setSize(450, 50);
		BufferedImage lImage = new BufferedImage(450, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D lGraphics = lImage.createGraphics();
		lRow.paint(lGraphics);
		lGraphics.dispose();
		return lImage;
	}

	/** Colour pX pixels into the job, on its line pY. */
	static Color at(BufferedImage pImage, int pX, int pY) {
		// Adds the 50 px name column, so pX 0 is the job's first pixel.
		return new Color(pImage.getRGB(50 + pX, pY));
	}

	/** Colour of the job's bar in its third column, away from text and badge. */
	public static Color bar(CellRenderer pRenderer, Job pJob) {
		return at(paint(pRenderer, pJob), 100, 3);
	}
}
