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
 * Month cell model implementation. Each cell contains a month name and a year
 * value. Do not highlight odd / even months
 */
public class MonthCellModel extends Observable implements CellModel,Observer {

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
   * Month first day of first month displayed in the calendar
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
  public MonthCellModel (Date pDate, int pDuration) {
    super ();

    _list = new ArrayList ();
    _duration = pDuration;

    _renderer = new MonthCellRenderer ();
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
    // _buildCells leaves _calendar in a later month, so it is reset here. Later setDuration or
    // setWeekEndEnabled rebuilds then start from this same date.
    _calendar.setTime (pDate);
    setChanged ();
    notifyObservers ();
  }

  /**
   * set the duration, total number of days displayed.
   * Each month is represented by a cell. The month name and year are displayed.
   * @param pDuration number of days to display  .
   */
  public void setDuration (int pDuration) {

    _duration = pDuration;

    // update model
    Calendar lCalendar = (Calendar) _calendar.clone ();
    // The clone keeps the start date, because _buildCells moves _calendar forward. It is put back
    // after the rebuild.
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
   // Same save, rebuild and restore order as setDuration. The flag changes how every month's days
   // are counted, so all cells are rebuilt.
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
   * build cells. A cell represents one month, its duration is the number of displayed days of that month.
   */
  private void _buildCells () {

    int lDuration = 0;
    int lLastDate = 0;
    int lLocalDuration = 0;
    int lPosition = 0;

    // compute total duration for first month
    int lFirstDate = _calendar.get (Calendar.DAY_OF_MONTH);
    // With week-ends shown this is the month length. Without them it is the working days from the
    // start day to month end, inclusive.
    lLastDate = _getDayCount ();

    // With week-ends shown, the first cell runs from the start day to month end: starting on the
    // 20th of a 31-day month gives 31 - 20 + 1 = 12 days. Without week-ends the count already
    // starts at the start day.
    lLocalDuration = lLastDate;
    if (_weekEndEnabled) {
      lLocalDuration -= lFirstDate;
      ++lLocalDuration;
    }

    // a month may last longer than total duration (31 days month for example)
    lDuration = _duration;
    // The whole display falls inside the first month, so it becomes a single cell clipped to
    // _duration.
    if (lLocalDuration > lDuration) {
      lLocalDuration = lDuration;
      _list.add (new MonthCell (lPosition, lLocalDuration, _calendar.get (Calendar.MONTH), _calendar.get (Calendar.YEAR)));
    }
    else {

      // lPosition is the day offset where the current month starts, and lDuration is the days
      // still to lay out. The loop runs while each next month fits entirely.
      do {
        // if not empty, the new monthcell is added to the list
        if (lLocalDuration > 0) {
          _list.add (new MonthCell (lPosition, lLocalDuration, _calendar.get (Calendar.MONTH), _calendar.get (Calendar.YEAR)));
        }

        lPosition += lLocalDuration;
        lDuration -= lLocalDuration;

        // Here lLastDate holds a working-day count, not a day of month, so the real month end is
        // looked up before moving on.
        if (!_weekEndEnabled) {
          lLastDate = _calendar.getActualMaximum (Calendar.DAY_OF_MONTH);
        }

        // Going to the month end and adding one day lands on the 1st of the next month, rolling
        // into the next year after December.
        _calendar.set (Calendar.DAY_OF_MONTH, lLastDate);
        _calendar.add(Calendar.DAY_OF_MONTH,1);

        lLastDate = _getDayCount ();
        lLocalDuration = lLastDate;

        // Last, partial month: its cell is clipped to the days left, and lLocalDuration is pushed
        // past lDuration to end the loop. Example with week-ends shown, start 20 March, _duration
        // 40: cells (0, 12, March) then (12, 28, April).
        if (lLocalDuration > lDuration) {
          lLocalDuration = lDuration;
          // No days left when the display ends on the previous month's last day.
          if (lLocalDuration > 0) {
            _list.add (new MonthCell (lPosition, lLocalDuration, _calendar.get (Calendar.MONTH), _calendar.get (Calendar.YEAR)));
          }
          ++lLocalDuration;
        }
      }
      while (lLocalDuration <= lDuration);
    }
  }

  /**
   * This method returns the day count for the current month.
   * If week-end are enabled, the day count is simply computed with the internal calendar.
   * Else, all the days are looped and specific days (saturday and sunday) are withdrawn
   * @return day count for the current month.
   */
  private int _getDayCount () {
    if (_weekEndEnabled) {
      return _calendar.getActualMaximum (Calendar.DAY_OF_MONTH);
    }

    // compute day count by looping days.

    int lReturnValue = 0;

    // create a clone of the calendar used by the model. That way, the original calendar will not be altered.
    Calendar lCalendar = Calendar.getInstance (Locale.FRANCE);
    lCalendar.setTime (_calendar.getTime ());

    int lInitialDay = _calendar.get (Calendar.DAY_OF_MONTH);
    int lLastDay = _calendar.getActualMaximum (Calendar.DAY_OF_MONTH);

    // The day numbers only bound the loop, while weekdays are read from the walking copy. From
    // Friday 27 of a 30-day month, Friday and Monday 30 count, giving 2.
    for (; lInitialDay <= lLastDay; ++lInitialDay) {

      if (lCalendar.get (Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && lCalendar.get (Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
        ++lReturnValue;
      }

      lCalendar.add (Calendar.DAY_OF_MONTH, 1);
    }

    return lReturnValue;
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
    // An index outside 0 to getCellCount() - 1 makes the list throw.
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
   * month cell implementation.
   */
  static public class MonthCell extends Observable implements Cell {


    private int _position=0;
    private int _month = 1;
    private int _duration=1;
    private int _year = 1;

    /**
     * constructor
     * @param pPosition cell position
     * @param pDuration cell duration
     * @param pMonth cell month
     * @param pYear cell year
     */
    public MonthCell (int pPosition,int pDuration, int pMonth,int pYear) {
      _position= pPosition;
      _duration = pDuration;
      _month = pMonth;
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
     * set the month
     * @param pMonth month value
     */
    public void setMonth (int pMonth) {
      if (_month != pMonth) {
        _month = pMonth;
        setChanged ();
        notifyObservers();
      }
    }

    /**
     * get month
     * @return month
     */
    public int getMonth () {
      return _month;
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
     * test if month is the current month
     * @return result of test
     */
    public boolean isCurrentMonth () {

      // The month is compared against the system clock on each call, so the highlight follows the
      // current date. Months are 0-based, as returned by Calendar.MONTH.
      Calendar lCalendar = Calendar.getInstance (Locale.FRANCE);
      lCalendar.setTimeInMillis (System.currentTimeMillis ());

      int lMonth = lCalendar.get (Calendar.MONTH);
      int lYear = lCalendar.get (Calendar.YEAR);

      if (lMonth == _month && _year == lYear) {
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
  private static class MonthCellRenderer implements CellRenderer {
    private static Color _currentColor = new Color (121,147,224);
    /**
     * Indexed by Calendar.MONTH, which runs from 0 to 11, so January is entry 0.
     */
    private static String[] _monthNames={ "Janvier","Février","Mars","Avril","Mai","Juin","Juillet","Août","Septembre","Octobre","Novembre","Décembre"};

    /**
     * constructor
     */
    public MonthCellRenderer () {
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

      // Only MonthCell instances can be drawn here; any other Cell type fails this cast.
      MonthCell lModel = (MonthCell) pModel;
      // The sub-graphics is translated and clipped to the cell, so the drawing below uses cell
      // coordinates. It must be disposed at the end.
      Graphics2D lGraphics = (Graphics2D) pOwner.create (pBounds.x, pBounds.y, pBounds.width, pBounds.height);

      // get font info
      Font lFont = new Font ("Arial", Font.BOLD | Font.ITALIC, 12);
      lGraphics.setFont (lFont);

      // get font metrics
      FontMetrics lMetrics = lGraphics.getFontMetrics (lFont);
      int lHeight = lMetrics.getAscent () + lMetrics.getDescent ();

      // build the name
      String lName = _monthNames[lModel.getMonth()] + " " + lModel.getYear();

      // get the string width
      int lWidth = lMetrics.stringWidth (lName);

      lGraphics.setColor (lModel.isCurrentMonth () ? _currentColor : Color.LIGHT_GRAY);
      lGraphics.fillRect (1, 1, pBounds.width -1, pBounds.height -1);
      lGraphics.setColor (Color.GRAY);
      lGraphics.drawRect (1, 1, pBounds.width-1, pBounds.height-1);
      lGraphics.setColor (Color.WHITE);
      // The label is centred. For a 100 x 20 cell, a 60 px label and a text height of 15 give x =
      // 20 and baseline y = 15 + 2 = 17.
      lGraphics.drawString (lName, (pBounds.width - lWidth) / 2, lHeight + ((pBounds.height - lHeight) / 2));

      lGraphics.dispose ();
    }
  }
}
