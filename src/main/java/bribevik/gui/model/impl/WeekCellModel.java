package bribevik.gui.model.impl;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import bribevik.gui.CellRow;
import bribevik.gui.model.Cell;
import bribevik.gui.model.CellModel;
import bribevik.gui.renderer.CellRenderer;

/**
 * Week cell model implementation. Each cell contains a week number.
 */
public class WeekCellModel extends Observable implements CellModel,Observer {

  /**
   * list of cells
   */
  private List _list=null;
  /**
   * cells renderer
   */
  private CellRenderer _renderer=null;
  /**
   * Number of days to display
   */
  private int _duration=1;
  /**
   * First day displayed in the calendar
   */
  private Calendar _calendar=null;
  /**
   * WeekEnd flag for days.
   */
  private boolean _weekEndEnabled=true;

   /**
   * constructor
   * @param pDate start date
   * @param pDuration duration count in days
   */
  public WeekCellModel (Date pDate, int pDuration) {
    super ();

    _list = new ArrayList ();
    _duration = pDuration;

    _renderer = new WeekCellRenderer ();
    // Locale.FRANCE makes weeks start on Monday with at least four days in the first week. This is
    // the WEEK_OF_YEAR numbering used here and in isCurrentWeek.
    _calendar = Calendar.getInstance (Locale.FRANCE);
    setDate (pDate);
  }

  /**
   * set the start date. All internal cells are updated
   * @param pDate the date
   */
  public void setDate (Date pDate) {

    _calendar.setTime (pDate);

    for (int lI = 0; lI < _list.size (); lI++) {
      ((Cell) _list.get (lI)).deleteObserver (this);
    }
    _list.clear ();
    _buildCells ();
    // _buildCells moves _calendar forward. Restoring it keeps the requested date, even a week-end
    // day, as the start for later rebuilds.
    _calendar.setTime (pDate);
    setChanged ();
    notifyObservers ();
  }

  /**
   * set the duration, total number of days displayed.
   * Each week is represented by a cell. The week number is displayed.
   * @param pDuration number of days to display  .
   */
  public void setDuration (int pDuration) {

    _duration = pDuration;

    // update model
    Calendar lCalendar = (Calendar) _calendar.clone ();
    // Save, rebuild and restore, as in setDate.
    for (int lI = 0; lI < _list.size (); lI++) {
      ((Cell) _list.get (lI)).deleteObserver (this);
    }
    _list.clear ();

    _buildCells ();
    _calendar.setTime (lCalendar.getTime ());
    setChanged ();
    notifyObservers ();
  }

  /**
   * model name
   * @return model name
   */
  public String getName () {
    return "";
  }

  /**
  * set the week end flag.
  *
  * @param pEnabled flag value
  */
 public void setWeekEndEnabled (boolean pEnabled) {

   _weekEndEnabled = pEnabled;

   // update model
   Calendar lCalendar = (Calendar) _calendar.clone ();
   // The flag changes which days count, so every cell is rebuilt from the same start.
   for (int lI = 0; lI < _list.size (); lI++) {
     ((Cell) _list.get (lI)).deleteObserver (this);
   }
   _list.clear ();

   _buildCells ();
   _calendar.setTime (lCalendar.getTime ());
   setChanged ();
   notifyObservers ();

 }

