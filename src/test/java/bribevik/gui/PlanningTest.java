/*
 * Drives Planning end to end inside a packed JFrame. show builds the rows described above and
 * registers a listener that appends each callback, with the cell's name or "null", to _events.
 * Every test then acts through the model, synthetic mouse events or painted pixels. Horizontal
 * places are 60 pixels of name area plus whole columns of the width from _columnWidth, converted
 * to planning coordinates by _at. close resets CalendarTool's shared weekend flag, which some
 * tests switch off.
 */
package bribevik.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import bribevik.gui.event.ClickEvent;
import bribevik.gui.event.DragEvent;
import bribevik.gui.event.PlanningListener;
import bribevik.gui.model.CellModel;
import bribevik.gui.model.impl.GlueModel;
import bribevik.gui.model.impl.Job;
import bribevik.gui.model.impl.MultiCellModelImpl;
import bribevik.gui.model.impl.ScheduledJobs;
import bribevik.util.CalendarTool;

/**
 * A Planning from Monday 11 January 2027, 20 columns, two rows: job A (Thursday 14, 3 days) in
 * the first; a glue (Monday 11, 2 days) then job B (Wednesday 13, 2 days) in the second.
 */
public class PlanningTest {
	private JFrame _frame;
	private Planning _planning;
	private ScheduledJobs _firstRow;
	private ScheduledJobs _secondRow;
	private Job _jobA;
	private Job _jobB;
	private GlueModel _glue;
	private final List<String> _events = new ArrayList<>();

	/**
	 * Set at 8:00, so comparing with getDate also checks that moves keep the time of day.
	 */
	static Date day(int pYear, int pMonth, int pDay) {
		return new GregorianCalendar(pYear, pMonth - 1, pDay, 8, 0).getTime();
	}

	static Job job(String pName, Date pDate, int pDuration, int pDBId) {
		Job lJob = new Job(pName, "ID-" + pDBId, pDate, pDuration, 1);
		lJob.setDBId(pDBId);
		return lJob;
	}

	@Before
	public void show() {
		_jobA = job("A", day(2027, 1, 14), 3, 11);
		_jobB = job("B", day(2027, 1, 13), 2, 12);
		_glue = new GlueModel("G", day(2027, 1, 11), 2);
		_firstRow = new ScheduledJobs("Presse 1", "PX200", "Martin", "Heavy Truck Crane");
		_firstRow.addCell(_jobA);
		_secondRow = new ScheduledJobs("Presse 2", null, null, null);
		_secondRow.addCell(_glue);
		_secondRow.addCell(_jobB);
		MultiCellModelImpl lModel = new MultiCellModelImpl();
		lModel.addCellModel(_firstRow);
		lModel.addCellModel(_secondRow);

		// Name area of 60 pixels and the Monday reference.
		_planning = new Planning(60, day(2027, 1, 11), 20, true);
		_planning.setModel(lModel);
		_planning.addPlanningListener(new PlanningListener() {
			public void dragStarted(DragEvent pEvent) { _events.add("dragStarted " + _name(pEvent.cell)); }
			public void onDrag(DragEvent pEvent) { _events.add("onDrag " + _name(pEvent.cell)); }
			public void dragFinished(DragEvent pEvent) { _events.add("dragFinished " + _name(pEvent.cell)); }
			public void clickOnMachine(ClickEvent pEvent) { _events.add("clickOnMachine " + ((CellModel)pEvent.getSource()).getName()); }
			public void clickOnJob(ClickEvent pEvent) { _events.add("clickOnJob " + _name(pEvent.getSource())); }
		});
		_frame = new JFrame();
		_frame.add(_planning);
		_frame.pack();
	}

	@After
	public void close() {
		_frame.dispose();
		CalendarTool.setWeekEndEnable(true);
	}

	private static String _name(Object pCell) {
		return pCell == null ? "null" : pCell instanceof Job ? ((Job)pCell).getName() : ((GlueModel)pCell).getName();
	}

	private int _columnWidth() {
		// The row's defined width is taken as one column's width.
		return _planning.getCellRowAt(0).getDefinedSize().width;
	}

	/** A point of the planning over row pRow, pX pixels from its left edge. */
	private Point _at(int pRow, int pX, int pY) {
		return SwingUtilities.convertPoint(_planning.getCellRowAt(pRow), pX, pY, _planning);
	}

	private void _mouse(int pId, Point pPoint) {
		// Press and drag carry the left button down mask and release carries none, as a real left
		// click gives.
		_planning.dispatchEvent(new MouseEvent(_planning, pId, System.currentTimeMillis(),
			pId == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, pPoint.x, pPoint.y, 1, false, MouseEvent.BUTTON1));
	}

	private Color _pixel(BufferedImage pImage, int pRow, int pX, int pY) {
		Point lPoint = _at(pRow, pX, pY);
		return new Color(pImage.getRGB(lPoint.x, lPoint.y));
	}

