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

import bribevik.gui.CellRow;
import bribevik.gui.model.Cell;
import bribevik.gui.model.impl.GlueModel;
import bribevik.gui.model.impl.Job;

/**
 * Rendu du planning d'accueil.
 */
public class StartupRenderer extends CommonRenderer implements CellRenderer {
	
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
	
	/** Ordonnancement inconnu */
	private Color _noSoc = Color.GRAY; 
	
	/** Couleur du chantier des autres sociétés */
	private Color _sbfColor = new Color(0xFF, 0xC0, 0x80);
	
	/** Couleur sélection des autres sociétés */
	private Color _highlightSbfColor = new Color(0xFF, 0x68, 0x27);
	
	/** Couleur du chantier de la société 1 */
	private Color _bribevikColor = new Color(0xC0, 0xFF, 0xC0);

	/** Couleur sélection de la société 1 */
	private Color _highlightBribevikColor = new Color(0x16, 0xFF, 0x11);	
	
	/** Montre un job ou tous */
	private static int _showJob = 0;
	
	/**
	 * Pour montrer un job (0: tout, un id responsable, 999 ceux qui sont en cours d'exécution).
	 * @param pValue le responsable à montrer
	 */
	public static void showJob(int pValue) {
		// The filter is static, so all instances share it, and a change applies from the next
		// repaint.
		_showJob = pValue;
	}
	
	/* (non-Javadoc)
	 * @see bribevik.gui.renderer.CellRenderer#draw(bribevik.gui.CellRow, java.awt.Graphics, bribevik.gui.model.Cell, java.awt.Rectangle, boolean, boolean)
	 */
	public void draw(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		if ((pOwner != null) && (pModel != null)) {
			Graphics2D lGraphics = (Graphics2D)pOwner;
			// The composite is set on the caller's Graphics and reset to opaque each call, so a
			// previous job's 0.3 value does not carry over.
			lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
			if (pModel instanceof Job) {
				if (_showJob != 0) {
					if (_showJob == 999) {
						if (!((Job)pModel).isJobInProgress()) {
							// Jobs that do not match the filter stay visible at 30% opacity.
							lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
						}
					}
					else if (_showJob != ((Job)pModel).getResponsibleId()) {
						lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
					}
				}
				// The child Graphics created inside inherits this composite, so the translucency
				// covers the whole cell.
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
		// The child context is clipped and translated to the cell, so coordinates are
		// cell-relative. Dispose releases it without touching the owner.
		Graphics2D lGraphics = (Graphics2D)pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
		lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		lGraphics.setFont(_font);
		FontMetrics lMetrics = lGraphics.getFontMetrics(_font);
		int lHeight = lMetrics.getAscent() + lMetrics.getDescent();
		lGraphics.setColor(pSelected ? _highlightColor : _glueBackgroundColor);
		// The fill width is the duration times the column width, less 2 to fit inside the border.
		// For example, 3 × 20 gives 58 px.
		lGraphics.fillRect(1, 1, -2 + pModel.getDuration() * lSize.width,pBounds.height - 2);
		lGraphics.setColor(_glueColor);
		lGraphics.setStroke(new BasicStroke(2.0f));
		lGraphics.drawRect(0, 0, -1 + pModel.getDuration() * lSize.width, pBounds.height - 1);
		int lTextPosition = 4; // Marge par défaut
		// When the cell starts off-screen to the left, the text is shifted into view and a
		// triangle marks the visible edge. For example, x=-45 puts the text at 55.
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
		// Names ending in these suffixes go to _drawSpecificModel, and only their id is printed.
		if (lModel.getName().endsWith("66.6666") || lModel.getName().endsWith("77.7777")
			  || lModel.getName().endsWith("88.8888") || lModel.getName().endsWith("99.9999")) {
		  _drawSpecificModel(lGraphics, lModel, lSize.width, lSize.height, pBounds, pMouseOver, pSelected);
		}
		else {
		  // The text starts 4 px past the delta disc, or at 4 when there is no disc.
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
		// Partie basse
		String lString;
		if (lModel.getName().endsWith("66.6666") || lModel.getName().endsWith("77.7777")
				  || lModel.getName().endsWith("88.8888") || lModel.getName().endsWith("99.9999")) {
			lString = lModel.getId();
			lGraphics.drawString(lString, pBounds.x < 0 ? lTextPosition : 1, -1 + pBounds.height / 2 + lHeight + (pBounds.height / 2 - lHeight) / 2);
		}
		else {
			lString = lModel.getName() + " - T" + lModel.getTrancheNumber();
			lGraphics.setColor(Color.BLACK);		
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
		// Positive deltas get an explicit sign, for example "+3". The pixel width centres the
		// string in the disc.
		String lString = (lDiff > 0 ? "+" : "") + String.valueOf(lDiff);
		int lDelta = lMetrics.stringWidth(lString);
		// Dessin des colonnes
		int soc_id = pModel.getSocietyId();
		// Society 0 is gray, society 1 uses the green pair, and any other id uses the orange pair.
		// Selection picks the darker colour of each pair.
		if (soc_id == 0) { 
			if (pSelected) {
				pGraphics.setColor(_highlightColor);
			}
			else {
				pGraphics.setColor(_noSoc);
			}
		}
		else if (soc_id == 1) {
			if (pSelected) {
				pGraphics.setColor(_highlightBribevikColor);
			}
			else {
				pGraphics.setColor(_bribevikColor);
			}
		}
		else {
			if (pSelected) {
				pGraphics.setColor(_highlightSbfColor);
			}
			else {
				pGraphics.setColor(_sbfColor);
			}
		}
		// This draws one continuous bar of the duration times the column width. For example, 4 ×
		// 20 gives a bar 79 px wide starting at x=1.
		pGraphics.fillRect(1, 1, -1 + lConfirmedDuration * pColumnWidth, pBounds.height - 1);
		// The disc is drawn only for a non-zero delta. The row height is returned so that the text
		// starts after it.
		if (lDiff != 0) {
			lReturnValue += pBounds.height;
			// A delta of 2 or less either way is white. Beyond that, negative deltas use
			// _inAdvanceColor and positive ones use _lateColor.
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
			pGraphics.drawString(lString, (pBounds.height - lDelta) / 2 + 2, -1 + lHeight + (pBounds.height - lHeight) / 2);
		}
		return lReturnValue;
	}
}
