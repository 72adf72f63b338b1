package bribevik.gui.renderer;

import static bribevik.gui.renderer.RowPainter.at;
import static bribevik.gui.renderer.RowPainter.bar;
import static bribevik.gui.renderer.RowPainter.day;
import static bribevik.gui.renderer.RowPainter.job;
import static bribevik.gui.renderer.RowPainter.paint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import bribevik.gui.model.impl.Job;

/**
 * The views without a database.
 */
public class RenderersTest {
	/**
	 * Six views that must all draw waves and obey showJob. Each must declare a public static
	 * showJob(int).
	 */
	private static final List<CellRenderer> VIEWS = List.of(new ConfidenceRenderer(), new StartupRenderer(),
		new AvancementRenderer(), new InProductionRenderer(), new ClientRenderer(), new UsersRenderer());

	private static void _showJob(CellRenderer pView, int pValue) throws Exception {
		// Invoked with a null target, so showJob must be static; a missing method throws
		// NoSuchMethodException.
		pView.getClass().getMethod("showJob", int.class).invoke(null, pValue);
	}

	@Test
	public void confidenceColoursByLevel() {
		Job lJob = job("A", 3);
		lJob.setConfidenceLevel(75);
		// A level of 75 gives blue, 120 dark green and 30 red.
		assertEquals(new Color(0x66, 0x99, 0xff), bar(new ConfidenceRenderer(), lJob));
		lJob.setConfidenceLevel(120);
		assertEquals(new Color(0x00, 0x99, 0x00), bar(new ConfidenceRenderer(), lJob));
		lJob.setConfidenceLevel(30);
		assertEquals(new Color(0xe0, 0x00, 0x00), bar(new ConfidenceRenderer(), lJob));
	}

	@Test
	public void delayBadgeShowsTheWorkingDayDelta() {
		for (CellRenderer lView : List.of(new ConfidenceRenderer(), new StartupRenderer(), new UsersRenderer())) {
			Job lJob = job("A", 3);
			// With no estimated date the badge pixel matches the bar, so no badge is drawn.
			assertEquals(lView.getClass().getSimpleName(), bar(lView, lJob), at(paint(lView, lJob), 5, 13));
			lJob.setEstimatedDate(day(2027, 1, 15));
			assertEquals(4, lJob.getDelta());
			// 15 January gives a delta of 4 working days and a light red badge. 5 January gives a
			// deep red badge, and 12 January gives white.
			assertEquals(new Color(255, 124, 128), at(paint(lView, lJob), 5, 13));
			lJob.setEstimatedDate(day(2027, 1, 5));
			assertEquals(new Color(245, 0, 0), at(paint(lView, lJob), 5, 13));
			lJob.setEstimatedDate(day(2027, 1, 12));
			assertEquals(Color.WHITE, at(paint(lView, lJob), 5, 13));
		}
	}

	@Test
	public void startupColoursBySociety() {
		Job lJob = job("A", 3);
		// A job with no society is gray.
		assertEquals(Color.GRAY, bar(new StartupRenderer(), lJob));
		lJob.setSocietyId(1);
		assertEquals(new Color(0xC0, 0xFF, 0xC0), bar(new StartupRenderer(), lJob));
		lJob.setSocietyId(2);
		assertEquals(new Color(0xFF, 0xC0, 0x80), bar(new StartupRenderer(), lJob));
	}

	@Test
	public void avancementBandAndBadgeFromTheProgressIndex() {
		Job lJob = job("A", 3);
		lJob.setProgressIndex(20);
		// A progress index of 20 gives red. At 50 the bar is aquamarine and the badge gray, and 81
		// gives green.
		assertEquals(new Color(255, 0, 0), bar(new AvancementRenderer(), lJob));
		lJob.setProgressIndex(50);
		BufferedImage lImage = paint(new AvancementRenderer(), lJob);
		assertEquals(new Color(102, 205, 170), at(lImage, 100, 3));
		assertEquals(new Color(128, 128, 128), at(lImage, 5, 13));
		lJob.setProgressIndex(81);
		assertEquals(new Color(0, 128, 0), bar(new AvancementRenderer(), lJob));
	}

