/*
 * A Swing planning grid that stacks three header rows (month, week and day) above rows of day
 * columns, and turns mouse presses, drags and releases on cells into drag and click events for
 * registered listeners. A reference date set through setReference flows into the three header
 * models and into every row's PlanningCellModel; Monday partition lines and the highlighted today
 * column are then recomputed from it. A press records the press point and the cell under the
 * pointer, and paints that cell into the shared _image, which DragLabel draws at 60% opacity. A
 * drag only starts once the pointer moves 4 pixels, and only then does a release send
 * drag-finished. The grid can also be printed as one scaled page or copied to an image.
 */
package bribevik.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.RenderedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import bribevik.gui.event.ClickEvent;
import bribevik.gui.event.DragEvent;
import bribevik.gui.event.PlanningListener;
import bribevik.gui.model.Cell;
import bribevik.gui.model.CellModel;
import bribevik.gui.model.MultiCellModel;
import bribevik.gui.model.PlanningCellModel;
import bribevik.gui.model.impl.DateCellModel;
import bribevik.gui.model.impl.Job;
import bribevik.gui.model.impl.MonthCellModel;
import bribevik.gui.model.impl.ScheduledJobs;
import bribevik.gui.model.impl.WeekCellModel;
import bribevik.gui.renderer.CellRenderer;
import bribevik.util.CalendarTool;

public class Planning extends MultiCellRow implements MouseListener, MouseMotionListener, Printable {
	/** Constante de type UID serial de la classe. */
	private static final long serialVersionUID = 4461379757891990634L;
	private MonthCellModel _monthCellModel = null;
	private WeekCellModel  _weekCellModel  = null;
	private DateCellModel  _dateCellModel  = null;
	/**
	 * Index 0 holds the month header, 1 the week header (which also gets the Monday partition
	 * lines) and 2 the day header.
	 */
	private CellRow[]      _headerRows = new CellRow[3];
	private JPanel         _internalPanel;
	private Cell           _selectedCell = null;

	/**
	 * Package-visible so DragLabel can paint it. It is rebuilt only when the dragged cell's size
	 * changes, otherwise reused between presses.
	 */
	Image _image = null;
	private JComponent   _component   = null;
	/**
	 * When true, a cell with a negative position still sends start, drag and finish events, but
	 * with a null cell and no drag image.
	 */
	private boolean      _stopDragOnNegativePosition = false;
	/**
	 * Recorded on every press, before the visibility check, and copied into each drag and click
	 * event of that gesture.
	 */
	private boolean      _leftButton = true; //Utiliser pour indiquer si c'est le bouton droit ou gauche de la souris.
	private boolean      _highlightTodayCell = true;
	private Color        _todayColor = new Color(121,147,224);
	public static Cursor NO_CURSOR = null;
	public static Cursor STOP_CURSOR = StopCursor.getCursor();
	private CellRenderer _cellRenderer = null;
	private boolean      _weekEndEnabled = true;

	/**
	 * Stores pairs: the PlanningListener class object, followed by the listener itself;
	 * _notifyPlanningListener walks the list two entries at a time.
	 */
	private List         _listeners = new ArrayList();
	private Date         _date;

	/**
	 * Left null until the first in-bounds drag event of a gesture; that event only records the
	 * point, and later ones send onDrag.
	 */
	Point _dragPoint = null;
	/**
	 * Non-null from a press until the pointer moves 4 pixels away; while it is set, a release
	 * sends no drag-finished event.
	 */
	Point _pressPoint = null;
	/**
	 * When false, the header panel is built but left out of the layout; print adds it back only
	 * while the page is rendered.
	 */
	private boolean _header=true;
	// Création d'un curseur vide pour remplacer le curseur lors du Drag&Drop
	static{
		// A freshly created int array holds only zeros, and MemoryImageSource uses the default
		// ARGB color model here, so every pixel of the 16x16 image has zero alpha; the hotspot is
		// the top-left corner.
		int[] pix = new int[ 16 * 16 ];
		Image image=Toolkit.getDefaultToolkit().createImage( new MemoryImageSource( 16, 16, pix, 0, 16 ) );
		NO_CURSOR=Toolkit.getDefaultToolkit().createCustomCursor( image, new Point( 0, 0 ), "invisible-cursor" );
	}

	public Planning(Date pDate, int pColumnCount,boolean pHeader) {
		super(pColumnCount);
		_header=pHeader;
		_initialize(pDate);
		// Both constructors create the drag label: mousePressed and setCursor rely on it.
		_component = new DragLabel(this);
		_computePositionForToday();
	}

