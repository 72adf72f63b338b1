package bribevik.model;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;

import bribevik.gui.CellRow;
import bribevik.gui.model.impl.Job;
import bribevik.gui.model.impl.ScheduledJobs;
import bribevik.gui.renderer.UsersRenderer;

public class UserTest {

	@After
	public void clear() {
		User.clear();
	}

	@Test
	public void registeredUsersTakeTheColourOfTheIniFile() {
		User.loadColors();
		assertEquals(new Color(255, 204, 153), new User(1, "martin", null).getAssociatedColor());
		// An id the file does not name falls back to the built-in colours.
		assertEquals(new Color(204, 255, 204), new User(3, "dupont", null).getAssociatedColor());

		User.add(new User(2, "durand", null));
		Job lJob = new Job("A", "", new GregorianCalendar(2027, 0, 11).getTime(), 3, 2);
		ScheduledJobs lModel = new ScheduledJobs();
		lModel.addCell(lJob);
		CellRow lRow = new CellRow(50, 10);
		lRow.setModel(lModel);
		lRow.setRenderer(new UsersRenderer());
		lRow.setSize(450, 50);
		BufferedImage lImage = new BufferedImage(450, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D lGraphics = lImage.createGraphics();
		lRow.paint(lGraphics);
		lGraphics.dispose();
		assertEquals(new Color(153, 204, 255), new Color(lImage.getRGB(150, 3)));
	}
}
