package bribevik.gui.model.impl;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import bribevik.gui.CellRow;
import bribevik.gui.model.Cell;
import bribevik.gui.model.CellModel;
import bribevik.gui.renderer.CellRenderer;
import bribevik.util.CalendarTool;

/**
 * Cette classe implante un modèle de cellules contenant des cellules de type {@link Cell}.
 * Les cellules contenues dans ce modèle stocke la date qu'elles représentent.<br>
 *
 *
 */
public class DateCellModel extends Observable implements CellModel, Observer {

    /**
     * Cells built by _buildCells are appended in position order, so the list is already ordered by
     * position.
     */
    private List _list = null;
    private CellRenderer _renderer = null;
    private int _duration = 1;
    /**
     * Used as a cursor. _buildCells leaves it one day past the last cell, so each rebuild first
     * brings it back to the reference date.
     */
    private Calendar _calendar = null;
    /**
     * When false, Saturdays and Sundays are skipped while building. Positions stay consecutive but
     * the dates jump over weekends.
     */
    private boolean _weekEndEnabled = true;

    /**
     * Cette classe implante une cellules contenant une date.
     */
    public static class DateCell extends Observable implements Cell {

        private int _position = 0;
        private int _date = 1;
        private int _day = 2;
        private int _dayOfYear = 1;
        private int _weekOfYear = 1;
        private int _year = 0;
        private int _weekYear = 0;
        private boolean _isPublicHolidays = false;

        /**
         * Constructeur par défaut.
         *
         * @param pPosition La position de la cellule.
         * @param pTime La date.
         */
        public DateCell(int pPosition, java.util.Date pTime) {
            _position = pPosition;
            // Locale.FRANCE makes weeks start on Monday, which decides WEEK_OF_YEAR and hence
            // isCurrentWeek.
            Calendar lCalendar = Calendar.getInstance(Locale.FRANCE);
            lCalendar.setTime(pTime);
            _dayOfYear = lCalendar.get(Calendar.DAY_OF_YEAR);
            _weekOfYear = lCalendar.get(Calendar.WEEK_OF_YEAR);
            _date = lCalendar.get(Calendar.DATE);
            // Holds a Calendar constant, SUNDAY = 1 to SATURDAY = 7. The renderer compares against
            // these constants.
            _day = lCalendar.get(Calendar.DAY_OF_WEEK);
            _year = lCalendar.get(Calendar.YEAR);
            // The year its week belongs to: 30 December 2024 is in week 1 of 2025.
            _weekYear = lCalendar.getWeekYear();
            // Holiday status is computed once, at construction.
            _isPublicHolidays = CalendarTool.isPublicHolidays(pTime);
        }

        public boolean isHighlighted()
        {
            return false;
        }

        /**
         * Cette méthode retourne le numéro du jour du mois.
         *
         * @return le numéro du jour du mois.
         */
        public int getDate() {
            return _date;
        }

        /**
         * Cette méthode retourne le numéro du jour de la semaine.
         *
         * @return le numéro du jour de la semaine.
         */
        public int getDay() {
            return _day;
        }

        public void setPosition(int pLocation) {
        }

        /**
         * Cette méthode retourne la position
         * @return la position de la cellules.
         */
        public int getPosition() {
            return _position;
        }

        public void setDuration(int pDuration) {
        }

        /**
         * Cette  méthode retourne la durée d'une cellule.
         * @return 1.
         */
        public int getDuration() {
            return 1;
        }

        /**
         * Indique si la date de la cellule est un jour férié ou pas.
         * @return true si la date est un jour férié, false sinon.
         */
        public boolean isPublicHolidays() {
            return _isPublicHolidays;
        }

        /**
         * Cette méthode indique si la date associée à la cellule est celle du jour actuel ou pas.
         *
         * @return true si c'est le cas.
         */
        public boolean isToday() {
            // Checked against the clock on every call, so the answer changes after midnight
            // without rebuilding the cell.
            Calendar lCalendar = Calendar.getInstance(Locale.FRANCE);
            lCalendar.setTimeInMillis(System.currentTimeMillis());
            int lDayOfYear = lCalendar.get(Calendar.DAY_OF_YEAR);
            int lYear = lCalendar.get(Calendar.YEAR);
            // The year must match too, since a day of year repeats every year.
            if(lDayOfYear == _dayOfYear && _year == lYear) {
                return true;
            }
            return false;
        }

