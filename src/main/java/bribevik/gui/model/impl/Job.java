/*
 * An observable calendar cell describing a job: a name, id, client, start, initial start, end and
 * estimated dates, three durations and assorted attributes held by plain setters. Its position is
 * the CalendarTool.sub result between the start date and a reference date. The duration used for
 * layout is the largest of the initial, confirmed and estimated durations plus
 * CalendarTool.getOffset for the start. Other getters fall back from estimated to confirmed to
 * initial when a value is below 1. translate walks the start date by days, skipping weekends when
 * disabled, and notifies observers; setDate and setReference change the position silently.
 */
package bribevik.gui.model.impl;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;

import bribevik.gui.model.Cell;
import bribevik.util.CalendarTool;

public class Job extends Observable implements Cell {

    private String _name = "nonamed";
    private String _id = "no ref";
    private String _client_name = "noclient";
    /**
     * Null until setEstimatedDate is called; getDelta returns 0 while it is unset.
     */
    private Date _estimatedDate = null;
    private Date _start = null;
    private Date _initial_start = null;
    private Date _reference = null;
    private Date _end_date = null;
    private int _computedPosition = 0;
    private int _initialDuration = 1;
    /**
     * A value below 1 means unset here, and the duration getters then fall back to
     * _initialDuration.
     */
    private int _confirmedDuration = 0;
    private int _estimatedDuration = 1;
    private int _progressIndex = 0;
    private int _constructionSiteId = 0;
    private int _tranche_number = 1;
    private int _society_id = 0;
    private String _description = "";
    private int _dbId = -1;
    private int _responsible = -1;
    private boolean _highlighted = false;
    private int _confidenceLevel = 0;
    private boolean _job_in_progress = false;
    private String concrete_seller_name = "";
    private Color concrete_seller_color = null;

    public Job(String pName, String pId, Date pDate, int pInitialDuration, int pResponsibleId) {
        _name = pName;
        _id = pId;
        _start = pDate;
        _initial_start = pDate;
        _reference = pDate;
        _computedPosition = 0;
        _initialDuration = pInitialDuration;
        // This overrides the field default of 1, so a new job has no estimate and both the
        // estimated and the confirmed getters fall back to the initial duration.
        _estimatedDuration = 0;
        _confirmedDuration = 0;
        _responsible = pResponsibleId;
    }

    /**
     * permet un premier contrôle du degré de précision de la date
     * @param pLevel
     */
    public void setConfidenceLevel(int pLevel)
    {
        // Maps a percentage to a level: 25 gives 1, 50 gives 2, 75 gives 3, 100 gives 4 and 120
        // gives 5. Any other value, for example 60, gives 0.
        switch(pLevel)
        {
            case 25:
                _confidenceLevel = 1;
                break;
            case 50:
                _confidenceLevel = 2;
                break;
            case 75:
                _confidenceLevel = 3;
                break;
            case 100:
                _confidenceLevel = 4;
                break;
            case 120:
                _confidenceLevel = 5;
                break;
            default:
                _confidenceLevel = 0;
                break;
        }
    }

    /**
     * retour le niveau de précision de la date, 0 par défaut et 5 représente une date la plus précise
     * @return
     */
    public int getConfidenceLevel()
    {
        return _confidenceLevel;
    }

    public void setHighlight(boolean pValue)
    {
        _highlighted = pValue;
    }

    public boolean isHighlighted()
    {
        return _highlighted;
    }

    public void setEstimatedDate(Date pDate)
    {
        // Stores its own Date built from the time value, so later changes to the caller's object
        // do not reach the job.
        _estimatedDate = new Date(pDate.getTime());
    }

    public void setProgressIndex(int pProgressIndex)
    {
        _progressIndex = pProgressIndex;
    }

    public int getProgressIndex()
    {
        return _progressIndex;
    }

    public void setTrancheNumber(int pTrancheNumber)
    {
        _tranche_number = pTrancheNumber;
    }

    public int getTrancheNumber()
    {
        return _tranche_number;
    }

    public int getDelta()
    {
        // Returns 0 unless both the estimated date and the start are set.
        if(_estimatedDate != null && _start != null)
        {
            return  CalendarTool.subWithoutWeekEndAndPublicHolyDays(_estimatedDate, _start);
        }

        return 0;
    }

