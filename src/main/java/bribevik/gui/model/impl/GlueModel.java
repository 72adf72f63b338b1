/*
 * An observable calendar cell holding a name, a start date and a duration in days. Its position is
 * the CalendarTool.sub result between the start date and a reference date given by setReference.
 * translate moves the start by a number of days, skipping Saturdays and Sundays when CalendarTool
 * reports weekends as disabled, then recomputes the position and notifies observers. The setters
 * for name, date and duration notify only when the value actually changes. At equal positions it
 * sorts before Job cells.
 */
package bribevik.gui.model.impl;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;

import bribevik.gui.model.Cell;
import bribevik.util.CalendarTool;

public class GlueModel extends Observable implements Cell {

    private String _name = "nonamed";
    private Date _start = null;
    private Date _reference = null;
    private int _computedPosition = 0;
    private int _duration = 1;
    /**
     * Stays -1 until setDBId is called.
     */
    private int _dbId = -1;
    private boolean _highlighted = false;

    /**
     * Start and reference both begin as pDate, so the position is 0 until setReference gives
     * another reference.
     */
    public GlueModel(String pName, Date pDate, int pInitialDuration) {
        _name = pName;
        _start = pDate;
        _reference = pDate;
        _computedPosition = 0;
        _duration = pInitialDuration;
    }

    /**
     * Only stores the flag; observers are not notified.
     */
    public void setHighlight(boolean pValue)
    {
        _highlighted = pValue;
    }

    public boolean isHighlighted()
    {
        return _highlighted;
    }

    public void setDBId(int pId)
    {
        _dbId = pId;
    }

    public int getDBId()
    {
        return _dbId;
    }
    public String getName() {
        return _name;
    }

    public void setName(String pName)
    {
        if(_name.equals(pName) == false)
        {
            _name = pName;
            setChanged();
            notifyObservers();
        }
    }

    public Date getDate() { return _start; }

    public void setDate(Date pDate)
    {
        if(_start.equals(pDate) == false)
        {
            // The raw date is compared first, then the date returned by CalendarTool.checkDate;
            // observers hear of it only if that checked date differs from the current start.
            Date lTmpDate = CalendarTool.checkDate(pDate, true);
            if(_start.equals(lTmpDate) == false)
            {
                _start = lTmpDate;
                _computePosition();
                setChanged();
                notifyObservers();
            }
        }
    }

    /**
     * Recomputes the position but does not notify observers.
     */
    public void setReference(Date pDate)
    {
        _reference = pDate;
        _computePosition();
    }

    public void translate(int pPosition)
    {
        if(pPosition == 0)
            return;

        Calendar lCalendar = Calendar.getInstance(Locale.FRANCE);
        lCalendar.setTime(_start);
        
        // With weekends disabled, only weekdays count as steps. translate(1) from a Friday visits
        // Saturday and Sunday without counting them and stops on Monday; a negative value walks
        // backward the same way.
        if(CalendarTool.isWeekEndEnabled() == false)
        {
            int lPos = Math.abs(pPosition);
            while(lPos > 0)
            {
                lCalendar.add(Calendar.DATE, pPosition > 0 ? 1 : -1);
                if(lCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && lCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
                    lPos--;
            }
        }
        else
            lCalendar.add(Calendar.DATE, pPosition);
        // checkDate is told the direction, true when moving forward.
        _start = CalendarTool.checkDate(lCalendar.getTime(), pPosition > 0);
        _computePosition();
        setChanged();
        notifyObservers();
    }

    private void _computePosition()
    {
        _computedPosition = CalendarTool.sub(_start, _reference);
    }

    public int getDuration() {
        // The stored duration is extended by CalendarTool.getOffset for the current start, so the
        // displayed length depends on where the cell sits.
        int lOffset = CalendarTool.getOffset(_start, _duration);
        return _duration + lOffset;
    }

    public int getDurationWithoutOffset()
    {
        return _duration;
    }

    public void setDuration(int pDuration) {
        if(_duration != pDuration)
        {
            _duration = pDuration;
            setChanged();
            notifyObservers();
        }
     }

    public int getPosition() {
        return _computedPosition;
    }

    public int compareTo(Object pObject) {
        if( pObject != null && pObject instanceof Cell) {
            Cell lValue = (Cell) pObject;
            int lReturnValue = (getPosition() - lValue.getPosition());
            // On a tie, a GlueModel answers -1 against a Job, and Job answers 1 against a
            // GlueModel, so both orders agree that glue comes first. Against any other cell at the
            // same position it answers 0.
            if(lReturnValue == 0) {
                if(lValue instanceof Job)
                    lReturnValue = -1;
            }
            return lReturnValue;
        }
        return 0;
    }
}