	public Planning(int pFirstColumnWidth, Date pDate, int pColumnCount,boolean pHeader) {
		super(pFirstColumnWidth, pColumnCount);
		_header=pHeader;
		_initialize(pDate);
		_component = new DragLabel(this);
	}

	/* (non-Javadoc)
	 * @see bribevik.gui.MultiCellRow#setModel(bribevik.gui.model.MultiCellModel)
	 */
	public synchronized void setModel(MultiCellModel pModel) {
        if (pModel != null) {
            int lRowCount = pModel.getCellModelCount();
            for (int lI = 0; lI < lRowCount; lI++) {
                if (!(pModel.getCellModelAt(lI) instanceof PlanningCellModel)) {
                    throw new IllegalArgumentException("all models shall be an implementation of PlanningCellModel");
                }
            }
        }
		// Every row model is checked before anything is replaced, so a bad model throws and leaves
		// the current state unchanged; a null model skips the check.
		super.setModel(pModel);
		// The renderer is applied again so that rows built for the new model get the renderer
		// chosen earlier.
		if (_cellRenderer != null) setRenderer(_cellRenderer);
		_computePositionForToday();
		// Pushes the stored date into the new row models; the cast in setReference depends on the
		// PlanningCellModel check above.
		setReference(_date);
		validate();
	}

	/**
	 * Permet de redefinir la date de reference du Planning
	 * @param pDate Nouvelle date de reference
	 * @see bribevik.gui.model.PlanningCellModel#setReference(Date)
	 */
	public synchronized void setReference(Date pDate) {
		_date = pDate;
		// The three header models must exist here, which _initialize ensures before any caller can
		// reach this method.
		_monthCellModel.setDate(_date);
		_weekCellModel.setDate(_date);
		_dateCellModel.setDate(_date);
		if (_rows != null) {
			for (int lI = 0; lI < _rows.length; lI++) {
				if ((_rows[lI] != null) && (_rows[lI].getModel() != null)) {
					((PlanningCellModel)_rows[lI].getModel()).setReference(_date);
				}
			}
		}
		// Recomputed after the models take the new date, because the Monday columns depend on it.
		_computePartitionLines();
		_computePositionForToday();
		repaint();
	}

	private void _computePartitionLines() {
		clearPartitionLines();
		_headerRows[1].clearPartitionLines();
		Calendar lCalendar = Calendar.getInstance(Locale.FRANCE);
		lCalendar.setTime(_date);

		// lDay counts displayed columns only; when weekends are hidden, Saturday and Sunday move
		// the calendar forward without using a column. Example with _date on a Thursday: weekends
		// shown gives Thu 0, Fri 1, Sat 2, Sun 3, Mon 4, so a line at 4; weekends hidden gives Thu
		// 0, Fri 1, Mon 2, so a line at 2.
		for (int lDay = 0; lDay < _columnCount; ) {
			if (! _weekEndEnabled) {
				if (lCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
					lCalendar.add(Calendar.DATE, 1);
					continue;
				}
				if (lCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					lCalendar.add(Calendar.DATE, 1);
					continue;
				}
			}

			if (lCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
				addPartitionLine(lDay);
				_headerRows[1].addPartitionLine(lDay);
			}
			lDay++;
			lCalendar.add(Calendar.DATE, 1);
		}
	}

	private void _computePositionForToday() {
		if (! _highlightTodayCell) return;
		Calendar lCalendar = Calendar.getInstance(Locale.FRANCE);
		if ( (! _weekEndEnabled) && ((lCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) || (lCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY))) {
			//Aujourd'hui est un jour de week-end masqué : aucune colonne n'est mise en évidence.
			setBackgroundColorAt(null, -1);
			return;
		}

		Date lToday = lCalendar.getTime();
		// The offset returned by CalendarTool.sub is used directly as a column index, which
		// assumes it follows the same weekend rule as the columns.
		int lComputedPosition = CalendarTool.sub(lToday, _date);

		Color lColor = null;
		//Position est l'indice de la colonne de la table
		int lPosition = -1;
		// Only an offset inside the grid gets the colour. With 30 columns, offset 5 colours column
		// 5, while offset 30 or -1 passes null and -1 and clears any earlier highlight.
		if ((lComputedPosition >= 0) && (lComputedPosition < _columnCount)) {
			lPosition = lComputedPosition;
			lColor = _todayColor;
		}
		if (_rows != null) {
			setBackgroundColorAt(lColor, lPosition);
		}
	}

