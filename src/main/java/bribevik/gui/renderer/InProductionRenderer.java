/*
 * Paints planning cells for a production view: draw picks a painter by model type, dims job cells
 * to 30% opacity according to the static _showJob filter shared by every instance, and hands any
 * other cell to the row's default renderer. Job and glue painters work on a child graphics
 * translated and clipped to the cell bounds. Job names ending in one of four fixed suffixes go to
 * _drawSpecificModel; the others get a late or in-advance bar chosen by comparing confirmed,
 * estimated and initial durations. When a cell starts left of the visible area (negative x), a
 * blue left-pointing arrow is drawn and the text is shifted past it.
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

import bribevik.gui.CellRow;
import bribevik.gui.model.Cell;
import bribevik.gui.model.impl.GlueModel;
import bribevik.gui.model.impl.Job;

public class InProductionRenderer extends CommonRenderer implements CellRenderer
{
	private static Font _font=new Font("Arial", Font.PLAIN, 9);
	private Color _highlightColor=new Color(43, 115, 127);
	private Color _glueColor=new Color(172, 0, 172);
	private Color _glueBackgroundColor=new Color(230, 230, 230);
	private Color _initialColor=new Color(187, 224, 227);
	private Color _lateConfirmedColor=new Color(245, 0, 0);
	private Color _inAdvanceConfirmedColor=new Color(153, 255, 153);
	private Color _lateColor=new Color(255, 124, 128);
	private Color _inAdvanceColor=new Color(36, 189, 36);
	
	/**
	 * Static, so one setting holds for all instances: 0 disables dimming, 999 dims every job not
	 * in progress, and any other value dims jobs whose responsible id differs from it.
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
		// The owner graphics is shared by all cells of the row, so the composite is reset to
		// opaque first; without it, the dimming set for one job would carry over to the next cell,
		// glue and default cells included.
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
			
			// The child graphics created inside _drawWorkSite copies the owner's composite, so the
			// dimming chosen above applies to everything it paints.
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
		// create(x, y, w, h) moves the origin to the cell's top-left corner and clips to the cell,
		// so all coordinates below are cell-relative; the copy is disposed at the end.
		Graphics2D lGraphics=(Graphics2D)pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
		lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		lGraphics.setFont(_font);
		
		FontMetrics lMetrics=lGraphics.getFontMetrics(_font);
		// lHeight is used to centre text vertically with baseline -1 + lHeight + (height -
		// lHeight) / 2, e.g. height 20 and lHeight 11 gives 14.
		int lHeight=lMetrics.getAscent()+lMetrics.getDescent();
		
		lGraphics.setColor(pSelected?_highlightColor:_glueBackgroundColor);
		// The width comes from the model duration times the row's defined column width, not from
		// pBounds.width; with duration 3 and column width 30 the fill spans 88 px from x=1 and the
		// border 89 px.
		lGraphics.fillRect(1, 1, (pModel.getDuration()*lSize.width)-2, pBounds.height-2);
		lGraphics.setColor(_glueColor);
		lGraphics.setStroke(new BasicStroke(2.0f));
		lGraphics.drawRect(0, 0, (pModel.getDuration()*lSize.width)-1, pBounds.height-1);
		
		int lTextPosition=4;
		
		if (pBounds.x<0)
		{
			// With x negative, the cell's visible edge is at -x in cell coordinates; the arrow is
			// 8 px wide there and the text starts 10 px from that edge, e.g. x=-50 puts the arrow
			// at 51..58 and the text at 60.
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
		
		int lConfirmedDuration=lModel.getConfirmedDuration();
		int lEstimatedDuration=lModel.getEstimatedDuration();
		int lInitialDuration=lModel.getInitialDuration();
		
		int lTextPosition=4;
		
		// The same suffix test is repeated further down to choose how the labels are written, so
		// both places must stay in step.
		if (lModel.getName().endsWith("66.6666") || lModel.getName().endsWith("77.7777") || lModel.getName().endsWith("88.8888") || lModel.getName().endsWith("99.9999"))
		{
			_drawSpecificModel(lGraphics, lModel, lSize.width, lSize.height, pBounds, pMouseOver, pSelected);
			
		}
		else
		{
			// The two tests overlap: when confirmed equals both estimated and initial, both
			// painters run and the in-advance one paints last, on top. When confirmed lies outside
			// both ranges, no bar is painted here and only the labels appear.
			if (lConfirmedDuration<=lEstimatedDuration && lConfirmedDuration>=lInitialDuration)
				_drawModelLate(lGraphics, lModel, lSize.width, pBounds, pMouseOver, pSelected);
			
			if (lConfirmedDuration>=lEstimatedDuration && lConfirmedDuration<=lInitialDuration)
				_drawModelInAdvance(lGraphics, lModel, lSize.width, pBounds, pMouseOver, pSelected);
		}
		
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
		
		if (lModel.getName().endsWith("66.6666") || lModel.getName().endsWith("77.7777") || lModel.getName().endsWith("88.8888") || lModel.getName().endsWith("99.9999"))
		{
			// For these names only the id is shown, at x=1 (after the arrow when cut) in the lower half.
			String lString=lModel.getId();
			lGraphics.drawString(lString, pBounds.x < 0 ? lTextPosition : 1, -1+pBounds.height/2+lHeight+((pBounds.height/2)-lHeight)/2);
		}
		else
		{
			String lString=lModel.getName()+" - T"+lModel.getTrancheNumber();
			lGraphics.setColor(Color.BLACK);
			// Name and tranche are centred in the upper half and the id in the lower half; with
			// height 30 and lHeight 11 the baselines are 13 and 27.
			lGraphics.drawString(lString, lTextPosition, lHeight+((pBounds.height/2)-lHeight)/2);
			lString=lModel.getId();
			lGraphics.drawString(lString, lTextPosition, -1+pBounds.height/2+lHeight+((pBounds.height/2)-lHeight)/2);
		}
		
		lGraphics.dispose();
	}
	
	/**
	 * Works in columns using the offset durations, multiplied by the column width. The initial,
	 * late and late-confirmed fills are painted in that order, so where they overlap the later
	 * colour wins.
	 */
	private void _drawModelLate(Graphics2D pGraphics, Job pModel, int pColumnWidth, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		FontMetrics lMetrics=pGraphics.getFontMetrics(_font);
		int lHeight=lMetrics.getAscent()+lMetrics.getDescent();
		
		int lConfirmedDuration=pModel.getConfirmedDurationWithOffset();
		int lEstimatedDuration=pModel.getEstimatedDurationWithOffset();
		int lInitialDuration=pModel.getInitialDurationWithOffset();
		
		pGraphics.setColor(pSelected?_highlightColor:_initialColor);
		pGraphics.fillRect(1, 1, (lInitialDuration*pColumnWidth)-1, pBounds.height-1);
		
		pGraphics.setColor(_lateColor);
		pGraphics.fillRect(lInitialDuration*pColumnWidth, 1, (lConfirmedDuration*pColumnWidth)-1, pBounds.height-1);
		
		if (lEstimatedDuration!=lConfirmedDuration)
		{
			pGraphics.setColor(_lateConfirmedColor);
			pGraphics.fillRect((lConfirmedDuration*pColumnWidth)-1, 1, (lEstimatedDuration*pColumnWidth)-1, pBounds.height-1);
		}
		
		// The badge is a white circle whose right side ends at the estimated column, labelled with
		// the raw estimated minus confirmed durations. With height 20, column width 30 and an
		// offset estimated value of 5, the circle starts at -20+2+150=132 and is 17 px wide.
		if (lEstimatedDuration>lInitialDuration && lEstimatedDuration>lConfirmedDuration)
		{
			String lString="+"+String.valueOf(pModel.getEstimatedDuration()-pModel.getConfirmedDuration());
			int lDelta=lMetrics.stringWidth(lString);
			pGraphics.setColor(Color.WHITE);
			pGraphics.fillOval(-pBounds.height+2+(lEstimatedDuration*pColumnWidth), 2, pBounds.height-3, pBounds.height-3);
			pGraphics.setColor(Color.BLACK);
			pGraphics.drawString(lString, -pBounds.height+((pBounds.height-lDelta)/2)+(lEstimatedDuration*pColumnWidth), -1+lHeight+(pBounds.height-lHeight)/2);
		}
		
		// Second badge, ending at the confirmed column, shows how far confirmed exceeds initial,
		// again from the raw durations; it is painted after the estimated badge and covers it if
		// both fall on the same column.
		if (lConfirmedDuration>lInitialDuration)
		{
			String lString="+"+String.valueOf(pModel.getConfirmedDuration()-pModel.getInitialDuration());
			int lDelta=lMetrics.stringWidth(lString);
			pGraphics.setColor(Color.WHITE);
			pGraphics.fillOval(-pBounds.height+2+(lConfirmedDuration*pColumnWidth), 2, pBounds.height-3, pBounds.height-3);
			pGraphics.setColor(Color.BLACK);
			pGraphics.drawString(lString, -pBounds.height+((pBounds.height-lDelta)/2)+(lConfirmedDuration*pColumnWidth), -1+lHeight+(pBounds.height-lHeight)/2);
		}
	}
	
	/**
	 * Mirror of the late painter: initial colour up to the estimated column, then the
	 * confirmed-in-advance colour from there, then the in-advance colour from the confirmed
	 * column, each later fill covering the earlier ones.
	 */
	private void _drawModelInAdvance(Graphics2D pGraphics, Job pModel, int pColumnWidth, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		FontMetrics lMetrics=pGraphics.getFontMetrics(_font);
		int lHeight=lMetrics.getAscent()+lMetrics.getDescent();
		
		int lConfirmedDuration=pModel.getConfirmedDurationWithOffset();
		int lEstimatedDuration=pModel.getEstimatedDurationWithOffset();
		int lInitialDuration=pModel.getInitialDurationWithOffset();
		
		pGraphics.setColor(pSelected?_highlightColor:_initialColor);
		pGraphics.fillRect(1, 1, (lEstimatedDuration*pColumnWidth)-1, pBounds.height-1);
		
		if (lEstimatedDuration!=lConfirmedDuration)
		{
			pGraphics.setColor(_inAdvanceConfirmedColor);
			pGraphics.fillRect(lEstimatedDuration*pColumnWidth, 1, (lConfirmedDuration*pColumnWidth)-1, pBounds.height-1);
		}
		
		pGraphics.setColor(_inAdvanceColor);
		pGraphics.fillRect(lConfirmedDuration*pColumnWidth, 1, (lInitialDuration*pColumnWidth)-1, pBounds.height-1);
		
		if (lEstimatedDuration<lInitialDuration && lEstimatedDuration<lConfirmedDuration)
		{
			// No "+" is added, so a negative difference shows its own minus sign from
			// String.valueOf, e.g. estimated 3 and confirmed 5 give "-2".
			String lString=String.valueOf(pModel.getEstimatedDuration()-pModel.getConfirmedDuration());
			int lDelta=lMetrics.stringWidth(lString);
			pGraphics.setColor(Color.WHITE);
			// Here the badge starts 2 px after the estimated column's left edge instead of ending
			// at it as in the late painter.
			pGraphics.fillOval(2+(lEstimatedDuration*pColumnWidth), 2, pBounds.height-3, pBounds.height-3);
			pGraphics.setColor(Color.BLACK);
			pGraphics.drawString(lString, ((pBounds.height-lDelta)/2)+(lEstimatedDuration*pColumnWidth), -1+lHeight+(pBounds.height-lHeight)/2);
		}
		
		if (lConfirmedDuration<lInitialDuration)
		{
			String lString=String.valueOf(pModel.getConfirmedDuration()-pModel.getInitialDuration());
			int lDelta=lMetrics.stringWidth(lString);
			pGraphics.setColor(Color.WHITE);
			pGraphics.fillOval(2+(lConfirmedDuration*pColumnWidth), 2, pBounds.height-3, pBounds.height-3);
			pGraphics.setColor(Color.BLACK);
			pGraphics.drawString(lString, ((pBounds.height-lDelta)/2)+(lConfirmedDuration*pColumnWidth), -1+lHeight+(pBounds.height-lHeight)/2);
		}
	}
}