	@Test
	public void jobRowsShowEachCellAtItsColumn() {
		// Name and id, then after the newline the third part and the initials of the fourth.
		assertEquals("Presse 1 - PX200 \n Martin - HTC", _firstRow.getName());
		// A starts on Thursday, column 3; its Thursday, Friday and Monday span the weekend too, so
		// it covers 5 columns.
		assertEquals(3, _jobA.getPosition());
		assertEquals(5, _jobA.getDuration());
		assertEquals(0, _glue.getPosition());
		assertEquals(2, _jobB.getPosition());
		int lWidth = _columnWidth();
		assertEquals(new Rectangle(60 + 3 * lWidth, 0, 5 * lWidth, _planning.getCellRowAt(0).getHeight()),
			_planning.getCellRowAt(0).getCellBounds(_jobA));
		// A CellRow without a model finds no cell even where A would be.
		CellRow lNoModel = new CellRow(60, 20);
		lNoModel.setSize(_planning.getCellRowAt(0).getSize());
		assertNull(lNoModel.getCellFor(60 + 3 * lWidth + 5, 10));

		// The second row is made inactive, and the reference moves to today so that column 0 is
		// today's column.
		_secondRow.setIsActif(0);
		_planning.setReference(new Date());
		BufferedImage lImage = (BufferedImage)_planning.getWritableImage();
		// Today's column, below the cells of the first row.
		assertEquals(new Color(121, 147, 224), _pixel(lImage, 0, 60 + 3, 40));
		// The inactive row is faded, its name area included.
		assertEquals(new Color(238, 238, 238), _pixel(lImage, 0, 5, 5));
		assertNotEquals(new Color(238, 238, 238), _pixel(lImage, 1, 5, 5));
	}

	@Test
	public void aJobOverlappingAnEarlierOneMovesToItsNextFreeWorkingDay() {
		// A job added to a shown row takes the planning's reference first, as the others have.
		Job lJobC = job("C", day(2027, 1, 15), 2, 13);
		lJobC.setReference(_planning.getReference());
		_firstRow.addCell(lJobC);
		// A covers Thursday, Friday and Monday: C goes to Tuesday.
		assertEquals(day(2027, 1, 19), lJobC.getDate());
		// A now covers Friday, Monday and Tuesday, so C is pushed on to Wednesday.
		_jobA.translate(1);
		assertEquals(day(2027, 1, 20), lJobC.getDate());

		// C covers Wednesday and Thursday, so D asked for Thursday gets Friday.
		_planning.setWeekEndEnabled(false);
		Job lJobD = job("D", day(2027, 1, 21), 1, 14);
		lJobD.setReference(_planning.getReference());
		_firstRow.addCell(lJobD);
		assertEquals(day(2027, 1, 22), lJobD.getDate());
	}

	@Test
	public void mouseGivesClickAndDragEvents() {
		int lWidth = _columnWidth();
		// A press and release in the name area gives only clickOnMachine and no drag events.
		_mouse(MouseEvent.MOUSE_PRESSED, _at(0, 10, 10));
		_mouse(MouseEvent.MOUSE_RELEASED, _at(0, 10, 10));
		assertEquals(List.of("clickOnMachine Presse 1 - PX200 \n Martin - HTC"), _events);

		_events.clear();
		Point lPress = _at(0, 60 + 3 * lWidth + 5, 10);
		_mouse(MouseEvent.MOUSE_PRESSED, lPress);
		// The drag image takes the pressed cell's 5 column width at the press.
		assertEquals(5 * lWidth, _planning.getComponentForDrag().getWidth());
		_mouse(MouseEvent.MOUSE_DRAGGED, new Point(lPress.x + 2, lPress.y));
		_mouse(MouseEvent.MOUSE_DRAGGED, new Point(lPress.x + 10, lPress.y));
		_mouse(MouseEvent.MOUSE_DRAGGED, new Point(lPress.x + 30, lPress.y));
		// The image's left edge is at the mouse and its middle at the mouse's height.
		assertEquals(new Point(lPress.x + 30, lPress.y - _planning.getComponentForDrag().getHeight() / 2),
			_planning.getComponentForDrag().getLocation());
		_mouse(MouseEvent.MOUSE_RELEASED, new Point(lPress.x + 30, lPress.y));
		// The press gives dragStarted then clickOnJob, and the release after the drag gives
		// dragFinished.
		assertEquals(List.of("dragStarted A", "clickOnJob A", "onDrag A", "dragFinished A"), _events);

		// A plain click gives no dragFinished.
		_events.clear();
		_mouse(MouseEvent.MOUSE_PRESSED, lPress);
		_mouse(MouseEvent.MOUSE_RELEASED, lPress);
		assertEquals(List.of("dragStarted A", "clickOnJob A"), _events);

		// A starts before column 0: its drag events carry no cell.
		_planning.setReference(day(2027, 1, 15));
		_planning.stopOnDragWithNegativePosition(true);
		_events.clear();
		lPress = _at(0, 60 + 5, 10);
		_mouse(MouseEvent.MOUSE_PRESSED, lPress);
		_mouse(MouseEvent.MOUSE_DRAGGED, new Point(lPress.x + 10, lPress.y));
		_mouse(MouseEvent.MOUSE_DRAGGED, new Point(lPress.x + 30, lPress.y));
		_mouse(MouseEvent.MOUSE_RELEASED, new Point(lPress.x + 30, lPress.y));
		// clickOnJob still names A; only the drag events lose the cell.
		assertEquals(List.of("dragStarted null", "clickOnJob A", "onDrag null", "onDrag null", "dragFinished null"), _events);
	}

