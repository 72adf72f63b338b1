/*
 * Checks that JobList keeps its jobs ordered by position whatever the order of add, and keeps them
 * across updateUI. It also checks removal by object or index, and that each entry paints as two
 * text lines on a light gray ground.
 */
package bribevik.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.ListModel;

import org.junit.Test;

import bribevik.gui.model.impl.Job;

public class JobListTest {

	private static Job _job(String pName, int pDay) {
		// pDay also serves as database id, and the Monday reference makes a weekday's position its
		// day minus 11.
		Job lJob = PlanningTest.job(pName, PlanningTest.day(2027, 1, pDay), 1, pDay);
		lJob.setReference(PlanningTest.day(2027, 1, 11));
		return lJob;
	}

	/** Whether the rows pFrom to pTo of a painted entry hold dark text pixels. */
	private static boolean _text(BufferedImage pImage, int pFrom, int pTo) {
		// Scans rows pFrom to pTo-1 across the whole width; a pixel counts as text when its red
		// value is under 64.
		for (int lY = pFrom; lY < pTo; lY++) {
			for (int lX = 0; lX < pImage.getWidth(); lX++) {
				if (new Color(pImage.getRGB(lX, lY)).getRed() < 64) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void jobsStaySortedByPositionAndShowNameAndId() {
		JobList lList = new JobList();
		Job lThursday = _job("Thursday", 14);
		Job lMonday = _job("Monday", 11);
		Job lTuesday = _job("Tuesday", 12);
		lList.add(lThursday);
		lList.add(lMonday);
		lList.add(lTuesday);
		ListModel lModel = lList.getModel();
		assertEquals(3, lModel.getSize());
		assertEquals(lMonday, lModel.getElementAt(0));
		assertEquals(lTuesday, lModel.getElementAt(1));
		assertEquals(lThursday, lModel.getElementAt(2));
		// A new look and feel takes the renderer pane off the list, and leaves the jobs.
		lList.updateUI();
		assertEquals(3, lModel.getSize());
		assertEquals(1, lList.getComponentCount());

		lList.remove(lTuesday);
		assertEquals(lThursday, lModel.getElementAt(1));
		// Removing Tuesday left Monday at index 0, so removing that index leaves Thursday alone.
		lList.removeJobAt(0);
		assertEquals(1, lModel.getSize());
		assertEquals(lThursday, lModel.getElementAt(0));

		lList.setSize(150, 40);
		// Rendered unselected and unfocused into a 150 by 40 image: x 140 is ground, and rows 2 to
		// 18 and 21 to 37 each hold text.
		Component lEntry = lList.getCellRenderer().getListCellRendererComponent(lList, lThursday, 0, false, false);
		BufferedImage lImage = new BufferedImage(150, 40, BufferedImage.TYPE_INT_RGB);
		lEntry.paint(lImage.createGraphics());
		assertEquals(Color.LIGHT_GRAY, new Color(lImage.getRGB(140, 20)));
		assertTrue(_text(lImage, 2, 19));
		assertTrue(_text(lImage, 21, 38));
	}
}