        /**
         * Cette méthode indique si la date associée à la cellule appartient à la semaine du jour actuel ou pas.
         *
         * @return true si c'est le cas.
         */
        public boolean isCurrentWeek() {
            Calendar lCalendar = Calendar.getInstance(Locale.FRANCE);
            lCalendar.setTimeInMillis(System.currentTimeMillis());
            int lWeekOfYear = lCalendar.get(Calendar.WEEK_OF_YEAR);
            int lYear = lCalendar.getWeekYear();
            if(lWeekOfYear == _weekOfYear && _weekYear == lYear) {
                return true;
            }
            return false;
        }

        public int compareTo(Object pObject) {
            if(pObject != null && pObject instanceof Cell) {
                Cell lValue = (Cell) pObject;
                // Ordering is by position only. A null or non-Cell argument compares as equal.
                return getPosition() - lValue.getPosition();
            }
            return 0;
        }
    }

    /**
     * Cette classe définit un objet créant les mécanismes de rendu graphique des cellules gérées par le modèle.
     */
    private static class DateCellRenderer implements CellRenderer {

        private Color _currentColor = new Color(0x79, 0x93, 0xe0);
        private Color _todayColor = new Color(0x33, 0x33, 0x8f);

        public DateCellRenderer() {
        }

        public void draw(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
            if(pOwner != null && pModel != null) {
                DateCell lModel = (DateCell) pModel;
                // Child graphics translated to the cell bounds, so drawing uses cell-relative
                // coordinates. It is disposed at the end without altering pOwner.
                Graphics2D lGraphics = (Graphics2D) pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
                Font lFont = new Font("Arial", Font.BOLD, 10);
                lGraphics.setFont(lFont);
                FontMetrics lMetrics = lGraphics.getFontMetrics(lFont);
                int lHeight = lMetrics.getAscent() + lMetrics.getDescent();
                int lWidth = lMetrics.stringWidth(String.valueOf(lModel.getDate()));

                int lDay = lModel.getDay();
                // Priority is Saturday, then Sunday or public holiday, then today, then the
                // current week, else white. A holiday falling on a Saturday stays light gray.
                Color lColor = lDay == Calendar.SATURDAY ? Color.LIGHT_GRAY : (lDay == Calendar.SUNDAY || lModel.isPublicHolidays()) ? Color.RED : lModel.isToday() ? _todayColor : lModel.isCurrentWeek() ? _currentColor : Color.WHITE;

                lGraphics.setColor(lColor);
                lGraphics.fillRect(1, 1, pBounds.width - 1, pBounds.height - 2);
                lGraphics.setColor(Color.GRAY);
                lGraphics.drawRect(1, 1, pBounds.width - 1, pBounds.height - 1);
                // Text is white on every colored background and black only on the plain white one.
                lColor = lDay == Calendar.SATURDAY ? Color.WHITE : (lDay == Calendar.SUNDAY || lModel.isPublicHolidays()) ? Color.WHITE : (lModel.isToday() || lModel.isCurrentWeek()) ? Color.WHITE : Color.BLACK;
                lGraphics.setColor(lColor);
                // The text is centered horizontally. The baseline is the text height plus half the
                // free height: a 20-pixel cell with 12-pixel text gives baseline 16.
                lGraphics.drawString(String.valueOf(lModel.getDate()), (pBounds.width - lWidth) / 2, lHeight + (pBounds.height - lHeight) / 2);

                // Today also gets two triangles in the text color, pointing inward 3 pixels from
                // the bottom and top edges.
                if(lModel.isToday()) {
                    Polygon lPolygon = new Polygon();
                    lPolygon.addPoint(1, pBounds.height - 1);
                    lPolygon.addPoint(pBounds.width / 2, pBounds.height - 4);
                    lPolygon.addPoint(pBounds.width - 1, pBounds.height - 1);
                    lGraphics.fill(lPolygon);
                    lPolygon = new Polygon();
                    lPolygon.addPoint(1, 1);
                    lPolygon.addPoint(pBounds.width / 2, 4);
                    lPolygon.addPoint(pBounds.width - 1, 1);
                    lGraphics.fill(lPolygon);
                }

                lGraphics.dispose();
            }
        }
    }

