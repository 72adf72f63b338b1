/*
 * Example of the planning library: two job rows in a Planning, a JobList of the same jobs beside
 * it, and a listener that prints the clicks and moves a dragged job or glue.
 *
 *   java -cp "target/classes:target/lib/*" example/PlanningExample.java [View[:vignette]] [update]
 *
 * View is the simple name of a view without "Renderer" (default Confidence; VignetteSpecifique:2
 * gives that view for vignette 2); "update" sets BribevikApplet.isUpdate.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import bribevik.gui.BribevikApplet;
import bribevik.gui.CellRow;
import bribevik.gui.JobList;
import bribevik.gui.Planning;
import bribevik.gui.event.ClickEvent;
import bribevik.gui.event.DragEvent;
import bribevik.gui.event.PlanningListener;
import bribevik.gui.model.CellModel;
import bribevik.gui.model.impl.GlueModel;
import bribevik.gui.model.impl.Job;
import bribevik.gui.model.impl.MultiCellModelImpl;
import bribevik.gui.model.impl.ScheduledJobs;
import bribevik.gui.renderer.CellRenderer;
import bribevik.model.User;

/**
 * main only chooses the renderer on the launching thread; _show builds models, Planning, JobList
 * and listener on the event dispatch thread, where later mouse callbacks also run.
 */
public class PlanningExample {

	/**
	 * Each argument other than "update" replaces the view name, so the last view given wins, and
	 * "update" may come before or after it.
	 */
	public static void main(String[] pArgs) throws Exception {
		String lView = "Confidence";
		for (String lArg : pArgs) {
			if (lArg.equals("update")) {
				BribevikApplet.isUpdate = true;
			}
			else {
				lView = lArg;
			}
		}
		// The part before a colon names the class and the part after is the vignette. An unknown
		// name makes Class.forName throw out of main, and a non-numeric vignette makes parseInt
		// throw.
		String[] lName = lView.split(":");
		Class<?> lClass = Class.forName("bribevik.gui.renderer." + lName[0] + "Renderer");
		// With a vignette the class needs a public int constructor, otherwise a no-argument one;
		// the cast fails if it is not a CellRenderer.
		CellRenderer lRenderer = (CellRenderer)(lName.length > 1
			? lClass.getConstructor(int.class).newInstance(Integer.parseInt(lName[1]))
			: lClass.getConstructor().newInstance());
		SwingUtilities.invokeLater(() -> _show(lRenderer));
	}

	private static void _show(CellRenderer pRenderer) {
		User.loadColors();
		// The responsible values 1 and 2 passed to _job below are these two users' ids.
		User.add(new User(1, "martin", null));
		User.add(new User(2, "durand", null));

		// Arguments of _job in order: name, identifier, start in days from today, duration,
		// responsible id, database id, confidence, society id, progress index.
		Job[] lJobs = {
			_job("Lyon Part-Dieu", "DWG-101", 1, 3, 1, 101, 100, 1, 20),
			_job("Villeurbanne", "DWG-102", 3, 4, 2, 102, 75, 2, 60),
			_job("Bron", "DWG-103", 2, 5, 1, 103, 50, 0, 90),
		};
		ScheduledJobs lFirstRow = new ScheduledJobs("Presse 1", "PX200", "Martin", "Heavy Truck Crane");
		lFirstRow.addCell(lJobs[0]);
		lFirstRow.addCell(lJobs[1]);
		ScheduledJobs lSecondRow = new ScheduledJobs("Presse 2", null, null, null);
		// The glue is no Job, so the JobList below does not get it.
		lSecondRow.addCell(new GlueModel("Entretien", _day(0), 2));
		lSecondRow.addCell(lJobs[2]);
		MultiCellModelImpl lModel = new MultiCellModelImpl();
		lModel.addCellModel(lFirstRow);
		lModel.addCellModel(lSecondRow);

		Planning lPlanning = new Planning(_day(0), 44, true);
		lPlanning.setModel(lModel);
		lPlanning.setRenderer(pRenderer);
		// Dragging a cell that starts before column 0 then sends a null cell, which onDrag shows
		// with the stop cursor and dragFinished ignores.
		lPlanning.stopOnDragWithNegativePosition(true);
		JobList lList = new JobList();
		lList.setFixedCellWidth(160);
		for (Job lJob : lJobs) {
			lList.add(lJob);
		}

		JFrame lFrame = new JFrame("Planning");
		lFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		lFrame.add(lPlanning, BorderLayout.CENTER);
		lFrame.add(new JScrollPane(lList), BorderLayout.EAST);
		// The dragged job's image follows the mouse on the drag layer.
		lFrame.getLayeredPane().add(lPlanning.getComponentForDrag(), JLayeredPane.DRAG_LAYER);
		lPlanning.addPlanningListener(new PlanningListener() {
			// Set by dragStarted and read by dragFinished to count the columns moved.
			private int _pressX;

			public void dragStarted(DragEvent pEvent) {
				_pressX = pEvent.x;
			}

			public void onDrag(DragEvent pEvent) {
				lPlanning.getComponentForDrag().setVisible(true);
				lPlanning.setCursor(pEvent.cell == null ? Planning.STOP_CURSOR : Planning.NO_CURSOR);
			}

			public void dragFinished(DragEvent pEvent) {
				lPlanning.getComponentForDrag().setVisible(false);
				lPlanning.setCursor(Cursor.getDefaultCursor());
				// Both positions come from row 0 at the release y, so only horizontal travel
				// counts and a move to another row is not applied. Pressing in column 3 and
				// releasing in column 5 gives 2.
				CellRow lRow = lPlanning.getCellRowAt(0);
				int lColumns = lRow.getPositionFor(pEvent.x, pEvent.y) - lRow.getPositionFor(_pressX, pEvent.y);
				System.out.println("moved " + lColumns + " columns");
				if (pEvent.cell instanceof Job) {
					((Job)pEvent.cell).translate(lColumns);
				}
				else if (pEvent.cell instanceof GlueModel) {
					((GlueModel)pEvent.cell).translate(lColumns);
				}
			}

			public void clickOnMachine(ClickEvent pEvent) {
				System.out.println("machine: " + ((CellModel)pEvent.getSource()).getName());
			}

			public void clickOnJob(ClickEvent pEvent) {
				Object lSource = pEvent.getSource();
				System.out.println("job: " + (lSource instanceof Job ? ((Job)lSource).getName() + " #" + ((Job)lSource).getDBId() : ((GlueModel)lSource).getName()));
			}
		});
		lFrame.pack();
		lFrame.setVisible(true);
	}

	private static Job _job(String pName, String pId, int pStart, int pDuration, int pResponsible, int pDBId, int pConfidence, int pSociety, int pProgress) {
		Job lJob = new Job(pName, pId, _day(pStart), pDuration, pResponsible);
		lJob.setDBId(pDBId);
		lJob.setConstructionSiteId(pDBId);
		lJob.setConfirmedDuration(pDuration);
		lJob.setConfidenceLevel(pConfidence);
		lJob.setSocietyId(pSociety);
		lJob.setProgressIndex(pProgress);
		// Start plus duration in calendar days, not working days as
		// DBPlanningManagement.calcEndDate counts.
		lJob.setEndDate(_day(pStart + pDuration));
		return lJob;
	}

	/**
	 * Today moved by pDays calendar days, at the current time of day.
	 */
	private static Date _day(int pDays) {
		Calendar lCalendar = Calendar.getInstance(Locale.FRANCE);
		lCalendar.add(Calendar.DATE, pDays);
		return lCalendar.getTime();
	}
}
