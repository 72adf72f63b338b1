/*
 * Paints the cells of a planning row. Job cells become colored bars with two lines of text,
 * GlueModel cells become outlined grey blocks showing their name, and any other cell goes to
 * CellRow's default renderer. draw is the entry point: it sets the opacity on the caller's
 * Graphics, then hands off to a private painter. Each painter works on a child context created at
 * the cell bounds, so its coordinates are relative to the cell, and it disposes that context when
 * done. The static _showJob filter, set through showJob, is shared by every instance and dims the
 * jobs it does not match. Jobs whose names end in one of four suffixes are drawn as waves by the
 * inherited _drawSpecificModel instead of as bars.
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

public class ClientRenderer extends CommonRenderer implements CellRenderer
{
	public static final int AUTHORIZED_DELTA = 2;
	private static Font _font = new Font("Arial", Font.BOLD, 9);

	private Color _highlightColor = new Color(43, 115, 127);
	private Color _glueColor = new Color(172, 0, 172);
	private Color _glueBackgroundColor = new Color(230, 230, 230);
	private Color _noSoc = Color.GRAY;
	private Color _sbfColor = new Color(255, 192, 128);
	private Color _highlightSbfColor = new Color(255, 104, 39);
	private Color _bribevikColor = new Color(192, 255, 192);
	private Color _highlightBribevikColor = new Color(22, 255, 17);

	/**
	 * Static, so one setting applies to every instance. 0 draws all jobs opaque, 999 dims jobs
	 * that are not in progress, and any other value dims jobs whose responsible id differs from
	 * it.
	 */
	private static int _showJob = 0;

	public static void showJob(int pValue)
	{
		_showJob = pValue;
	}

	public void draw(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		if (pOwner == null || pModel == null)
		{
			return;
		}

		Graphics2D lGraphics = (Graphics2D) pOwner;
		// Full opacity is restored first because the composite stays on the caller's Graphics from
		// one cell to the next. Without this reset, one dimmed job would leave every following
		// cell dimmed. The child context made by create copies this composite, so the painters
		// draw with it.
		lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

		if (pModel instanceof Job)
		{
			if (_showJob != 0)
			{
				if (_showJob == 999)
				{
					if (!((Job) pModel).isJobInProgress())
					{
						lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
					}
				}
				else
				{
					// Example: with _showJob 5, a job whose responsible id is 7 is painted at 0.3
					// alpha, and a job with responsible id 5 stays opaque.
					if (_showJob != ((Job) pModel).getResponsibleId())
					{
						lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
					}
				}
			}

			_drawWorkSite(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
		}
		else if (pModel instanceof GlueModel)
		{
			_drawGlue(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
		}
		else
		{
			CellRow.DEFAULT_Cell_RENDERER.draw(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
		}
	}

	private void _drawGlue(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		GlueModel lModel = (GlueModel) pModel;
		Dimension lSize = pRow.getDefinedSize();
		Graphics2D lGraphics = (Graphics2D) pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
		lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		lGraphics.setFont(_font);
		FontMetrics lMetrics = lGraphics.getFontMetrics(_font);
		int lHeight = lMetrics.getAscent() + lMetrics.getDescent();

		lGraphics.setColor(pSelected ? _highlightColor : _glueBackgroundColor);
		// The width comes from the model's duration in columns, not from pBounds. For example,
		// duration 3 with 20-pixel columns gives fillRect(1, 1, 58, h-2), which sits just inside
		// the border drawn below.
		lGraphics.fillRect(1, 1, -2 + pModel.getDuration() * lSize.width, pBounds.height - 2);

		lGraphics.setColor(_glueColor);
		lGraphics.setStroke(new BasicStroke(2f));
		lGraphics.drawRect(0, 0, -1 + pModel.getDuration() * lSize.width, pBounds.height - 1);

		int lTextPosition = 4;
		// A negative x means the cell begins left of the visible area. The text is moved to 10 - x
		// so it starts in view, and a blue triangle marks the cut. For example, with x = -40 the
		// triangle spans 41 to 48 after translation and the text starts at 50.
		if (pBounds.x < 0)
		{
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
		// The baseline centers one line of text vertically. For example, a height of 20 with a
		// text height of 12 gives -1 + 12 + 4 = 15.
		lGraphics.drawString(lString, lTextPosition, -1 + lHeight + ((pBounds.height - lHeight) / 2));

		lGraphics.dispose();
	}

	private void _drawWorkSite(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		Job lModel = (Job) pModel;
		Dimension lSize = pRow.getDefinedSize();
		Graphics2D lGraphics = (Graphics2D) pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
		lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		lGraphics.setFont(_font);
		FontMetrics lMetrics = lGraphics.getFontMetrics(_font);
		int lHeight = lMetrics.getAscent() + lMetrics.getDescent();

		// In the regular branch this default is replaced: _drawModel returns 0, so the text starts
		// at 4. Only the special-suffix branch keeps 20, until a negative x overrides both.
		int lTextPosition = 20;

		// These four name suffixes select the wave drawing and, further down, a single id line in
		// place of the name and client lines.
		if (lModel.getName().endsWith("66.6666") || lModel.getName().endsWith("77.7777") || lModel.getName().endsWith("88.8888") || lModel.getName().endsWith("99.9999"))
		{
			_drawSpecificModel(lGraphics, lModel, lSize.width, lSize.height, pBounds, pMouseOver, pSelected);
		}
		else
		{
			lTextPosition = 4 + _drawModel(lGraphics, lModel, lSize.width, pBounds, pMouseOver, pSelected);
		}

		if (pBounds.x < 0)
		{
			lTextPosition = 10 - pBounds.x;

			lGraphics.setColor(Color.BLUE);
			Polygon lPolygon = new Polygon();
			lPolygon.addPoint(1, pBounds.height / 2);
			lPolygon.addPoint(8, 1);
			lPolygon.addPoint(8, pBounds.height - 1);
			lPolygon.translate(-pBounds.x, 0);
			lGraphics.fill(lPolygon);
		}

		if (lModel.getName().endsWith("66.6666") || lModel.getName().endsWith("77.7777") || lModel.getName().endsWith("88.8888") || lModel.getName().endsWith("99.9999"))
		{
			String lString = lModel.getId();
			// Only the id is written, in the lower half of the cell. It starts at 1 unless the
			// cell is scrolled, and it uses whatever color was last set on this context.
			lGraphics.drawString(lString, pBounds.x < 0 ? lTextPosition : 1, -1 + (pBounds.height / 2) + lHeight + ((pBounds.height / 2 - lHeight) / 2));
		}
		else
		{
			String lString = lModel.getName() + " - T" + lModel.getTrancheNumber();
			lGraphics.setColor(Color.BLACK);
			// The baseline is centered in the upper half. For example, a height of 40 with a text
			// height of 12 gives 12 + (20 - 12) / 2 = 16.
			lGraphics.drawString(lString, lTextPosition, lHeight + (((pBounds.height / 2) - lHeight) / 2));

			lString = lModel.getClientName();

			// The seller is appended only when its name is non-empty, giving "client - seller".
			if (!lModel.getConcreteSellerName().isEmpty())
				lString += " - " + lModel.getConcreteSellerName();

			// The same centering, shifted into the lower half. With a height of 40 and a text
			// height of 12: -1 + 20 + 12 + 4 = 35.
			lGraphics.drawString(lString, lTextPosition, -1 + pBounds.height / 2 + lHeight + ((pBounds.height / 2 - lHeight) / 2));
		}

		lGraphics.dispose();
	}

	/**
	 * Chooses the bar color from the society id: 0 gives grey, 1 gives green, and any other id
	 * gives orange. Selection swaps each one for its highlight shade. The result is always 0, so
	 * the caller's text offset stays at 4.
	 */
	private int _drawModel(Graphics2D pGraphics, Job pModel, int pColumnWidth, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		int lReturnValue = 0;

		// Ligne de confirmation
		int lConfirmedDuration = pModel.getConfirmedDurationWithOffset();

		// Gestion couleur société
		int socId = pModel.getSocietyId();
		if (socId == 0)
		{
			if (pSelected)
			{
				pGraphics.setColor(_highlightColor);
			}
			else
			{
				pGraphics.setColor(_noSoc);
			}
		}
		else if (socId == 1)
		{
			if (pSelected)
			{
				pGraphics.setColor(_highlightBribevikColor);
			}
			else
			{
				pGraphics.setColor(_bribevikColor);
			}
		}
		else
		{
			if (pSelected)
			{
				pGraphics.setColor(_highlightSbfColor);
			}
			else
			{
				pGraphics.setColor(_sbfColor);
			}
		}

		// Without a concrete seller, the bar covers the whole confirmed duration. With one, only
		// the first column keeps the society color and the remaining columns take the seller's
		// color, or the highlight if selected. For example, a duration of 4 with 20-pixel columns
		// fills 19 pixels, then 59 pixels starting at x = 21.
		if (pModel.getConcreteSellerName().isEmpty())
		{
			pGraphics.fillRect(1, 1, -1 + lConfirmedDuration * pColumnWidth, pBounds.height - 1);
		}
		else
		{
			pGraphics.fillRect(1, 1, -1 + pColumnWidth, pBounds.height - 1);

			if (pSelected)
			{
				pGraphics.setColor(_highlightColor);
			}
			else
			{
				pGraphics.setColor(pModel.getConcreteSellerColor());
			}
			pGraphics.fillRect(1 + pColumnWidth, 1, -1 + (lConfirmedDuration - 1) * pColumnWidth, pBounds.height - 1);
		}

		return lReturnValue;
	}
}
