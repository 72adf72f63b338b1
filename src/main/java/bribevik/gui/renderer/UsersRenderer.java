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
import bribevik.model.User;

/**
 * Renders planning cells for the users view. Jobs become a bar in their responsible's color, glue
 * models become framed labels, and anything else goes to the default renderer.
 */
public class UsersRenderer extends CommonRenderer implements CellRenderer {
	public static final int AUTHORIZED_DELTA = 2;
	private static Font _font = new Font("Arial", Font.BOLD, 9);
	private Color _highlightColor = new Color(43,115,127);
	
	private Color _glueColor = new Color(172,0,172);
	private Color _glueBackgroundColor = new Color(230,230,230);
	private Color _initialColor = new Color(187,224,227);
	private Color _lateColor = new Color(255,124,128);
	private Color _inAdvanceColor = new Color(245,0,0);
	/**
	 * This filter is static, so every instance shares it. 0 draws all jobs opaque, 999 fades jobs
	 * not in progress, and any other value fades jobs of other responsibles.
	 */
	private static int _showJob = 0;
	
	public UsersRenderer() {
	}
	
	public static void showJob(int pValue) {
		_showJob = pValue;
	}
	
	public void draw(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		if((pOwner != null) && (pModel != null) ) {
			Graphics2D lGraphics = (Graphics2D)pOwner;
			// The caller's graphics is reused for every cell, so opacity is restored first.
			// Otherwise a 0.3 fade would carry over to the next cell.
			lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0F));
			if(pModel instanceof Job){
				if(_showJob != 0){
					if(_showJob == 999){
						if(!((Job) pModel).isJobInProgress()){
							lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3F));
						}
					}
					else if (_showJob != ((Job) pModel).getResponsibleId()){
						lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3F));
					}
				}
				_drawWorkSite(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
			}
			else if(pModel instanceof GlueModel) {
				_drawGlue(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
			}
			else {
				CellRow.DEFAULT_Cell_RENDERER.draw(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
			}
		}
	}
	
	/**
	 * Draws a GlueModel object
	 * @param pOwner The object where to draw
	 * @param pModel The GlueModel object to draw
	 * @param pBounds The glue model dimensions
	 */
	private void _drawGlue(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		GlueModel lModel = (GlueModel)pModel;
		Dimension lSize = pRow.getDefinedSize();
		// The child graphics is clipped and translated to the cell, so drawing below uses
		// cell-local coordinates.
		Graphics2D lGraphics = (Graphics2D)pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
		lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		lGraphics.setFont(_font);
		
		FontMetrics lMetrics = lGraphics.getFontMetrics(_font);
		int lHeight = (lMetrics.getAscent() + lMetrics.getDescent()); 
		
		// Draws the model background
		lGraphics.setColor(pSelected?_highlightColor:_glueBackgroundColor);
		lGraphics.fillRect(1, 1, pModel.getDuration() * lSize.width - 2, pBounds.height - 2);
	
		// Draws the model border
		lGraphics.setColor(_glueColor);
		lGraphics.setStroke(new BasicStroke(2.0F));
		lGraphics.drawRect(0, 0, pModel.getDuration() * lSize.width - 1, pBounds.height - 1);
		
		// Marks the first draw zone for model name
		int lTextPosition = 4;
		
		// Draws current position if needed
		if(pBounds.x < 0) {
			
			// A cell starting left of the view gets its arrow and label shifted by -x. For
			// example, x = -50 puts the arrow at 51..58 and the text at 60.
			lTextPosition = 10 - pBounds.x;
			
			lGraphics.setColor(Color.blue);
			Polygon lPolygon = new Polygon();
			lPolygon.addPoint(1, pBounds.height / 2);
			lPolygon.addPoint(8, 1);
			lPolygon.addPoint(8, pBounds.height - 1);
			lPolygon.translate(-pBounds.x, 0);
			lGraphics.fill(lPolygon);
		}
		
		
		// Draws the name
		String lString = lModel.getName();
		lGraphics.setColor(Color.black);
		lGraphics.drawString(lString, lTextPosition, -1 + lHeight + (pBounds.height - lHeight)/2);
		
		lGraphics.dispose();
	}
	
	private void _drawWorkSite(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		Job lModel = (Job)pModel;
		Dimension lSize = pRow.getDefinedSize();
		Graphics2D lGraphics = (Graphics2D)pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
		lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		lGraphics.setFont(_font);
		
		FontMetrics lMetrics = lGraphics.getFontMetrics(_font);
		int lHeight = (lMetrics.getAscent() + lMetrics.getDescent()); 
		
		// Marks the first draw zone for model name
		int lTextPosition = 20;
		
		// We test if the job is a specific one (decimal) and draw a new type of job
		if(lModel.getName().endsWith("66.6666") || lModel.getName().endsWith("77.7777") || lModel.getName().endsWith("88.8888") || lModel.getName().endsWith("99.9999")){
			_drawSpecificModel(lGraphics, lModel, lSize.width, lSize.height, pBounds, pMouseOver, pSelected);
		}
		// Standard (non-specific) job, we draw a work site as the upper part of the entire job
		else{
			// The text starts 4 px past the delay circle, or 4 px from the left edge when there is
			// no delay.
			lTextPosition = 4 + _drawModel(lGraphics, lModel, lSize.width, pBounds, pMouseOver, pSelected);
		}
		
		// Draws current position if needed
		if(pBounds.x < 0) {
			
			lTextPosition = 10 - pBounds.x;
			
			lGraphics.setColor(Color.blue);
			Polygon lPolygon = new Polygon();
			lPolygon.addPoint(1, pBounds.height / 2);
			lPolygon.addPoint(8, 1);
			lPolygon.addPoint(8, pBounds.height - 1);
			lPolygon.translate(-pBounds.x, 0);
			lGraphics.fill(lPolygon);
		}
		// We draw the job info for real jobs only(non-specific), and not decimal ones
		if(!lModel.getName().endsWith("66.6666") && !lModel.getName().endsWith("77.7777") && !lModel.getName().endsWith("88.8888") && !lModel.getName().endsWith("99.9999")){
			// Job name
			String lString = new StringBuffer(lModel.getName()).append(" - T").append(lModel.getTrancheNumber()).toString();	
			lGraphics.setColor(Color.black);
			// The name is centred in the upper half and the id in the lower half. A height of 40
			// and a text height of 11 give baselines 15 and 34.
			lGraphics.drawString(lString, lTextPosition, (lHeight) + (pBounds.height/2 - lHeight)/2);
			
			// Job id (DWG)
			lString = lModel.getId();
			lGraphics.drawString(lString, lTextPosition, -1 + (pBounds.height/2) + lHeight + (pBounds.height/2 - lHeight)/2);
		}
		else{
			// Here, we draw the decimal job.
			String lString = lModel.getId();
			lGraphics.drawString(lString, 20 - 19, -1 + (pBounds.height/2) + lHeight + (pBounds.height/2 - lHeight)/2);
		}
		lGraphics.dispose();
	}
	/**
	 * Draws the job bar in the color of its responsible, with its delay tag
	 * @param pGraphics The drawing area
	 * @param pModel The job that we want to draw
	 * @param pColumnWidth The width of the column
	 * @param pBounds The bounds associated with this model 
	 * @param pMouseOver 
	 * @param pSelected
	 * @return Adds the height of the delay display if needed
	 */
	private int _drawModel(Graphics2D pGraphics, Job pModel, int pColumnWidth, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		int lReturnValue = 0;
		
		// Gets the job duration and the responsible color
		int lConfirmedDuration = pModel.getConfirmedDurationWithOffset();
		
		// Without a matching user, the bar keeps the initial color. A selected job uses the
		// highlight color instead.
		User lUser = User.getUser(pModel.getResponsibleId());
		Color lUserColor = _initialColor;
		if(lUser != null) {
			lUserColor = lUser.getAssociatedColor();
		}
		
		// Calculates the job delay 
		int lDiff = pModel.getDelta();
		
		// Calculates the job tag dimension for later use
		FontMetrics lMetrics = pGraphics.getFontMetrics(_font);
		int lHeight = (lMetrics.getAscent() + lMetrics.getDescent()); 
		// Positive delays get a "+": 3 gives "+3" and -2 gives "-2".
		String lString = new StringBuffer((lDiff>0)?"+":"").append(String.valueOf(lDiff)).toString();
		int lDelta = lMetrics.stringWidth(lString);
		
		pGraphics.setColor(pSelected?_highlightColor:lUserColor);
		// The bar covers the confirmed duration in columns, inset by 1 px. For example, 3 days at
		// 40 px give 119 px.
		pGraphics.fillRect(1, 1, lConfirmedDuration * pColumnWidth - 1, pBounds.height - 1);
		
		// Specifies the drawing color according to the delay (in advance or not)
		if( lDiff != 0) {
			// The circle is as wide as the cell height, so that width is returned as the caller's
			// text offset.
			lReturnValue += pBounds.height;
				
			// Draws the delay around a circle
			if(Math.abs(lDiff) <= AUTHORIZED_DELTA) {
				pGraphics.setColor(Color.white);
			}
			else if(lDiff < 0) {
				pGraphics.setColor(_inAdvanceColor);
			}
			else {
				pGraphics.setColor(_lateColor);
			}
			pGraphics.fillOval(2, 2, pBounds.height - 3, pBounds.height - 3);
			
			// Draws the tag
			pGraphics.setColor(Color.black);
			pGraphics.drawString(lString, 2 + (pBounds.height - lDelta)/2, -1 + lHeight + (pBounds.height - lHeight)/2);
		}
		
		return lReturnValue;
	}
}
