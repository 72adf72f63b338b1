/*
 * Paints planning cells for a data-entry view: draw picks a painter by model type, dims job cells
 * to 30% opacity according to the static _showJob filter, and hands other cells to the row's
 * default renderer. For job names without one of four fixed suffixes, _drawModel colours a single
 * bar from a database lookup: it follows parent links in bddc_arp up to the root job, counts that
 * root's rows in bddc_production_references, and paints red when the count is 0 and green
 * otherwise. A delta badge may sit at the bar's left, and the width it takes is returned so the
 * labels start after it. These queries run on every paint of such a cell.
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
import java.sql.SQLException;
import java.sql.Statement;

import bribevik.db.DBPlanningManagement;
import bribevik.gui.CellRow;
import bribevik.gui.model.Cell;
import bribevik.gui.model.impl.GlueModel;
import bribevik.gui.model.impl.Job;

public class SaisieFocRenderer extends CommonRenderer implements CellRenderer
{
	/**
	 * Deltas whose absolute value is at most this get a white badge; larger ones are coloured by
	 * their sign.
	 */
	public static final int AUTHORIZED_DELTA=2;
	
	private static Font _font=new Font("Arial", Font.BOLD, 9);
	private Color _highlightColor=new Color(43, 115, 127);
	private Color _glueColor=new Color(172, 0, 172);
	private Color _glueBackgroundColor=new Color(230, 230, 230);
	private Color _lateColor=new Color(255, 124, 128);
	private Color _inAdvanceColor=new Color(245, 0, 0);
	
	/**
	 * Static and shared by all instances: 0 disables dimming, 999 dims jobs not in progress, other
	 * values dim jobs of a different responsible id.
	 */
	private static int _showJob=0;

	public static void showJob(int pValue)
	{
		_showJob=pValue;
	}

	public void draw(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		if (pOwner==null || pModel==null)
			return;
		
		Graphics2D lGraphics=(Graphics2D)pOwner;
		// Reset to opaque because the owner graphics is reused for every cell; otherwise one job's
		// dimming would leak into later cells.
		lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		
		if (pModel instanceof Job)
		{
			if (_showJob!=0)
			{
				//All jobs in progress
				if (_showJob==999)
				{
					if (!((Job)pModel).isJobInProgress())
						lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
				}
				//One ID
				else if (_showJob!=((Job)pModel).getResponsibleId())
					lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
			}
			
			_drawWorkSite(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
		}
		else if (pModel instanceof GlueModel)
		{
			_drawGlue(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
		}
		else
			CellRow.DEFAULT_Cell_RENDERER.draw(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
	}

	/* ************************************************************************
	 * Private methods
	 * ******************************************************************** */

	private void _drawGlue(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		GlueModel lModel=(GlueModel)pModel;
		Dimension lSize=pRow.getDefinedSize();
		Graphics2D lGraphics=(Graphics2D)pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
		lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		lGraphics.setFont(_font);
		
		FontMetrics lMetrics=lGraphics.getFontMetrics(_font);
		int lHeight=lMetrics.getAscent()+lMetrics.getDescent();
		
		lGraphics.setColor(pSelected?_highlightColor:_glueBackgroundColor);
		lGraphics.fillRect(1, 1, (pModel.getDuration()*lSize.width)-2, pBounds.height-2);
		lGraphics.setColor(_glueColor);
		lGraphics.setStroke(new BasicStroke(2.0f));
		lGraphics.drawRect(0, 0, (pModel.getDuration()*lSize.width)-1, pBounds.height-1);
		
		int lTextPosition=4;
		
		if (pBounds.x<0)
		{
			lTextPosition=10-pBounds.x;
			lGraphics.setColor(Color.BLUE);
			Polygon lPolygon=new Polygon();
			lPolygon.addPoint(1, pBounds.height/2);
			lPolygon.addPoint(8, 1);
			lPolygon.addPoint(8, pBounds.height-1);
			lPolygon.translate(-pBounds.x, 0);
			lGraphics.fill(lPolygon);
		}
		
		String lString=lModel.getName();
		lGraphics.setColor(Color.BLACK);
		lGraphics.drawString(lString, lTextPosition, -1+lHeight+(pBounds.height-lHeight)/2);
		
		lGraphics.dispose();
	}

	private void _drawWorkSite(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		Job lModel=(Job)pModel;
		Dimension lSize=pRow.getDefinedSize();
		Graphics2D lGraphics=(Graphics2D)pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
		lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		lGraphics.setFont(_font);
		
		FontMetrics lMetrics=lGraphics.getFontMetrics(_font);
		int lHeight=lMetrics.getAscent()+lMetrics.getDescent();
		
		int lTextPosition=4+20;
		
		if (lModel.getName().endsWith("66.6666") || lModel.getName().endsWith("77.7777") || lModel.getName().endsWith("88.8888") || lModel.getName().endsWith("99.9999"))
		{
			_drawSpecificModel(lGraphics, lModel, lSize.width, lSize.height, pBounds, pMouseOver, pSelected);
			
		}
		else
		{
			// _drawModel returns the badge width (the cell height) when the delta is non-zero and
			// 0 otherwise, so with height 20 and delta 3 the text starts at x=24.
			lTextPosition=4+_drawModel(lGraphics, lModel, lSize.width, pBounds, pMouseOver, pSelected);
		}
		
		if (pBounds.x<0)
		{
			// When the cell is cut on the left, the text goes after the arrow instead, and the
			// badge offset is no longer added.
			lTextPosition=10-pBounds.x;
			lGraphics.setColor(Color.BLUE);
			Polygon lPolygon=new Polygon();
			lPolygon.addPoint(1, pBounds.height/2);
			lPolygon.addPoint(8, 1);
			lPolygon.addPoint(8, pBounds.height-1);
			lPolygon.translate(-pBounds.x, 0);
			lGraphics.fill(lPolygon);
		}
		
		if (lModel.getName().endsWith("66.6666") || lModel.getName().endsWith("77.7777") || lModel.getName().endsWith("88.8888") || lModel.getName().endsWith("99.9999"))
		{
			String lString=lModel.getId();
			lGraphics.drawString(lString, pBounds.x < 0 ? lTextPosition : 1, -1+pBounds.height/2+lHeight+((pBounds.height/2)-lHeight)/2);
		}
		else
		{
			String lString=lModel.getName()+" - T"+lModel.getTrancheNumber();
			lGraphics.setColor(Color.BLACK);
			
			lGraphics.drawString(lString, lTextPosition, lHeight+((pBounds.height/2)-lHeight)/2);
			lString=lModel.getId();
			lGraphics.drawString(lString, lTextPosition, -1+pBounds.height/2+lHeight+((pBounds.height/2)-lHeight)/2);
		}
		
		lGraphics.dispose();
	}
	
	/**
	 * Paints the bar from x=1 to the confirmed column with offset, plus an optional delta badge at
	 * its left, and returns the horizontal space the badge takes.
	 */
	private int _drawModel(Graphics2D pGraphics, Job pModel, int pColumnWidth, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		int lReturnValue=0;
		
		int lConfirmedDuration=pModel.getConfirmedDurationWithOffset();
		int lDiff=pModel.getDelta();
		
		FontMetrics lMetrics=pGraphics.getFontMetrics(_font);
		int lHeight=lMetrics.getAscent()+lMetrics.getDescent();
		// Positive deltas get a "+", negative ones keep their minus sign, and 0 gives "0", which
		// is never drawn.
		String lString=((lDiff>0)?"+":"")+String.valueOf(lDiff);
		int lDelta=lMetrics.stringWidth(lString);
		
		/*
		 * Remonter la chaîne des parents jusqu'au job racine
		 */
		int new_construction_job_id=0;
		int construction_job_id=pModel.getDBId();
		// Each pass reads the rows whose child is the current id; the parent of the last row read
		// wins. The walk stops when no row exists (result stays -1), when the parent is the id
		// itself, or on an SQL error, leaving the root in new_construction_job_id. Example: 12 has
		// parent 7 and 7 has none, so the root is 7. If getDBId() returns 0, the loop is skipped
		// and 0 is queried as the root.
		while (new_construction_job_id!=construction_job_id)
		{
			String arp_query_string = "SELECT * FROM bddc_arp WHERE construction_job_id_child = "+construction_job_id;
			try (Statement arp_query = DBPlanningManagement.getDBInstance().getConnection().createStatement();
				ResultSet resultQuery = arp_query.executeQuery( arp_query_string ))
			{
				int result=-1;
				while ( resultQuery.next() )
				{
					//Autoréférencé ?
					result=resultQuery.getInt("construction_job_id_parent");
				}
				if ( result!=-1 && result!=construction_job_id)
				{
					construction_job_id = result;
				}
				else
				{
					new_construction_job_id=construction_job_id;
				}
			}
			catch( SQLException e )
			{
				e.printStackTrace();
				new_construction_job_id=construction_job_id;
			}
		}
		
		String query = "SELECT count(*) as nbr FROM bddc_production_references WHERE construction_job_id = "+new_construction_job_id;
		// Stays 0 when the count query fails, so the bar is then painted red.
		int result = 0;
		try (Statement statement = DBPlanningManagement.getDBInstance().getConnection().createStatement();
			ResultSet resultQuery = statement.executeQuery( query))
		{
			while ( resultQuery.next() )
			{
				result = resultQuery.getInt("nbr");
			}
		}
		catch( SQLException e )
		{
			e.printStackTrace();
		}

		// Selection overrides the red or green status colour.
		pGraphics.setColor(pSelected?_highlightColor:(result==0?Color.RED:Color.GREEN));
		pGraphics.fillRect(1, 1, (lConfirmedDuration*pColumnWidth)-1, pBounds.height-1);
		if (lDiff!=0)
		{
			lReturnValue+=pBounds.height;
			
			// Example: delta -1 gives white, -4 gives _inAdvanceColor and 5 gives _lateColor.
			if (Math.abs(lDiff)<=AUTHORIZED_DELTA)
				pGraphics.setColor(Color.WHITE);
			else if (lDiff<0)
				pGraphics.setColor(_inAdvanceColor);
			else
				pGraphics.setColor(_lateColor);
			
			// The circle sits 2 px inside the cell's left edge with diameter height-3, and the
			// text is centred in it by its measured width.
			pGraphics.fillOval(2, 2, pBounds.height-3, pBounds.height-3);
			pGraphics.setColor(Color.BLACK);
			pGraphics.drawString(lString, ((pBounds.height-lDelta)/2)+2, -1+lHeight+(pBounds.height-lHeight)/2);
		}
		return lReturnValue;
	}
}