	/**
	 * Reccuper la date de reference du Planning.
	 * @return Valeur retourné
	 */
	public Date getReference() {
		return _date;
	}

	/**
	 * Initalisation des paramètre de la classe.
	 * Construit les en-têtes et enregistre les écouteurs de la souris.
	 */
	private void _initialize(Date pDate) {
		_date = pDate;
		_monthCellModel = new MonthCellModel(pDate, _columnCount);
		_weekCellModel = new WeekCellModel(pDate, _columnCount);
		_dateCellModel = new DateCellModel(pDate, _columnCount);
		// The header models must exist before _buildGUI, which hands them to the header rows.
		_buildGUI();
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/* (non-Javadoc)
	 * @see bribevik.gui.MultiCellRow#setRenderer(bribevik.gui.renderer.CellRenderer)
	 */
	public synchronized void setRenderer(CellRenderer pRenderer) {
		_cellRenderer = pRenderer;
		if ( _rows != null ) {
			for (int lI = 0; lI < _rows.length; lI ++) {
				if (_rows[lI] != null) {
					_rows[lI].setRenderer(pRenderer);
				}
			}
		}
	}

	public synchronized void setColumnCount(int pCount) {
		super.setColumnCount(pCount);
		// The header rows and header models are resized only once they have been built.
		if ((_headerRows[0] != null) && (_headerRows[1] != null)) {
			_headerRows[0].setColumnCount(pCount);
			_headerRows[1].setColumnCount(pCount);
			_headerRows[2].setColumnCount(pCount);
			_monthCellModel.setDuration(pCount);
			_weekCellModel.setDuration(pCount);
			_dateCellModel.setDuration(pCount);
		}
		_computePartitionLines();
		_computePositionForToday();
	}

    public void addPlanningListener(PlanningListener pListener) {
        // The class marker goes in first, so the listener always sits at an odd index.
        _listeners.add(PlanningListener.class);
        _listeners.add(pListener);
    }

    public void removePlanningListener(PlanningListener pListener) {
        // The listener can never be at index 0, because a marker precedes it, so the loop ends at
        // -1 (not found). Each pass removes the listener and then its marker, so every duplicate
        // registration is removed.
        for (int lIndexOf = _listeners.indexOf(pListener); lIndexOf > 0; lIndexOf = _listeners.indexOf(pListener)) {
            _listeners.remove(lIndexOf);
            _listeners.remove(lIndexOf - 1);
        }
    }

    private void _notifyPlanningListener(Object pEvent) {
        int lCount = _listeners.size();
        for (int lI = 0; lI < lCount; lI += 2) {
            if (_listeners.get(lI) == PlanningListener.class) {
                PlanningListener lListener = (PlanningListener)_listeners.get(lI + 1);
                if (pEvent instanceof DragEvent) {
                    DragEvent lEvent = (DragEvent)pEvent;
                    // Type 0 is drag-started and 1 is drag-finished; every other value, including
                    // the 2 sent by mouseDragged, is reported as onDrag.
                    switch(lEvent.type) {
                    case 1:
                        lListener.dragFinished(lEvent);
                        break;
                    case 0:
                        lListener.dragStarted(lEvent);
                        break;
                    default:
                        lListener.onDrag(lEvent);
                        break;
                    }
                }
                else if (pEvent instanceof ClickEvent) {
                    ClickEvent lEvent = (ClickEvent)pEvent;
                    // Dispatch is by the class of the event's source: a cell model (a press on the
                    // name column) becomes clickOnMachine, and a cell becomes clickOnJob.
                    if (lEvent.getSource() instanceof CellModel) {
                        lListener.clickOnMachine(lEvent);
                    }
                    else if (lEvent.getSource() instanceof Cell) {
                        lListener.clickOnJob(lEvent);
                    }
                }
            }
        }
    }

    /**
     * Calcule du planning en fonction des jours saisie.
     * @param pEnabled
     *     <ul>
     *     <li>true si vous souhaitez une prise en compte des jours saisie</li>
     *     <li>false sinon</li>
     *     </ul>
     */
    public synchronized void setWeekEndEnabled(boolean pEnabled) {
    	_weekEndEnabled = pEnabled;
    	_monthCellModel.setWeekEndEnabled(pEnabled);
    	_weekCellModel.setWeekEndEnabled(pEnabled);
    	_dateCellModel.setWeekEndEnabled(pEnabled);
    	// The call is static, so it is made on the class rather than on this instance.
    	CalendarTool.setWeekEndEnable(pEnabled);
    	// Re-applying the same date recomputes the partition lines and the today column under the
    	// new weekend rule.
    	setReference(_date);
    	repaint();
    }

    protected void _buildGUI() {
        // The headers are built only once, while all three slots are still empty; later calls only
        // rebuild the model rows.
        if (_headerRows[0] == null && _headerRows[1] == null && _headerRows[2] == null) {
            setLayout(new BorderLayout());
            _internalPanel = new JPanel();
            _internalPanel.setBackground(Color.WHITE);
            _internalPanel.setLayout(new BoxLayout(_internalPanel, BoxLayout.Y_AXIS));
            _headerRows[0] = new CellRow(_firstColumnWidth, _columnCount);
            _headerRows[0].setFillFirstColumn(false);
            _headerRows[0].setShiftedDisplay(false);
            _headerRows[0].setBorderName(false);
            Dimension lDimension = _headerRows[0].getPreferredSize();
            // Each header row is given half of its default preferred height, so the three headers
            // stay compact above the grid.
            _headerRows[0].setPreferredSize(new Dimension(lDimension.width, lDimension.height / 2));
            _headerRows[0].setModel(_monthCellModel);
            _headerRows[0].setRenderer(_monthCellModel.getRenderer());
            _internalPanel.add(_headerRows[0]);

            _headerRows[1] = new CellRow(_firstColumnWidth, _columnCount);
            _headerRows[1].setFillFirstColumn(false);
            _headerRows[1].setShiftedDisplay(false);
            _headerRows[1].setBorderName(false);
            lDimension = _headerRows[1].getPreferredSize();
            _headerRows[1].setPreferredSize(new Dimension(lDimension.width, lDimension.height /2));
            _headerRows[1].setModel(_weekCellModel);
            _headerRows[1].setRenderer(_weekCellModel.getRenderer());
            _internalPanel.add(_headerRows[1]);

            _headerRows[2] = new CellRow(_firstColumnWidth, _columnCount);
            _headerRows[2].setFillFirstColumn(false);
            _headerRows[2].setShiftedDisplay(false);
            _headerRows[2].setBorderName(false);
            lDimension = _headerRows[2].getPreferredSize();
            _headerRows[2].setPreferredSize(new Dimension(lDimension.width, lDimension.height / 2));
            _headerRows[2].setModel(_dateCellModel);
            _headerRows[2].setRenderer(_dateCellModel.getRenderer());
            _internalPanel.add(_headerRows[2]);
            // The panel is always filled, so print can add it temporarily even when the header is
            // hidden.
            if (_header) add(_internalPanel, BorderLayout.NORTH, 0);
        }
        // Model rows are built only when a model is set; setModel triggers the build later
        // otherwise.
        if (_model != null) super._buildGUI();
    }

    public void stopOnDragWithNegativePosition(boolean pValue) {
        _stopDragOnNegativePosition = pValue;
    }

	/**
	 * Recherche d'une cellule en fonction de son identifiant.
	 * @param pId Numero identifiant
	 * @return Valeur retourné
	 * @see bribevik.gui.model.Cell
	 */
	public Cell getCellForId(int pId) {
		if ( _model != null ) {
			// A linear search over every ScheduledJobs model and every Job in it; the first Job
			// whose getDBId equals pId is returned, and null if no model is set or nothing
			// matches.
			for (int lI = 0; lI < _model.getCellModelCount(); lI ++)
			{
				CellModel lModel = _model.getCellModelAt(lI);
				if ((lModel instanceof ScheduledJobs))
				{
					ScheduledJobs lWorkSites = (ScheduledJobs)lModel;
					for (int lJ = 0; lJ < lWorkSites.getCellCount(); lJ ++ )
					{
						Cell lCell = lWorkSites.getCellAt(lJ);
						if (lCell instanceof Job)
						{
							Job lSite = (Job)lCell;
							if(lSite.getDBId() == pId)
							{
								return lSite;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Quand le bouton de la souris est relaché.
	 */
    public void mouseReleased(MouseEvent pEvent) {
        if (! isVisible()) return;
            // A release sends drag-finished only after a press on a cell moved past the drag
            // threshold. The cell is null when it is blocked by a negative position.
            if (_pressPoint == null && _selectedCell != null) {
            if (_selectedCell.getPosition() >= 0 || ! _stopDragOnNegativePosition ) {
                _notifyPlanningListener(new DragEvent(pEvent.getX(), pEvent.getY(), 1, _leftButton, _selectedCell));
            }
            else {
                _notifyPlanningListener(new DragEvent(pEvent.getX(), pEvent.getY(), 1, _leftButton, null));
            }
        }
        // The gesture state is cleared on every release, so the next press starts fresh;
        // _pressPoint is not cleared here because mousePressed resets its location.
        _dragPoint = null;
        _selectedCell = null;
        if (_image != null) {
            // The image is flushed but kept, so the next press can reuse it when the cell size
            // matches.
            _image.flush();
        }
        repaint();
    }

	/**
	 * Recherche le composent lien. JComponent: Est une classe de base pour les objets de composants utilisent dans le Swing.
	 */
    public JComponent getComponentForDrag() {
        return _component;
    }

    public void setCursor(Cursor pCursor) {
        super.setCursor(pCursor);
        // The drag label takes the same cursor, so the pointer looks the same when it is over the
        // floating image.
        _component.setCursor(pCursor);
    }

	//*************************************************************************************************************************
	//Signalisation des eventements
	/*
	 * Quand le bouton de le la souris est pressé.
	*/
	public void mousePressed(MouseEvent pEvent) {
	    _leftButton = pEvent.getButton() == MouseEvent.BUTTON1;
	    if (! isVisible()) return;
                if (_pressPoint == null) {
                    _pressPoint = new Point();
                }
                _pressPoint.setLocation(pEvent.getPoint());
                // The cell is dropped when no cell model lies under the pointer, so a press
                // outside the model rows selects nothing.
                _selectedCell = getCellFor(pEvent.getX(), pEvent.getY());
                CellModel lOwnerModel = getCellModelFor(pEvent.getX(), pEvent.getY());
                if (lOwnerModel == null) {
                    _selectedCell = null;
                }
                if (_selectedCell != null) {
                    // A blocked cell still sends drag-started, but with a null cell and no drag
                    // image.
                    if (_selectedCell.getPosition() < 0 && _stopDragOnNegativePosition ) {
                        _notifyPlanningListener(new DragEvent(pEvent.getX(), pEvent.getY(), 0, _leftButton, null));
                    }else{
                        _notifyPlanningListener(new DragEvent(pEvent.getX(), pEvent.getY(), 0, _leftButton, _selectedCell));

                            CellRow lRow = getCellRowFor(pEvent.getX(), pEvent.getY());
                            Dimension lSize = lRow.getDefinedSize();
                            // The image spans the whole cell: a row size of 20x30 with a duration
                            // of 3 gives a 60x30 image.
                            lSize.width *= _selectedCell.getDuration();
                            //Si l'image n'est pas defini ou bien quand le lSize.width est <> de la largeur de l'image et lSize.height <> de la hauteur de l'image, on recommence..
                            if ( _image == null || lSize.width != _image.getWidth(this) || lSize.height != _image.getHeight(this) ) {
                                _image = createImage(lSize.width, lSize.height);
                            }
                            _component.setSize(lSize.width, lSize.height);
                            //La hauteur suit la souris.
                            _component.setLocation(pEvent.getX(), pEvent.getY() - _component.getHeight() / 2);

                            CellRenderer lRenderer = lRow.getRenderer();
                            if (lRenderer == null) {
                                // Rows without their own renderer fall back to the row default, so
                                // a drag image is always drawn.
                                lRenderer = CellRow.DEFAULT_Cell_RENDERER;
                            }
                            Graphics lImageGraphics = _image.getGraphics();
                            lRenderer.draw(
                                lRow,
                                lImageGraphics,//Indiquer le type de Graphique propre a l'objet appellé. On appelle une methode de la classe Image permettant la creation de l'objet Graphique utilisé.
                                _selectedCell, //Cellule selectionné
                                new Rectangle(0, 0, lSize.width, lSize.height), //Definit la forme capable d'encadré la table.
                                false, //Le statut selectionné est à faux
                                false  //Le focus est à faux
                            );
                            lImageGraphics.dispose();
                    }
                    // A click event is sent for any pressed cell, including a blocked one, after
                    // the drag-started event.
                    _notifyPlanningListener(new ClickEvent(pEvent.getX(), pEvent.getY(), pEvent.getClickCount(), _leftButton, _selectedCell));
                }
                else {
                    // With no cell under the pointer, only the name column can produce a click,
                    // carrying its model as the source.
                    CellModel lModel = overName(pEvent.getX(), pEvent.getY());
                    if (lModel != null) {
                        _notifyPlanningListener(new ClickEvent(pEvent.getX(), pEvent.getY(), pEvent.getClickCount(), _leftButton, lModel));
                    }
                }
    }
	/*
	 * Quand je realise un Drag.
	*/
	public void mouseDragged(MouseEvent pEvent) {
        if (! isVisible()) return;
        if (_pressPoint != null) {
            Point lPoint = pEvent.getPoint();
            // Moves under 4 pixels are ignored: a press at (10,10) dragged to (12,12) is about 2.8
            // pixels away and ignored, while (13,14) is 5 pixels away and starts the drag.
            if (lPoint.distance(_pressPoint) < 4) return;
            // Clearing the press point ends the threshold check for this gesture and allows
            // mouseReleased to send drag-finished.
            _pressPoint = null;
        }
        if (_selectedCell != null) {
            CellModel lOwnerModel = getCellModelFor(pEvent.getX(), pEvent.getY());
            // Outside every cell model the event is dropped without even a repaint.
            if (lOwnerModel == null) return;
            if (getInteractiveBounds().contains(pEvent.getPoint()))
            {
                if (_selectedCell.getPosition() < 0 && _stopDragOnNegativePosition ) {
                    _notifyPlanningListener(new DragEvent(pEvent.getX(), pEvent.getY(), 2, _leftButton, null));
                }
                else {
                    if (_dragPoint == null) {
                        // The first in-bounds event only records the point; onDrag and moving the
                        // label start with the next event.
                        _dragPoint = pEvent.getPoint();
                    }
                    else {
                        _dragPoint.setLocation(pEvent.getPoint());
                        _notifyPlanningListener(new DragEvent(pEvent.getX(), pEvent.getY(), 2, _leftButton, _selectedCell));

                        _component.setLocation(pEvent.getX(), pEvent.getY() - _component.getHeight() / 2);
                    }
                }
            }
            repaint();
        }
	}

    /**
     * These handlers are empty and final, so subclasses cannot attach behaviour to them.
     */
    public final void mouseExited(MouseEvent pEvent) {
    }

    public final void mouseEntered(MouseEvent pEvent) {
    }

    public final void mouseClicked(MouseEvent pEvent) {
    }

    public final void mouseMoved(MouseEvent pEvent) {
    }
    //***************************************************************************************

    public RenderedImage getWritableImage() {
        // The image has the component's current size, so a component that is not laid out (zero
        // width or height) makes the BufferedImage constructor throw.
        BufferedImage lBufferedImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D lGraphics = lBufferedImage.createGraphics();
        paint(lGraphics);
        lGraphics.dispose();
        return lBufferedImage;
    }

    /**
     * Caches the rendered component between calls for page 0, so it is painted once for each print
     * job.
     */
    private Image _mainImage = null;
    public int print(Graphics pGraphics, PageFormat pFormat, int pIndex) throws PrinterException {
        if(pIndex > 0) {
            // The cache is dropped when the printer asks past the single page, so the next job
            // paints again.
            _mainImage = null;
            return Printable.NO_SUCH_PAGE;
        }
        else {
            if (_mainImage == null) {
            	if (_internalPanel != null && ! _header) {
            		// The header panel is added only for the capture and removed right after, so
            		// the screen layout does not change.
            		this.add(_internalPanel, BorderLayout.NORTH, 0);
                    validate();
            	}
                _mainImage = createImage(getWidth(), getHeight());
                Graphics lGraphics = _mainImage.getGraphics();
                paint(lGraphics);
                _mainImage.flush();
            	if (_internalPanel != null && ! _header) {
            		this.remove(_internalPanel);
                    validate();
            	}
            }

            int lWidth = (int)pFormat.getImageableWidth();
            int lHeight = (int)pFormat.getImageableHeight();

            // Stretched to the full imageable width and height, so the aspect ratio is not kept.
            Image lImage = _mainImage.getScaledInstance(lWidth, lHeight, Image.SCALE_SMOOTH);

            ((Graphics2D)pGraphics).translate(pFormat.getImageableX(), pFormat.getImageableY());
            pGraphics.drawImage(lImage, 0, 0, this);

            return Printable.PAGE_EXISTS;
        }
    }
//****************************************************************
}
