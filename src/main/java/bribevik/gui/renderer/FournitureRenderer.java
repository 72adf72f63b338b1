/*
 * Paints the same cell layout as ConfidenceRenderer, but shows supply states instead of the
 * confidence color. draw resets _initialColor, applies the static _showJob dimming, and then sends
 * Job cells to _drawWorkSite, GlueModel cells to _drawGlue and others to CellRow's default
 * renderer. For a normal job, _drawModel runs a query on post_it_fourniture_state for the job's
 * construction site on each paint. It then paints 20px state blocks colored by getColor, followed
 * by the plain fill up to the job's confirmed end. The static _nbrOfCell decides whether three or
 * five blocks are shown.
 */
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
import java.sql.Statement;

import bribevik.db.DBPlanningManagement;
import bribevik.gui.CellRow;
import bribevik.gui.model.Cell;
import bribevik.gui.model.impl.GlueModel;
import bribevik.gui.model.impl.Job;

public class FournitureRenderer extends CommonRenderer implements CellRenderer {
	/**
	 * Not read in the shown code; no delta badge is drawn here.
	 */
	public final static int AUTHORIZED_DELTA = 2;
	
	private static Font _font = new Font("Arial", Font.BOLD, 9);
	private Color _initialColor = new Color(0xbb, 0xe0, 0xe3);
	private static int _showJob = 0;
	/**
	 * Any value above 3 shows five blocks; 3 or less shows three. Shared by all instances.
	 */
	private static int _nbrOfCell = 3;
	
	public static void showJob(int pValue) {
		_showJob = pValue;
	}
	
	public static void nbrOfCell(int pValue) {
		_nbrOfCell = pValue;
	}
	
	public FournitureRenderer() {
		super();
	}
	