  /**
   * build cells. A cell represents one week of the displayed days.
   */
  private void _buildCells () {

    int lDuration = 0;
    int lPosition = 0;

    // skip week end days
    if (!_weekEndEnabled) {
      // Without week-ends, a start on Saturday or Sunday is moved to the following Monday.
      while(_calendar.get (Calendar.DAY_OF_WEEK)==Calendar.SATURDAY || _calendar.get (Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) {
	  _calendar.add(Calendar.DAY_OF_MONTH,1);
      }
    }

    int lWeekNumber =  _calendar.get (Calendar.WEEK_OF_YEAR);
    int lWeekYear =  _calendar.getWeekYear ();

    // Each step moves one displayed day ahead, and lDuration counts the days left behind in the
    // current week. A change of week number closes the previous week's cell.
    for (int lI = 0; lI < _duration; ++lI) {
      _calendar.add(Calendar.DAY_OF_MONTH,1);
	if (!_weekEndEnabled) {
      while(_calendar.get (Calendar.DAY_OF_WEEK)==Calendar.SATURDAY || _calendar.get (Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) {
	  _calendar.add(Calendar.DAY_OF_MONTH,1);
      }
    }
      int lNewWeekNumber =  _calendar.get (Calendar.WEEK_OF_YEAR);
      ++lDuration;
      if(lWeekNumber != lNewWeekNumber) {
	_list.add (new WeekCell (lPosition, lDuration, lWeekNumber, lWeekYear));
	// Positions count displayed days, so without week-ends Saturdays and Sundays take no position.
	lPosition = lI + 1;
	lDuration = 0;
      }
      lWeekNumber = lNewWeekNumber;
      // The week-based year of the last day reached: 30 December 2024 is in week 1 of 2025.
      lWeekYear =  _calendar.getWeekYear ();
    }

    // The +1 counts the day the loop stopped on, so the cells cover _duration + 1 days. Monday
    // start, _duration 10, week-ends shown: cells (0,7) and (7,4). Without week-ends: (0,5),
    // (5,5), (10,1).
    _list.add (new WeekCell (lPosition, lDuration + 1, lWeekNumber, lWeekYear));
    
  }

  /**
   * cells are always sorted
   */
  public void sort () {
    // do nothing
  }

  /**
   * get the cell renderer
   * @return the cell renderer
   */
  public CellRenderer getRenderer () {
    return _renderer;
  }

  /**
   * get cell count
   * @return cell count
   */
  public int getCellCount () {
    return _list.size ();
  }

  /**
   * add a cell to the model
   * @param pCell cell to add.
   */
  public void addCell (Cell pCell) {
    if (pCell == null) {
      return;
    }

    _list.add (pCell);
    // Each change of this cell is then forwarded to this model's observers through update.
    pCell.addObserver (this);

    setChanged ();
    notifyObservers ();
  }

  /**
   * get a cell based on a position.
   * @param pIndex position of the cell
   * @return the cell at specified position.
   */
  public Cell getCellAt (int pIndex) {
    return (Cell) _list.get (pIndex);
  }

  /**
   * cell update listener. The model notify observers for update.
   * @param pObservable notifier
   * @param pValue value changed
   */
  public void update (Observable pObservable, Object pValue) {
    setChanged ();
    notifyObservers ();
  }

  /**
   * week cell implementation.
   */
  static public class WeekCell extends Observable implements Cell {


    private int _position=0;
    private int _week = 1;
    private int _duration=1;
    private int _year = 1;

    /**
     * constructor
     * @param pPosition cell position
     * @param pDuration cell duration
     * @param pWeek cell week
     * @param pYear cell year
     */
    public WeekCell (int pPosition,int pDuration, int pWeek,int pYear) {
      _position= pPosition;
      _duration = pDuration;
      _week = pWeek;
      _year = pYear;
    }
    /**
     * is the cell highlighted
     * @return always false
     */
    public boolean isHighlighted () {
      return false;
    }

    /**
     * do nothing
     */
    public void sort () {
      // do nothing
    }

    /**
     * set position. NOT USED !!!!
     * @param pLocation cell position
     */
    public void setPosition (int pLocation) {
      // Position and duration are fixed when _buildCells creates the cell. This setter changes
      // nothing and notifies no one.
      ;
    }

    /**
     * set duration. NOT USED !!!!
     * @param pDuration duration value
     */
    public void setDuration (int pDuration) {
      ;
    }

    /**
     * set the week
     * @param pWeek week value
     */
    public void setWeek (int pWeek) {
      if (_week != pWeek) {
        _week = pWeek;
        setChanged ();
        notifyObservers();
      }
    }

    /**
     * get week
     * @return week
     */
    public int getWeek () {
      return _week;
    }

    /**
     * get year
     * @return year
     */
    public int getYear () {
      return _year;
    }

    /**
     * get the cell position
     * @return cell position
     */
    public int getPosition () {
      return _position;
    }

    /**
     * get cell duration.
     * @return cell duration in days
     */
    public int getDuration () {
      return _duration;
    }

    /**
     * test if week is the current week
     * @return result of test
     */
    public boolean isCurrentWeek () {

      // Uses the same locale and fields as _buildCells, so week and year match the values stored
      // in the cells.
      Calendar lCalendar = Calendar.getInstance (Locale.FRANCE);
      lCalendar.setTimeInMillis (System.currentTimeMillis ());

      int lWeek = lCalendar.get (Calendar.WEEK_OF_YEAR);
      int lYear = lCalendar.getWeekYear ();

      if (lWeek == _week && _year == lYear) {
        return true;
      }

      return false;
    }
    /**
     * compare to cell position
     * @param pObject cell to compare with
     * @return result of test
     */
    public int compareTo (Object pObject) {

      // Anything that is not a Cell compares as equal. Ordering is by day position only.
      if (pObject == null || !(pObject instanceof Cell)) {
        return 0;
      }

      Cell lValue = (Cell) pObject;

      return (getPosition () - lValue.getPosition ());
    }
  }

  /**
   * cell renderer.
   */
  private static class WeekCellRenderer implements CellRenderer {
    private static Color _currentColor = new Color (121,147,224);

    /**
     * constructor
     */
    public WeekCellRenderer () {
      super ();
    }

    /**
     * draw the cell

     * @param pRow cell row which cell belongs to
     * @param pOwner graphics used to draw
     * @param pModel cell to draw
     * @param pBounds bounds of the cell
     * @param pMouseOver is mouse over
     * @param pSelected is selected
     */
    public void draw (CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {

      if (pOwner == null || pModel == null) {
        return;
      }

      // Only WeekCell instances can be drawn here; any other Cell type fails this cast.
      WeekCell lModel = (WeekCell) pModel;
      // The sub-graphics is translated and clipped to the cell, and must be disposed at the end.
      Graphics2D lGraphics = (Graphics2D) pOwner.create (pBounds.x, pBounds.y, pBounds.width, pBounds.height);

      // get font info
      Font lFont = new Font ("Arial", Font.BOLD | Font.ITALIC, 12);
      lGraphics.setFont (lFont);

      // get font metrics
      FontMetrics lMetrics = lGraphics.getFontMetrics (lFont);
      int lHeight = lMetrics.getAscent () + lMetrics.getDescent ();

      // build the name
      String lName = Integer.toString (lModel.getWeek ());

      // get the string width
      int lWidth = lMetrics.stringWidth (lName);

      lGraphics.setColor (lModel.isCurrentWeek () ? _currentColor : Color.LIGHT_GRAY);
      lGraphics.fillRect (1, 1, pBounds.width -1, pBounds.height -1);
      lGraphics.setColor (Color.GRAY);
      lGraphics.drawRect (1, 1, pBounds.width-1, pBounds.height-1);
      lGraphics.setColor (Color.WHITE);
      lGraphics.drawString (lName, (pBounds.width - lWidth) / 2, lHeight + ((pBounds.height - lHeight) / 2));

      lGraphics.dispose ();
    }
  }
}
