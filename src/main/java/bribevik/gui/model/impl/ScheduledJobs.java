package bribevik.gui.model.impl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import bribevik.gui.model.Cell;
import bribevik.gui.model.PlanningCellModel;
import bribevik.gui.renderer.CellRenderer;
import bribevik.util.CalendarTool;

/**
 * Planning cell model implementation holding scheduled jobs and glues.
 *
 */
public class ScheduledJobs extends Observable implements PlanningCellModel, Observer {

  /**
   * model name
   */
  private String _name=null;
  /**
   * list of cells
   */
  private List _list=null;
  /**
   * cells renderer
   */
  private CellRenderer _renderer=null;
  /**
   * Database ID
   */
  private int _dbId=-1;
  /**
   * IsActif flag
   */
  private int _isActif=-1;

  
  /**
   * constructor
   */
  public ScheduledJobs () {
	  // Blank parts add no suffix, so this model's name is the empty string.
	  this("","","","");
  }
  
  public ScheduledJobs (String pName, String pModele, String pDriverName, String pType) {
    super ();

    _name = pName;
    
    // add modele
    if (pModele != null && !pModele.trim().equals("")) {
    	// Parts are joined as name - modele, a line break, driver - acronym. For example, "A",
    	// "B", "C", "Light Truck" gives "A - B \n C - LT".
    	_name += " - "+pModele;
    }
    
    //add driver name
    if (pDriverName != null && !pDriverName.trim().equals("")) {
    	_name += " \n "+pDriverName;
    }
    
    // add type
    if (pType != null && !pType.trim().equals("")) {
    	_name += " - "+convertToAcronym(pType);
    }
    
    _list = new ArrayList ();
  }

  /**
   * build an acronym from the first letter of each word of the type
   */
  private String convertToAcronym(String pType) {
	  String lType = "";
	  // Words must be separated by single spaces. A leading or doubled space yields an empty word,
	  // and substring(0,1) throws on it. Trailing spaces are dropped by split.
	  String[] lWords = pType.split(" ");
	  for (int i=0; i<lWords.length; i++) {
		  lType += lWords[i].substring(0,1);
	  }
	  return lType;
  }
  
  /**
   * Set the DB ID of Schedule
   */
  public void setDBId(int pId) {
	  _dbId = pId;
  }

  /**
   * Get the DB ID of Schedule
   */
  public int getDBId() {
	  // Returns -1 until setDBId is called.
	  return _dbId;
  }
  
  /**
   * Set the IsActif flag of schedule
   */
  public void setIsActif(int pIsActif) {
	  _isActif = pIsActif;
  }

  /**
   * Get the IsActif flag of schedule
   */
  public int getIsActif() {
	  return _isActif;
  }
  
  /**
   * sort cells according to their position
   */
  public synchronized void sort () {
    // All cells must be mutually comparable. After ordering, overlapping jobs are pushed later.
    Collections.sort (_list);
    _manageCells ();
  }

  /**
   * This method is called after some cells have been sorted and checks if two cells are not overlaping.
   * If 2 cells are overlaping the second is kicked out of its original location to the next possible one.
   */
  private void _manageCells () {
    // we pass now all the cells in order to check if the jobs are not overlapping
    int lCellCount = _list.size ();
    Date lNextStart = null;
    Cell lCell = null;
    Cell lPreviousCell = null;

    // Each cell is checked against the one before it, after that one may itself have moved, so a
    // shift cascades down the list.
    for (int lI = 1; lI < lCellCount; ++lI) {
      lPreviousCell = (Cell) _list.get (lI - 1);
      lCell = (Cell) _list.get (lI);

      lNextStart = _computeNewStartDate (lPreviousCell);

      if (lCell instanceof Job) {
        Date lCurrent = ((Job) lCell).getDate ();

        // A job is only ever moved later, never earlier, and the list is not re-sorted afterwards.
        if (lCurrent.before (lNextStart)) {
          ((Job) lCell).setDate (lNextStart);
        }
      }
      // glue cells are not moved
    }
  }

  /**
   * compute the new start if given cell do not overlap
   * @param pCell cell to compute
   * @return the new start date
   */
  private synchronized Date _computeNewStartDate (Cell pCell) {

    // For a cell that is neither a Job nor a GlueModel, the returned date is the current time.
    Calendar lCalendar = Calendar.getInstance (Locale.FRANCE);

    // remember initial week end setting
    boolean lWeekEndEnabled = CalendarTool.isWeekEndEnabled ();

    // week end always enabled
    CalendarTool.setWeekEndEnable (true);

    // Durations are read while the shared CalendarTool week-end setting is forced on, and the
    // previous setting is put back before returning. A job on the 10th lasting 3 days gives a next
    // start on the 13th.
    if (pCell instanceof Job) {

      Date lDate = ((Job) pCell).getDate ();
      lCalendar.setTime (lDate);
      lCalendar.add (Calendar.DAY_OF_MONTH, ((Job) pCell).getConfirmedDurationWithOffset ());
    }
    else if (pCell instanceof GlueModel) {

      Date lDate = ((GlueModel) pCell).getDate ();
      lCalendar.setTime (lDate);
      lCalendar.add (Calendar.DAY_OF_MONTH, ((GlueModel) pCell).getDuration ());
    }

    CalendarTool.setWeekEndEnable (lWeekEndEnabled);

    return lCalendar.getTime ();
  }

  /**
   * get the cell renderer
   * @return the cell renderer
   */
  public CellRenderer getRenderer () {
    return _renderer;
  }

  /**
   * get model name
   * @return model name
   */
  public String getName () {
    return _name;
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
    pCell.addObserver (this);

    // Sorting on each insertion keeps the list ordered and overlaps resolved before observers are
    // told.
    sort ();
    setChanged ();
    notifyObservers ();
  }

  /**
   * remove a cell from the model
   * @param pCell cell to remove.
   */
  public void remove(Cell pCell) {
	  if (pCell == null) return;
	  
	  // Removal keeps the order, but later jobs are not moved back into the freed gap.
	  _list.remove(pCell);
	  pCell.deleteObserver(this);
	  setChanged();
	  notifyObservers();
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
    //do not reposition the glue as the whole list is being sorted here directly
    sort ();
    // Any change of an observed cell re-sorts and re-pushes overlaps before observers are told.
    setChanged ();
    notifyObservers ();
  }

  /**
   * Set all jobs Date with this reference date before it is displayed.
   * @param pDate reference date
   */
  public void setReference(Date pDate) {
	  Iterator lIterator = _list.iterator();
	  while(lIterator.hasNext()) {
		  Object lCell = lIterator.next();
		  
		  // Only Job and GlueModel cells get the reference. No sort or notification follows.
		  if (lCell instanceof Job) {
			  Job lImpl = (Job)lCell;
			  lImpl.setReference(pDate);
			  continue;
		  }

		  if (lCell instanceof GlueModel) {
			  GlueModel lImpl = (GlueModel)lCell;
			  lImpl.setReference(pDate);
		  }
	  }
  }
}