	public void draw(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		if (pOwner != null && pModel != null) {
			Graphics2D lGraphics = (Graphics2D) pOwner;
			// Resets the shared Graphics to opaque so a previously dimmed cell does not leave its
			// 0.3 alpha behind.
			lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
			if (pModel instanceof Job) {
				// Same light color as the field initializer, used for glue boxes, the job fill and
				// unknown states.
				_initialColor = new Color(0xbb, 0xe0, 0xe3);
				// 999 dims jobs not in progress; any other non-zero value dims jobs of other responsibles
				if (_showJob != 0) {		
					if (_showJob == 999) {
						if (!((Job) pModel).isJobInProgress()) lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
					} else if (_showJob != ((Job) pModel).getResponsibleId()) {
						lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));				
					}
				}
				_drawWorkSite(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
			} else if (pModel instanceof GlueModel) _drawGlue(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
			else CellRow.DEFAULT_Cell_RENDERER.draw(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
		}
	}
	
	private void _drawGlue(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		GlueModel lModel = (GlueModel) pModel;
		Dimension lSize = pRow.getDefinedSize();
		
		Graphics2D lGraphics = (Graphics2D) pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
		lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		lGraphics.setFont(_font);
		FontMetrics lMetrics = lGraphics.getFontMetrics(_font);
		int lHeight = lMetrics.getAscent() + lMetrics.getDescent();
		
		// Fill and border share _initialColor, so the border blends into the box.
		lGraphics.setColor(_initialColor);
		lGraphics.fillRect(1, 1, (pModel.getDuration() * lSize.width) - 2, pBounds.height - 2);
		lGraphics.setColor(_initialColor);
		lGraphics.setStroke(new BasicStroke(2));
		lGraphics.drawRect(0, 0, (pModel.getDuration() * lSize.width) - 1, pBounds.height - 1);
		
		int lTextPosition = 4;
		// Cell starts left of the visible area: draw an arrow and shift the text
		if (pBounds.x < 0) {
			// Child coordinates start at pBounds.x, so the text is placed 10px past the visible
			// left edge.
			lTextPosition = 10 - pBounds.x;
			lGraphics.setColor(Color.BLUE);
			Polygon lPolygon = new Polygon();
			lPolygon.addPoint(1, pBounds.height / 2);
			lPolygon.addPoint(8, 1);
			lPolygon.addPoint(8, pBounds.height - 1);
			lPolygon.translate(-pBounds.x, 0);
			lGraphics.fill(lPolygon);
		}

		String lString = lModel.getName();
		lGraphics.setColor(Color.BLACK);
		// Baseline centers the name vertically, e.g. height 30 and text height 11 give 19.
		lGraphics.drawString(lString, lTextPosition, lHeight - 1 + (pBounds.height - lHeight) / 2);
		
		lGraphics.dispose();
	}
	
	private void _drawWorkSite(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		Job lModel = (Job) pModel;
		Dimension lSize = pRow.getDefinedSize();
		
		Graphics2D lGraphics = (Graphics2D) pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
		lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		lGraphics.setFont(_font);
		FontMetrics lMetrics = lGraphics.getFontMetrics(_font);
		int lHeight = lMetrics.getAscent() + lMetrics.getDescent();
		// Stays 20 for marked names, which are drawn by _drawSpecificModel.
		int lTextPosition = 20;
		// Jobs whose name ends with one of these markers are drawn as specific models
		if (lModel.getName().endsWith("66.6666") || lModel.getName().endsWith("77.7777") || lModel.getName().endsWith("88.8888") || lModel.getName().endsWith("99.9999")) {
			_drawSpecificModel(lGraphics, lModel, lSize.width, lSize.height, pBounds, pMouseOver, pSelected);
		} else {
			// _drawModel here always returns 0, so text for normal jobs starts at 4.
			lTextPosition = 4 + _drawModel(lGraphics, lModel, lSize.width, pBounds, pMouseOver, pSelected);
		}
		
		if (pBounds.x < 0) {
			lTextPosition = 10 - pBounds.x;
			lGraphics.setColor(Color.BLUE);
			Polygon lPolygon = new Polygon();
			lPolygon.addPoint(1, pBounds.height / 2);
			lPolygon.addPoint(8, 1);
			lPolygon.addPoint(8, pBounds.height - 1);
			lPolygon.translate(-pBounds.x, 0);
			lGraphics.fill(lPolygon);
		}
		
		String lString;
		if (lModel.getName().endsWith("66.6666") || lModel.getName().endsWith("77.7777") || lModel.getName().endsWith("88.8888") || lModel.getName().endsWith("99.9999")) {
			lString = lModel.getId();
			// No color is set here, so the id uses the color last set on lGraphics.
			lGraphics.drawString(lString, pBounds.x < 0 ? lTextPosition : 1, -1 + pBounds.height / 2 + lHeight + ((pBounds.height / 2) - lHeight) / 2);
		} else {
			lString = lModel.getName() + " - T" + lModel.getTrancheNumber();
			lGraphics.setColor(Color.BLACK);
			// Top-half baseline, e.g. height 30 and text height 11 give 13; the id below sits 15px
			// lower.
			lGraphics.drawString(lString, lTextPosition, lHeight + ((pBounds.height / 2) - lHeight) / 2);
			lString = lModel.getId();
			lGraphics.drawString(lString, lTextPosition, -1 + pBounds.height / 2 + lHeight + ((pBounds.height / 2) - lHeight) / 2);
		}
		
		lGraphics.dispose();
	}
	
	/**
	 * Reads up to five supply states for the job's construction site and paints them as 20px
	 * blocks from the left, stopping once the blocks reach the job's confirmed pixel width. Any
	 * remaining width gets the plain fill.
	 */
	private int _drawModel(Graphics2D pGraphics, Job pModel, int pColumnWidth, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		int lConfirmedDuration = pModel.getConfirmedDurationWithOffset();
		// "INIT", which getColor maps to gray, is kept when no row matches or the query throws.
		String number_1 = "INIT";
		String number_2 = "INIT";
		String number_3 = "INIT";
		String number_4 = "INIT";
		String number_5 = "INIT";
		
		 // Only the first matching row is read; later rows are ignored.
		 String query = "SELECT number_1, number_2, number_3, number_4, number_5 FROM post_it_fourniture_state WHERE construction_site_id = " + pModel.getConstructionSiteId();
		 try (Statement statement = DBPlanningManagement.getDBInstance().getConnection().createStatement();
            ResultSet resultSet = statement.executeQuery(query)) {
            if(resultSet.next()){
	            number_1 = resultSet.getString("number_1");
	            number_2 = resultSet.getString("number_2");
	            number_3 = resultSet.getString("number_3");
	            number_4 = resultSet.getString("number_4");
	            number_5 = resultSet.getString("number_5");
            }
        } catch(Exception e) {
        // Painting continues after a failure, using the "INIT" defaults.
        e.printStackTrace();
		}
        
        // Draw one 20px state block per supply, stopping at the end of the job
        int lOffset = 1;
        
        if (pBounds.x < 0) {
			// When the cell starts left of the view, blocks begin at the visible edge so they stay
			// on screen.
			lOffset = -pBounds.x;
        }
        
        pGraphics.setColor(getColor(number_1));
       
        pGraphics.fillRect(lOffset, 1, 20, pBounds.height - 1);
        lOffset += 20;
        // Stops at the job's pixel width, e.g. duration 2 with 25px columns gives 50: blocks start
        // at 1, 21 and 41, and after the third the offset is 61, so the method returns.
        if (lOffset >= (lConfirmedDuration * pColumnWidth)) return 0;
        
        pGraphics.setColor(getColor(number_2));
        pGraphics.fillRect(lOffset, 1, 20, pBounds.height - 1);
        lOffset += 20;
        if (lOffset >= (lConfirmedDuration * pColumnWidth)) return 0;
        
        pGraphics.setColor(getColor(number_3));
        pGraphics.fillRect(lOffset, 1, 20, pBounds.height - 1);
        lOffset += 20;
        if (lOffset >= (lConfirmedDuration * pColumnWidth)) return 0;
        
        // Blocks four and five are drawn only in five-block mode; the first three are always
        // attempted.
        if (_nbrOfCell > 3) {
	        pGraphics.setColor(getColor(number_4));
	        pGraphics.fillRect(lOffset, 1, 20, pBounds.height - 1);
	        lOffset += 20;
	        if (lOffset >= (lConfirmedDuration * pColumnWidth)) return 0;
	        
	        pGraphics.setColor(getColor(number_5));
	        pGraphics.fillRect(lOffset, 1, 20, pBounds.height - 1);
	        lOffset += 20;
        }
        
        // The check after block five also covers three-block mode, where the offset is 61.
        if (lOffset >= (lConfirmedDuration * pColumnWidth)) return 0;
        
        pGraphics.setColor(_initialColor);
        // Fills from the last block to one pixel before the job's end, e.g. width 125 after three
        // blocks fills 125 - 1 - 61 = 63px.
        pGraphics.fillRect(lOffset, 1, (lConfirmedDuration * pColumnWidth) - 1 - lOffset, pBounds.height - 1);
        
		// Text placement in _drawWorkSite never shifts for these blocks.
		return 0;
	}
	
    /**
     * Maps a state string to its block color with case-sensitive matches. "INIT" gives gray, and
     * any unlisted state falls back to _initialColor.
     */
    private Color getColor(String pState) {
    	if (pState.equals("INIT")) return Color.GRAY;
    	if (pState.equals("OK"))   return new Color(0x80, 0xFF, 0x80);
    	if (pState.equals("WARNING"))  return new Color(0xFF, 0xA5, 0x00);
    	if (pState.equals("URGENT"))   return new Color(0xFF, 0x00, 0x00);
    	if (pState.equals("ENCOURS"))   return new Color(0xFF, 0xFF, 0x80);
    	if (pState.equals("AFINIR"))   return new Color(0x00, 0x67, 0x00);
    	return _initialColor;
    }
}
