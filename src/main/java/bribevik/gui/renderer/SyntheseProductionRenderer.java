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
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

import bribevik.db.DBPlanningManagement;
import bribevik.gui.CellRow;
import bribevik.gui.model.Cell;
import bribevik.gui.model.impl.GlueModel;
import bribevik.gui.model.impl.Job;
import bribevik.util.CalendarTool;

/**
 * Renders planning cells for the production synthesis view. Jobs become a bar of daily
 * production-status blocks, glue models become framed labels, and anything else goes to the row's
 * default renderer.
 */
public class SyntheseProductionRenderer extends CommonRenderer implements CellRenderer {
	public static final int AUTHORIZED_DELTA = 2;
	private static Font _font = new Font("Arial", Font.BOLD, 9);
	private Color _highlightColor = new Color(43,115,127);
	
	private Color _glueColor = new Color(172,0,172);
	private Color _glueBackgroundColor = new Color(230,230,230);
	private Color _lateColor = new Color(255,124,128);
	private Color _inAdvanceColor = new Color(245,0,0);
	/**
	 * This filter is static, so every instance shares it. 0 draws all jobs opaque, 999 fades jobs
	 * not in progress, and any other value fades jobs whose responsible id differs from it.
	 */
	private static int _showJob = 0;
	
	public SyntheseProductionRenderer() {
	}
	
	public static void showJob(int pValue) {
		_showJob = pValue;
	}
	
	public void draw(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		if((pOwner != null) && (pModel != null) ) {
			Graphics2D lGraphics = (Graphics2D)pOwner;
			// The composite is set on the caller's graphics, so it is reset to opaque for every
			// cell. Otherwise a faded cell would leave 0.3 alpha for the next one. The child
			// graphics created in the draw helpers inherit this composite.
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
		// The child graphics is translated and clipped to the cell, so the coordinates below are
		// cell-local. It is disposed at the end.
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
			
			// When the cell starts left of the view, the arrow and the label move by -x to the
			// visible edge. For example, x = -50 puts the arrow at 51..58 and the text at 60.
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
		// The text is centred vertically. A height of 20 and a text height of 11 give a baseline
		// at -1 + 11 + 4 = 14.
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
		
		// Marks the first drawing available zone for model name
		int lTextPosition = 20;
		
		// We test if the job is a specific one (decimal) and draw a new type of job
		if(lModel.getName().endsWith("66.6666") || lModel.getName().endsWith("77.7777") || lModel.getName().endsWith("88.8888") || lModel.getName().endsWith("99.9999")){
			_drawSpecificModel(lGraphics, lModel, lSize.width, lSize.height, pBounds, pMouseOver, pSelected);
		}
		// Standard (non-specific) job, we draw a work site as the upper part of the entire job
		else{
			// The returned circle width is added so that the name starts to the right of the delay
			// tag.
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
			// The name goes in the upper half and the id in the lower half. With a height of 40
			// and a text height of 11, the baselines are 15 and 34.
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
	
	private int _drawModel(Graphics2D pGraphics, Job pModel, int pColumnWidth, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		int lReturnValue = 0;
		
		// Gets the job duration (nb of days)
		int lConfirmedDuration = pModel.getConfirmedDurationWithOffset();
		
		// Calculates the job delay 
		int lDiff = pModel.getDelta();
		
		// Calculates the job tag dimension for later use
		FontMetrics lMetrics = pGraphics.getFontMetrics(_font);
		int lHeight = (lMetrics.getAscent() + lMetrics.getDescent()); 
		// A positive delay gets an explicit sign: 3 gives "+3" and -2 gives "-2". Zero is never
		// drawn.
		String lString = new StringBuffer((lDiff>0)?"+":"").append(String.valueOf(lDiff)).toString();
		int lDelta = lMetrics.stringWidth(lString);
		
		Calendar lCalendar = Calendar.getInstance();
		// This is the date of the first block. It moves forward one day per block.
		lCalendar.setTime( pModel.getDate());
		
		// One 20 pixel block per day, colored from the production status stored for that day
		for(int i=0;i<pColumnWidth*lConfirmedDuration/20;i++)
		{
			// The block count is column width times duration divided by 20, truncated. Width 20
			// and duration 3 give 3 blocks; width 30 and duration 3 give 4. Each block runs its
			// own query. The value stays 0 when no row matches or the query fails, which draws the
			// block gray. If several rows match, the last one read wins.
			int lColorId = 0;
			String query ="SELECT color_id FROM bddc_productions WHERE construction_job_id=" + pModel.getDBId() + " AND date ='" + new Date(lCalendar.getTime().getTime()).toString() +"'";
			try (Statement statement = DBPlanningManagement.getDBInstance().getConnection().createStatement();
				ResultSet resultQuery = statement.executeQuery(query))
			{
				while (resultQuery.next() ) 
				{
					lColorId = resultQuery.getInt("color_id");
				}
			}
			catch (SQLException e) 
			{
				e.printStackTrace();
			}
			
			
			
			// Status ids 1 to 5 run from dark green to red. Any other id is gray.
			if (lColorId == 5)
			{
				pGraphics.setColor(new Color(255,0,0));		//Red
			}
			else if (lColorId == 4)
			{
				pGraphics.setColor(new Color(255,165,0));	//Orange
			}
			else if (lColorId == 3)
			{
				pGraphics.setColor(new Color(102,205,170));	//Light Green
			}
			else if (lColorId == 2)
			{
				pGraphics.setColor(new Color(154,205,50));	//Green
			}
			else if (lColorId == 1)
			{
				pGraphics.setColor(new Color(0,128,0));	//Dark Green
			}
			else 
			{
				pGraphics.setColor(Color.gray);		
			}
			
			pGraphics.fillRect(1+20*i, 1, 20, pBounds.height-1);
			lCalendar.add(Calendar.DAY_OF_MONTH, 1);
			// Saturday and Sunday are skipped only when weekends are disabled. Public holidays are
			// not skipped here.
			if(!CalendarTool.isWeekEndEnabled()) {
				while((lCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) || (lCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY))  {
					lCalendar.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
		}
		
		// Specifies the drawing color according to the delay (in advance or not)
		if( lDiff != 0) {
			// The circle's width equals the cell height, so that width is returned as the caller's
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