	@Test
	public void inProductionShowsLateAndInAdvanceParts() {
		Job lLate = job("A", 2);
		lLate.setConfirmedDuration(3);
		lLate.setEstimatedDuration(4);
		BufferedImage lImage = paint(new InProductionRenderer(), lLate);
		// A job of 2 days confirmed at 3 and estimated at 4 shows light blue at x 60, then two
		// reds further right. The same samples on a job of 4 days estimated at 2 show greens
		// instead.
		assertEquals(new Color(187, 224, 227), at(lImage, 60, 3));
		assertEquals(new Color(255, 124, 128), at(lImage, 83, 3));
		assertEquals(new Color(245, 0, 0), at(lImage, 123, 3));

		Job lInAdvance = job("A", 4);
		lInAdvance.setConfirmedDuration(3);
		lInAdvance.setEstimatedDuration(2);
		lImage = paint(new InProductionRenderer(), lInAdvance);
		assertEquals(new Color(187, 224, 227), at(lImage, 60, 3));
		assertEquals(new Color(153, 255, 153), at(lImage, 83, 3));
		assertEquals(new Color(36, 189, 36), at(lImage, 123, 3));
	}

	@Test
	public void clientTakesTheSocietyThenTheSellerColour() {
		Job lJob = job("A", 3);
		lJob.setSocietyId(1);
		assertEquals(new Color(192, 255, 192), bar(new ClientRenderer(), lJob));
		lJob.setConcreteSellerName("Béton Rhône");
		lJob.setConcreteSellerColor("#FF8000");
		BufferedImage lImage = paint(new ClientRenderer(), lJob);
		// With a seller set, the left of the bar keeps the society colour and x 100 takes the
		// seller's #FF8000.
		assertEquals(new Color(192, 255, 192), at(lImage, 35, 3));
		assertEquals(new Color(255, 128, 0), at(lImage, 100, 3));
	}

	@Test
	public void specificModelsAreDrawnAsWaves() {
		String[] lSuffixes = { "66.6666", "77.7777", "88.8888", "99.9999" };
		Color[] lColors = { new Color(234, 21, 143), Color.GRAY, Color.RED, Color.BLUE };
		for (CellRenderer lView : VIEWS) {
			for (int lI = 0; lI < lSuffixes.length; lI++) {
				assertEquals(lView.getClass().getSimpleName(), lColors[lI], at(paint(lView, job("12." + lSuffixes[lI], 3)), 20, 1));
			}
		}
	}

	@Test
	public void showJobFadesTheOtherJobs() throws Exception {
		Date lNow = new Date();
		for (CellRenderer lView : VIEWS) {
			String lName = lView.getClass().getSimpleName();
			Job lJob = job("A", 3);
			Color lPlain = bar(lView, lJob);
			try {
				// The job's responsible is 1 (see RowPainter.job). Filtering on 2 or 999 fades it,
				// and filtering on 1 leaves it plain.
				_showJob(lView, 2);
				assertNotEquals(lName, lPlain, bar(lView, lJob));
				_showJob(lView, 1);
				assertEquals(lName, lPlain, bar(lView, lJob));
				_showJob(lView, 999);
				assertNotEquals(lName, lPlain, bar(lView, lJob));
				Job lInProgress = job("A", lNow, 3);
				lInProgress.setEndDate(new Date(lNow.getTime() + 3600000L));
				// A job running now, from the present until an hour ahead, stays plain even while
				// the filter is 999.
				assertEquals(lName, lPlain, bar(lView, lInProgress));
			}
			finally {
				_showJob(lView, 0);
			}
		}
	}
}