    /**
     * Cette méthode crée un objet de type <i>DateCellModel</i> et le peuple de cellules de type
     * <i>DateCell</i>.
     *
     * @param pDate La date de référence.
     * @param pDuration Le nombre de cellule à insérer après la date.
     */
    public DateCellModel(java.util.Date pDate, int pDuration) {
        _list = new java.util.ArrayList();
        _duration = pDuration;
        _renderer = new DateCellRenderer();
        _calendar = Calendar.getInstance(Locale.FRANCE);
        // Must come last, because setDate clears _list and moves _calendar, both created above.
        setDate(pDate);
    }

    public String getName() {
        return "";
    }

    public void sort() {
    }

    /**
     * Cette méthode définit la date de référence du modèle. La date de base est placée en position 0 et tout les {@link Cell}s créés
     * auront une position déterminée par rapport à cette date de référence.
     *
     * @param pDate La date de référence servant à placer les cellules.
     */
    public synchronized void setDate(java.util.Date pDate) {
        // After building, _calendar is set back to pDate so later rebuilds start from the
        // reference date.
        _calendar.setTime(pDate);
        // Clearing also drops any cells added through addCell, and stops observing them.
        for(int lI = 0; lI < _list.size(); lI++) {
            ((Cell) _list.get(lI)).deleteObserver(this);
        }
        _list.clear();
        _buildCells();
        _calendar.setTime(pDate);
        setChanged();
        notifyObservers();
    }

    public synchronized void setWeekEndEnabled(boolean pEnabled) {
        _weekEndEnabled = pEnabled;
        // The cursor is saved before building and restored after, so the reference date is kept.
        // With weekends disabled and a weekend reference, the first cell moves to the next Monday
        // while the reference stays.
        Calendar lCalendar = (Calendar) _calendar.clone();
        for(int lI = 0; lI < _list.size(); lI++) {
            ((Cell) _list.get(lI)).deleteObserver(this);
        }
        _list.clear();
        _buildCells();
        _calendar.setTime(lCalendar.getTime());
        setChanged();
        notifyObservers();
    }

    /**
     * Cette méthode redéfinit le nombre de cellules à créer.
     *
     * @param pDuration Le nombre de cellule à créer après la date de référence unique de ce modèle.
     */
    public void setDuration(int pDuration) {
        _duration = pDuration;
        Calendar lCalendar = (Calendar) _calendar.clone();
        for(int lI = 0; lI < _list.size(); lI++) {
            ((Cell) _list.get(lI)).deleteObserver(this);
        }
        _list.clear();
        _buildCells();
        _calendar.setTime(lCalendar.getTime());
        setChanged();
        notifyObservers();
    }

    /**
     * Appends _duration cells from the current _calendar date, with positions 0 to _duration minus
     * 1. With weekends disabled, a Friday start and duration 3 gives Friday, Monday and Tuesday. A
     * zero or negative duration builds nothing.
     */
    private void _buildCells() {
        for(int lI = 0; lI < _duration; lI++) {
            if(_weekEndEnabled == false) {
                while(_calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || _calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    _calendar.add(Calendar.DATE, 1);
                }
            }
            // The position is the loop index, not the day offset, so skipped weekends leave no
            // gap.
            _list.add(new DateCell(lI, _calendar.getTime()));
            _calendar.add(Calendar.DATE, 1);
        }
    }

    public CellRenderer getRenderer() {
        return _renderer;
    }

    public int getCellCount() {
        return _list.size();
    }

    /**
     * Cette méthode ajoute une cellule dans le modèle.
     *
     * @param pCell La cellule à ajouter.
     */
    public void addCell(Cell pCell) {
        if(pCell != null) {
            _list.add(pCell);
            // The model observes the added cell and relays its changes through update.
            pCell.addObserver(this);
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to getCellCount() minus 1.
     */
    public Cell getCellAt(int pIndex) {
        return (Cell) _list.get(pIndex);
    }

    /**
     * Any change in an observed cell is forwarded as a change of the whole model, without the
     * argument.
     */
    public void update(Observable pObservable, Object pValue) {
        setChanged();
        notifyObservers();
    }
}
