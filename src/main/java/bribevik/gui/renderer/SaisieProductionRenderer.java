package bribevik.gui.renderer;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import bribevik.db.DBPlanningManagement;
import bribevik.gui.CellRow;
import bribevik.gui.model.Cell;
import bribevik.gui.model.impl.GlueModel;
import bribevik.gui.model.impl.Job;
import bribevik.util.CalendarTool;

/**
 * Rendu de la saisie de production.
 */
public class SaisieProductionRenderer extends CommonRenderer implements CellRenderer {
	
	/** effectif écart */
	public static final int AUTHORIZED_DELTA = 2; 
	
	/** font */
	private static Font _font = new Font("Arial", Font.BOLD, 9);
	
	/** Sélection joblet */
	private Color _highlightColor = new Color(0x2B, 0x73, 0x7F);
	
	/** Couleur de la colle */
	private Color _glueColor = new Color(0xAC, 0x00, 0xAC);
	
	/** Couleur par défaut de la colle */
	private Color _glueBackgroundColor = new Color(0xE6, 0xE6, 0xE6);
	
	/** Couleur de saisie effectif en retard */
	private Color _lateColor = new Color(0xFF, 0x7C, 0x80); 

	/** Couleur de saisie effectif en avance */
	private Color _inAdvanceColor = new Color(0xF5, 0x00, 0x00);
	
	/** Montre un job ou tous */
	private static int _showJob = 0;
	
	/**
	 * Pour montrer un job (0: tout, un id responsable, 999 ceux qui sont en cours d'exécution).
	 * @param pValue le responsable à montrer
	 */
	public static void showJob(int pValue) {
		// The filter is static, so every instance of this renderer shares it, and a change applies
		// from the next repaint.
		_showJob = pValue;
	}
	