	@Test
	public void translateMovesByColumnsAndStartsOnAWorkingDay() {
		Job lMonday = job("M", day(2027, 1, 18), 1, 20);
		// Back one column from Monday is Sunday, not worked, so translate goes on backward to
		// Friday. Forward one from Friday is Saturday and goes on to Monday, and Monday plus 3 is
		// Thursday.
		lMonday.translate(-1);
		assertEquals(day(2027, 1, 15), lMonday.getDate());
		lMonday.translate(1);
		assertEquals(day(2027, 1, 18), lMonday.getDate());
		lMonday.translate(3);
		assertEquals(day(2027, 1, 21), lMonday.getDate());

		Job lHoliday = job("H", day(2027, 7, 13), 1, 21);
		// Tuesday plus 1 lands on a fixed holiday, so the job goes on to Thursday, and minus 1
		// from Thursday skips it back to Tuesday.
		lHoliday.translate(1);
		assertEquals(day(2027, 7, 15), lHoliday.getDate());
		lHoliday.translate(-1);
		assertEquals(day(2027, 7, 13), lHoliday.getDate());

		CalendarTool.setWeekEndEnable(false);
		// With weekends hidden a column is a weekday: Thursday plus 1 is Friday, plus 1 again is
		// Monday 25, and minus 6 counts 22, 21, 20, 19, 18 and ends on 15.
		lMonday.translate(1);
		assertEquals(day(2027, 1, 22), lMonday.getDate());
		lMonday.translate(1);
		assertEquals(day(2027, 1, 25), lMonday.getDate());
		lMonday.translate(-6);
		assertEquals(day(2027, 1, 15), lMonday.getDate());

		GlueModel lGlue = new GlueModel("G", day(2027, 1, 15), 1);
		// A GlueModel translates by the same rules: Friday plus 1 is Monday.
		lGlue.translate(1);
		assertEquals(day(2027, 1, 18), lGlue.getDate());
		lGlue.translate(-1);
		assertEquals(day(2027, 1, 15), lGlue.getDate());
	}

	@Test
	public void hiddenWeekEndsCountWeekdaysOnly() {
		Job lNextWeek = job("N", day(2027, 1, 19), 1, 15);
		lNextWeek.setReference(_planning.getReference());
		_secondRow.addCell(lNextWeek);
		_planning.setWeekEndEnabled(false);
		// With weekends hidden, A keeps column 3 and its 3 days, N on Tuesday 19 is column 6 and
		// the second Monday column 5. With weekends shown, N is 8 and that Monday 7.
		assertEquals(3, _jobA.getPosition());
		assertEquals(3, _jobA.getDuration());
		assertEquals(6, lNextWeek.getPosition());
		assertEquals(5, _planning._partitionsPositions[1]);
		assertEquals(new Rectangle(60 + 3 * _columnWidth(), 0, 3 * _columnWidth(), _planning.getCellRowAt(0).getHeight()),
			_planning.getCellRowAt(0).getCellBounds(_jobA));
		_planning.setWeekEndEnabled(true);
		assertEquals(8, lNextWeek.getPosition());
		assertEquals(7, _planning._partitionsPositions[1]);
		assertEquals(5, _jobA.getDuration());
	}

	@Test
	public void findsAJobByItsDatabaseId() {
		// Found by database id in any row; an unknown id gives null.
		assertSame(_jobB, _planning.getCellForId(12));
		assertNull(_planning.getCellForId(99));
	}

	@Test
	public void printsOnOnePageAndGivesItsImage() throws Exception {
		BufferedImage lImage = (BufferedImage)_planning.getWritableImage();
		assertEquals(_planning.getWidth(), lImage.getWidth());
		assertEquals(Color.MAGENTA, _pixel(lImage, 0, 60 + 3 * _columnWidth() + 10, 10));

		BufferedImage lPage = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
		PageFormat lFormat = new PageFormat();
		// The whole planning fits on page 0 and there is no page 1; magenta pixels on the page
		// show the cells were printed.
		assertEquals(Printable.PAGE_EXISTS, _planning.print(lPage.createGraphics(), lFormat, 0));
		assertEquals(Printable.NO_SUCH_PAGE, _planning.print(lPage.createGraphics(), lFormat, 1));
		int lMagenta = 0;
		for (int lX = 0; lX < lPage.getWidth(); lX++) {
			for (int lY = 0; lY < lPage.getHeight(); lY++) {
				lMagenta += new Color(lPage.getRGB(lX, lY)).equals(Color.MAGENTA) ? 1 : 0;
			}
		}
		assertNotEquals(0, lMagenta);
	}
}