    public void setDescription(String pDescription)
    {
        if(pDescription == null)
            pDescription = "";
        // A null becomes "" and surrounding whitespace is removed, so getDescription never returns
        // null.
        _description = pDescription.trim();
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDBId(int pId)
    {
        _dbId = pId;
    }

    public int getDBId()
    {
        return _dbId;
    }

    public int getResponsibleId()
    {
        return _responsible;
    }

    public void setName(String pName)
    {
        // Observers are notified only when the name actually changes; setId below follows the same
        // rule.
        if(_name.equals(pName) == false)
        {
            _name = pName;
            setChanged();
            notifyObservers();
        }
    }

    public void setId(String pId)
    {
        if(_id.equals(pId) == false)
        {
            _id = pId;
            setChanged();
            notifyObservers();
        }
    }

    public String getName() {
        return _name;
    }

    public String getId() {
        return _id;
    }

    public void setClientName(String client_name) {
        _client_name = client_name;
    }

    public String getClientName() {
        return _client_name;
    }

    public Date getDate() { return _start; }

    public Date getEndDate() { return _end_date; }

    public String getConcreteSellerName()
    {
        return concrete_seller_name;
    }

    public void setConcreteSellerName(String concrete_seller_name)
    {
        this.concrete_seller_name = concrete_seller_name;
    }

    public Color getConcreteSellerColor()
    {
        return concrete_seller_color;
    }

    public void setConcreteSellerColor(String color)
    {
        // Reads a string of the form "#RRGGBB": the first character is skipped, and characters
        // 1–2, 3–4 and 5–6 are parsed as hexadecimal red, green and blue. For example, "#FF8000"
        // gives (255, 128, 0).
        concrete_seller_color = new Color(Integer.valueOf(color.substring(1, 3), 16).intValue(), Integer.valueOf(color.substring(3, 5), 16).intValue(), Integer.valueOf(color.substring(5, 7), 16).intValue());
    }

    public void setEndDate(Date end_date)
    {
        _end_date = end_date;
        Date lNow = new Date();
        // The job counts as in progress when the current time lies between start and end, both
        // inclusive. The flag is computed only here, so isJobInProgress does not change as time
        // passes until setEndDate is called again.
        if ((lNow.getTime() >= _start.getTime()) && (lNow.getTime() <= _end_date.getTime())) {
            _job_in_progress = true;
        } else {
            _job_in_progress = false;
        }
    }

    public boolean isJobInProgress()
    {
        return _job_in_progress;
    }

    public Date getInitialStartDate() { return _initial_start; }

    public void setInitialStartDate(Date initial_start) {
        _initial_start = initial_start;
    }

    public int getSocietyId()
    {
        return _society_id;
    }

    public void setSocietyId(int society_id)
    {
        _society_id = society_id;
    }

    /**
     * Unlike translate and GlueModel.setDate, this changes the start and position without
     * notifying observers.
     */
    public void setDate(Date pDate)
    {
        if(_start.equals(pDate) == false)
        {
            Date lTmpDate = CalendarTool.checkDate(pDate, true);
            if(_start.equals(lTmpDate) == false)
            {
                _start = lTmpDate;
                _computePosition();
            }
        }
    }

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

        // Same walk as in GlueModel: with weekends disabled, translate(2) from a Friday lands on
        // Tuesday.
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
        _start = CalendarTool.checkDate(lCalendar.getTime(), pPosition > 0);
        _computePosition();
        setChanged();
        notifyObservers();
    }

    private void _computePosition()
    {
        _computedPosition = CalendarTool.sub(_start, _reference);
    }

    public int getEstimatedDuration() {
        // Fallback order: the estimate if at least 1, else the confirmed duration if at least 1,
        // else the initial one. For example, estimated 0, confirmed 3 and initial 5 give 3.
        if(_estimatedDuration < 1)
            if(_confirmedDuration < 1)
                return _initialDuration;
            else
                return _confirmedDuration;
        else
            return _estimatedDuration;
    }

    public int getDuration() {
        // For example, initial 5, confirmed 0 and estimated 7 give 7 before the start-date offset
        // is added.
        int lReturnValue = Math.max(_estimatedDuration, _confirmedDuration);
        lReturnValue = Math.max(lReturnValue, _initialDuration);
        int lOffset = CalendarTool.getOffset(_start, lReturnValue);
        return lReturnValue + lOffset;
    }

    public int getConfirmedDurationWithOffset()
    {
        // The three ...WithOffset getters apply the same start-date offset to the matching
        // fallback duration.
        int lReturnValue = getConfirmedDuration();
        int lOffset = CalendarTool.getOffset(_start, lReturnValue);
        return lReturnValue + lOffset;
    }

    public int getEstimatedDurationWithOffset()
    {
        int lReturnValue = getEstimatedDuration();
        int lOffset = CalendarTool.getOffset(_start, lReturnValue);
        return lReturnValue + lOffset;
    }

    public int getInitialDurationWithOffset()
    {
        int lReturnValue = getInitialDuration();
        int lOffset = CalendarTool.getOffset(_start, lReturnValue);
        return lReturnValue + lOffset;
    }

    public void setInitialDuration(int pDuration)
    {
        if(_initialDuration != pDuration)
        {
            _initialDuration = pDuration;
            setChanged();
            notifyObservers();
        }
     }

    public int getInitialDuration()
    {
        return _initialDuration;
    }

    public void setConfirmedDuration(int pDuration)
    {
        if(_confirmedDuration != pDuration) {
            _confirmedDuration = pDuration;
            setChanged();
            notifyObservers();
        }
     }

    public void setEstimatedDuration(int pDuration)
    {
        if(_estimatedDuration != pDuration) {
            _estimatedDuration = pDuration;
            setChanged();
            notifyObservers();
        }
     }

    public int getConfirmedDuration()
    {
        // An unset confirmed duration reports the initial one.
        if(_confirmedDuration < 1)
            return _initialDuration;
        else
            return _confirmedDuration;
    }

    public int getPosition() {
        return _computedPosition;
    }

    public int compareTo(Object pObject) {
        if( pObject != null && pObject instanceof Cell) {
            Cell lValue = (Cell) pObject;
            int lReturnValue = (getPosition() - lValue.getPosition());
            // On a tie, a Job sorts after a GlueModel, matching GlueModel.compareTo.
            if(lReturnValue == 0) {
                if(lValue instanceof GlueModel)
                    lReturnValue = 1;
            }
            return lReturnValue;
        }
        return 0;
    }

    public void setConstructionSiteId(int id)
    {
        _constructionSiteId = id;
    }

    public int getConstructionSiteId()
    {
        return _constructionSiteId;
    }
}