	/* (non-Javadoc)
	 * @see bribevik.gui.renderer.CellRenderer#draw(bribevik.gui.CellRow, java.awt.Graphics, bribevik.gui.model.Cell, java.awt.Rectangle, boolean, boolean)
	 */
	public void draw(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		if ((pOwner != null) && (pModel != null)) {
			Graphics2D lGraphics = (Graphics2D)pOwner;
			// The composite is set on the caller's own Graphics, so it is reset to opaque on every
			// call. Otherwise a 0.3 value left by the previous job would carry over to the next
			// cell.
			lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
			if (pModel instanceof Job) {
				if (_showJob != 0) {
					if (_showJob == 999) {
						if (!((Job)pModel).isJobInProgress()) {
							// Jobs that do not match the filter are still drawn, but at 30%
							// opacity.
							lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
						}
					}
					else if (_showJob != ((Job)pModel).getResponsibleId()) {
						lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
					}
				}
				// The child Graphics created inside inherits this composite, so any translucency
				// applies to the whole job cell.
				_drawWorkSite(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
			}
			else if (pModel instanceof GlueModel) {
				_drawGlue(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
			}
			else {
				CellRow.DEFAULT_Cell_RENDERER.draw(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
			}
		}
	}


	/**
	 * Encadrement d'un joblet
	 * @param pRow la feuille
	 * @param pOwner Owner
	 * @param pModel le modèle
	 * @param pBounds barres
	 * @param pMouseOver souris dessus
	 * @param pSelected sélectionné
	 */
	private void _drawGlue(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		GlueModel lModel = (GlueModel)pModel;
		Dimension lSize = pRow.getDefinedSize();
		// The child context is clipped and translated to the cell, so all coordinates below are
		// relative to the cell's top-left corner. Disposing it at the end leaves the owner's state
		// unchanged.
		Graphics2D lGraphics = (Graphics2D)pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
		lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		lGraphics.setFont(_font);
		FontMetrics lMetrics = lGraphics.getFontMetrics(_font);
		int lHeight = lMetrics.getAscent() + lMetrics.getDescent();
		lGraphics.setColor(pSelected ? _highlightColor : _glueBackgroundColor);
		// The fill width is the duration times the column width, less 2 to stay inside the border.
		// For example, duration 3 × 20 px gives a fill 58 px wide starting at x=1.
		lGraphics.fillRect(1, 1, -2 + pModel.getDuration() * lSize.width,pBounds.height - 2);
		lGraphics.setColor(_glueColor);
		lGraphics.setStroke(new BasicStroke(2.0f));
		lGraphics.drawRect(0, 0, -1 + pModel.getDuration() * lSize.width, pBounds.height - 1);
		int lTextPosition = 4; // Marge par défaut
		// A negative x means the cell starts left of the visible area. The text is pushed right,
		// and a triangle is drawn at the visible edge. For example, x=-45 puts the text at 55 and
		// the triangle between 46 and 53.
		if (pBounds.x < 0) {
			// Réajustement de la position de la chaîne
			lTextPosition = 10 - pBounds.x;
		  lGraphics.setColor(Color.BLUE);
		  Polygon lPolygon = new Polygon();
		  lPolygon.addPoint(1, pBounds.height / 2);// Point du milieu
		  lPolygon.addPoint(8, 1); // Point en haut à droite
		  lPolygon.addPoint(8, pBounds.height - 1); // Point en bas à droite
		  lPolygon.translate(-pBounds.x, 0);
		  lGraphics.fill(lPolygon);
		}
		String lString = lModel.getName();
		lGraphics.setColor(Color.BLACK);		
		// This centres the text vertically. For example, a height of 20 and a text height of 11
		// give a baseline at -1+11+4 = 14.
		lGraphics.drawString(lString, lTextPosition, -1 + lHeight + (pBounds.height - lHeight) / 2);
		lGraphics.dispose();
	}

	
	/**
	 * Tranche de joblet
	 * @param pRow la feuille
	 * @param pOwner Owner
	 * @param pModel le modèle
	 * @param pBounds barres
	 * @param pMouseOver souris dessus
	 * @param pSelected sélectionné
	 */
	private void _drawWorkSite(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		Job lModel = (Job)pModel;
		Dimension lSize = pRow.getDefinedSize();
		Graphics2D lGraphics = (Graphics2D)pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
		lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		lGraphics.setFont(_font);
		FontMetrics lMetrics = lGraphics.getFontMetrics(_font);
		int lHeight = lMetrics.getAscent() + lMetrics.getDescent();
		// Partie haute
		int lTextPosition = 20;
		// Names ending in one of these four suffixes are drawn by _drawSpecificModel, and only
		// their id is printed below.
		if (lModel.getName().endsWith("66.6666") || lModel.getName().endsWith("77.7777")
			  || lModel.getName().endsWith("88.8888") || lModel.getName().endsWith("99.9999")) {
			_drawSpecificModel(lGraphics, lModel, lSize.width, lSize.height, pBounds, pMouseOver, pSelected);
		}
		else {
			// The text starts 4 px after the width returned by _drawModel, which is either 0 or
			// the width of the delta disc.
			lTextPosition = 4 + _drawModel(lGraphics, lModel, lSize.width, pBounds, pMouseOver, pSelected);
		}
		if (pBounds.x < 0) {
			// Réajustement de la position de la chaîne
			lTextPosition = 10 - pBounds.x;
		  lGraphics.setColor(Color.BLUE);
		  Polygon lPolygon = new Polygon();
		  lPolygon.addPoint(1, pBounds.height / 2);// Point du milieu
		  lPolygon.addPoint(8, 1); // Point en haut à droite
		  lPolygon.addPoint(8, pBounds.height - 1); // Point en bas à droite
		  lPolygon.translate(-pBounds.x, 0);
		  lGraphics.fill(lPolygon);
		}
		String lString;
		if (lModel.getName().endsWith("66.6666") || lModel.getName().endsWith("77.7777")
				  || lModel.getName().endsWith("88.8888") || lModel.getName().endsWith("99.9999")) {
			lString = lModel.getId();
			lGraphics.drawString(lString, pBounds.x < 0 ? lTextPosition : 1, -1 + pBounds.height / 2 + lHeight + (pBounds.height / 2 - lHeight) / 2);
		}
		else {
		// Partie basse
			lString = lModel.getName() + " - T" + lModel.getTrancheNumber();
			lGraphics.setColor(Color.BLACK);		
			// The name and tranche are centred in the top half of the cell, and the id is centred
			// in the bottom half.
			lGraphics.drawString(lString, lTextPosition, lHeight + (pBounds.height / 2 - lHeight) / 2);
			lString = lModel.getId();
			lGraphics.drawString(lString, lTextPosition, -1 + pBounds.height / 2 + lHeight + (pBounds.height / 2 - lHeight) / 2);
		}
		lGraphics.dispose();
	}
	

	/**
	 * Affiche les colonnes
	 * @param pGraphics owner graphics
	 * @param pModel le modèle job
	 * @param pColumnWidth la largeur d'une colonne
	 * @param pBounds le rectangle d'un joblet semaine
	 * @param pMouseOver souris dessus
	 * @param pSelected item selectionné
	 * @return la décalage possible à gauche
	 */
	private int _drawModel(Graphics2D pGraphics, Job pModel, int pColumnWidth, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		int lReturnValue = 0; 
		int lConfirmedDuration = pModel.getConfirmedDurationWithOffset();
		int lDiff = pModel.getDelta();
		FontMetrics lMetrics = pGraphics.getFontMetrics(_font);
		int lHeight = lMetrics.getAscent() + lMetrics.getDescent();
		// Positive deltas get an explicit sign: 3 gives "+3" and -2 gives "-2". The pixel width of
		// this string centres it in the disc.
		String lString = (lDiff > 0 ? "+" : "") + String.valueOf(lDiff);
		int lDelta = lMetrics.stringWidth(lString);
		// Dessin des colonnes, une case de 20 pixels par jour
		Calendar lCalendar= Calendar.getInstance();
		lCalendar.setTime(pModel.getDate());  
		
		// Dernier jour ouvré avant aujourd'hui
		Calendar lCalendarToday = Calendar.getInstance(Locale.FRANCE);
		lCalendarToday.add(Calendar.DAY_OF_MONTH, -1);
		if (!CalendarTool.isWeekEndEnabled()) {
			while ((lCalendarToday.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) ||
				  (lCalendarToday.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) ||
				  (CalendarTool.isPublicHolidays(lCalendarToday))) {
				lCalendarToday.add(Calendar.DAY_OF_MONTH, -1);
			}
			
		}
		else {
			while (CalendarTool.isPublicHolidays(lCalendarToday)) {
				lCalendarToday.add(Calendar.DAY_OF_MONTH, -1);
			}
		}
	    // Each day is one 20-pixel box. The box count is the column width times the duration,
	    // divided by 20 with integer division. For example, a width of 40 and a duration of 5 give
	    // 10 boxes.
	    for (int i=0; i< (pColumnWidth*lConfirmedDuration/20);i++) {	    	
	    	// One query runs per box on every repaint.
	    	String query = "SELECT state_id FROM bddc_productions WHERE construction_job_id="+pModel.getDBId()+" AND date ='"+new java.sql.Date(lCalendar.getTime().getTime())+"'";
	      boolean isOk = false;
	     
	      try (Statement statement = DBPlanningManagement.getDBInstance().getConnection().createStatement();
	    		ResultSet resultQuery = statement.executeQuery(query)) {
		      
		      while(resultQuery.next())
		    	{ 
		    		// A day counts as entered if any row has a state_id other than "0000000". No
		    		// rows means not entered.
		    		if (!resultQuery.getString("state_id").equals("0000000"))
		    		{
		    			isOk=true;
		    		}
		    	}
		   }
	      catch(SQLException e)
	      {
	          // On a database error, the day stays not entered and is coloured by date only.
	          e.printStackTrace();
	      }
	      
		    // An entered day is green. Otherwise the last working day is red, earlier days are
		    // orange, and later days, including today, are gray.
		    Color colorCell = Color.green;
		    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		    if (!isOk) {		    	
		    	// Equality compares formatted dates and ignores the time of day, whereas the
		    	// compareTo below compares full instants.
		    	if (df.format(lCalendar.getTime()).equals(df.format(lCalendarToday.getTime())))
		    		colorCell = Color.red;
		    	else if (lCalendar.compareTo(lCalendarToday) < 0)
		    		colorCell = Color.ORANGE;
		    	else
		    		colorCell = Color.GRAY;
		    }
		    
		    pGraphics.setColor(colorCell);
			pGraphics.fillRect(1 + 20 * i, 1, 20, pBounds.height - 1);
			
			// Only weekends are skipped here, and only when they are disabled. Holidays still get
			// a box.
			lCalendar.add(Calendar.DAY_OF_MONTH, 1);//incrémente la date de 1
			if (!CalendarTool.isWeekEndEnabled()) {
				while ((lCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) ||
					  (lCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
					lCalendar.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
	    }
		// The disc is drawn only for a non-zero delta. The row height is returned so that the text
		// starts after it.
		if (lDiff != 0) {
			lReturnValue += pBounds.height;
			// A delta of 2 or less either way is white. Beyond that, negative deltas use
			// _inAdvanceColor and positive ones use _lateColor. For example, -3 is _inAdvanceColor
			// and +3 is _lateColor.
			if (Math.abs(lDiff) <= AUTHORIZED_DELTA) {
			  pGraphics.setColor(Color.WHITE);
			}
			else if (lDiff < 0) {
			  pGraphics.setColor(_inAdvanceColor);
			}
			else {
			  pGraphics.setColor(_lateColor);
			}
			pGraphics.fillOval(2, 2, pBounds.height - 3, pBounds.height - 3);
			pGraphics.setColor(Color.BLACK);
			// This centres the delta string horizontally in the disc, which starts at x=2.
			pGraphics.drawString(lString, (pBounds.height - lDelta) / 2 + 2, -1 + lHeight + (pBounds.height - lHeight) / 2);
			
		}
		return lReturnValue;
	}
	
}
