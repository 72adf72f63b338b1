/*
 * Paints planning cells in a CellRow: draw sends Job cells to a work-site painter, GlueModel cells
 * to a glue painter, and any other cell to CellRow's default renderer. For a Job, the confidence
 * level picks a fill color. That color is stored in the _initialColor field before _drawWorkSite
 * runs, and _drawModel reads it later, so draw must run first for the color to be current. The
 * static _showJob setting is shared by every instance and decides whether the owner graphics gets
 * a 0.3 alpha composite that dims the cell. Each painter draws on a child Graphics that is
 * translated and clipped to the cell bounds and disposed at the end.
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

public class ConfidenceRenderer extends CommonRenderer implements CellRenderer {
	/**
	 * Largest absolute delta, in either direction, whose badge is filled white rather than with
	 * the late or in-advance color.
	 */
	public final static int AUTHORIZED_DELTA = 2;

	private static Font _font = new Font("Arial", Font.BOLD, 9);
	// Background colors indexed by the job's confidence level
	private static Color[] _colors = {
		new Color(0xe0, 0x00, 0x00),
		new Color(0xff, 0x4f, 0x4f),
		new Color(0xff, 0x87, 0x0f),
		new Color(0x66, 0x99, 0xff),
		new Color(0x00, 0xe0, 0x00),
		new Color(0x00, 0x99, 0x00),
		};
	
	private Color _highlightColor = new Color(0x2b, 0x73, 0x7f);
	private Color _glueColor = new Color(0xac, 0x00, 0xac);
	private Color _glueBackgroundColor = new Color(0xe6, 0xe6, 0xe6);
	private Color _initialColor = new Color(0xbb, 0xe0, 0xe3);
	private Color _lateColor = new Color(0xff, 0x7c, 0x80);
	private Color _inAdvanceColor = new Color(0xf5, 0x00, 0x00);
	/**
	 * Dimming filter shared by all instances; 0 turns dimming off.
	 */
	private static int _showJob = 0;
	
	/**
	 * Applies to every ConfidenceRenderer for cells drawn after the call.
	 */
	public static void showJob(int pValue) {
		_showJob = pValue;
	}
	
	public ConfidenceRenderer() {
		super();
	}
	
	public void draw(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		if (pOwner != null && pModel != null) {
			Graphics2D lGraphics = (Graphics2D) pOwner;
			// The owner Graphics is shared across cells, so the composite is reset to opaque;
			// otherwise a previously dimmed cell would leave its 0.3 alpha on this one.
			lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
			if (pModel instanceof Job) {
				int lIndex = ((Job) pModel).getConfidenceLevel();
				// Levels past the table wrap around, e.g. level 7 gives 7 % 6 = 1, the second
				// color.
				lIndex = lIndex % _colors.length;
				// Kept in a field because _drawModel reads it, not this local.
				_initialColor = _colors[lIndex];
				// 999 dims jobs not in progress; any other non-zero value dims jobs of other responsibles
				if (_showJob != 0) {		
					if (_showJob == 999) {
						// The child graphics created in _drawWorkSite copies this composite, which
						// is how the dimming reaches the painted cell.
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
	
	/**
	 * Paints a glue cell as a bordered box spanning its duration in columns, with its name
	 * centered vertically.
	 */
	private void _drawGlue(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		GlueModel lModel = (GlueModel) pModel;
		Dimension lSize = pRow.getDefinedSize();
		
		Graphics2D lGraphics = (Graphics2D) pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
		lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		lGraphics.setFont(_font);
		FontMetrics lMetrics = lGraphics.getFontMetrics(_font);
		int lHeight = lMetrics.getAscent() + lMetrics.getDescent();
		
		lGraphics.setColor(pSelected ? _highlightColor : _glueBackgroundColor);
		// Fill width is duration times column width, less 2 to stay inside the border, e.g.
		// duration 3 with 20px columns gives a 58px fill.
		lGraphics.fillRect(1, 1, (pModel.getDuration() * lSize.width) - 2, pBounds.height - 2);
		lGraphics.setColor(_glueColor);
		lGraphics.setStroke(new BasicStroke(2));
		lGraphics.drawRect(0, 0, (pModel.getDuration() * lSize.width) - 1, pBounds.height - 1);
		
		int lTextPosition = 4;
		// Cell starts left of the visible area: draw an arrow and shift the text
		if (pBounds.x < 0) {
			// Child coordinates start at pBounds.x, so -pBounds.x is the visible left edge; with x
			// = -40 the text lands at 50, which is 10px into the visible area.
			lTextPosition = 10 - pBounds.x;
			lGraphics.setColor(Color.BLUE);
			Polygon lPolygon = new Polygon();
			lPolygon.addPoint(1, pBounds.height / 2);
			lPolygon.addPoint(8, 1);
			lPolygon.addPoint(8, pBounds.height - 1);
			// Moves the arrow from the cell origin to the visible left edge.
			lPolygon.translate(-pBounds.x, 0);
			lGraphics.fill(lPolygon);
		}

		String lString = lModel.getName();
		lGraphics.setColor(Color.BLACK);
		// Baseline that centers the text vertically, e.g. height 30 and text height 11 give 10 + 9
		// = 19.
		lGraphics.drawString(lString, lTextPosition, lHeight - 1 + (pBounds.height - lHeight) / 2);
		
		lGraphics.dispose();
	}
	
	/**
	 * Paints a job cell in two text rows: name and tranche in the top half and id in the bottom
	 * half. Marked names delegate to _drawSpecificModel and show the id only.
	 */
	private void _drawWorkSite(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		Job lModel = (Job) pModel;
		Dimension lSize = pRow.getDefinedSize();
		
		Graphics2D lGraphics = (Graphics2D) pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
		lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		lGraphics.setFont(_font);
		FontMetrics lMetrics = lGraphics.getFontMetrics(_font);
		int lHeight = lMetrics.getAscent() + lMetrics.getDescent();
		// Stays 20 for marked names; normal jobs replace it with 4 plus the badge width returned
		// by _drawModel.
		int lTextPosition = 20;
		// Jobs whose name ends with one of these markers are drawn as specific models
		if (lModel.getName().endsWith("66.6666") || lModel.getName().endsWith("77.7777") || lModel.getName().endsWith("88.8888") || lModel.getName().endsWith("99.9999")) {
			_drawSpecificModel(lGraphics, lModel, lSize.width, lSize.height, pBounds, pMouseOver, pSelected);
		} else {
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
			// No color is set here, so the id uses the color last set on lGraphics. Unless the
			// cell is clipped, it is drawn at x = 1.
			lGraphics.drawString(lString, pBounds.x < 0 ? lTextPosition : 1, -1 + pBounds.height / 2 + lHeight + ((pBounds.height / 2) - lHeight) / 2);
		} else {
			lString = lModel.getName() + " - T" + lModel.getTrancheNumber();
			lGraphics.setColor(Color.BLACK);
			// Top-half baseline, e.g. height 30 and text height 11 give 11 + (15 - 11) / 2 = 13.
			lGraphics.drawString(lString, lTextPosition, lHeight + ((pBounds.height / 2) - lHeight) / 2);
			lString = lModel.getId();
			// Bottom-half baseline: the same offset moved down by half the height, e.g. -1 + 15 +
			// 11 + 2 = 27.
			lGraphics.drawString(lString, lTextPosition, -1 + pBounds.height / 2 + lHeight + ((pBounds.height / 2) - lHeight) / 2);
		}
		
		lGraphics.dispose();
	}
	
	/**
	 * Fills the confirmed duration with _initialColor and, when the delta is non-zero, draws a
	 * round badge at the left. Returns the badge width (the cell height) or 0 when there is no
	 * badge.
	 */
	private int _drawModel(Graphics2D pGraphics, Job pModel, int pColumnWidth, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
		int lReturnValue = 0;
		int lConfirmedDuration = pModel.getConfirmedDurationWithOffset();
		int lDiff = pModel.getDelta();

		FontMetrics lMetrics = pGraphics.getFontMetrics(_font);
		int lHeight = lMetrics.getAscent() + lMetrics.getDescent();
		
		// Positive deltas get an explicit sign, e.g. "+3", while negatives already carry "-".
		String lString = (lDiff > 0 ? "+" : "") + String.valueOf(lDiff);
		int lDelta = lMetrics.stringWidth(lString);

		pGraphics.setColor(pSelected ? _highlightColor : _initialColor);
		pGraphics.fillRect(1, 1, (lConfirmedDuration * pColumnWidth) - 1, pBounds.height - 1);
		
		// Delta badge: white within the authorized delta, otherwise colored by advance or delay
		if (lDiff != 0) {
			lReturnValue += pBounds.height;
			// E.g. a delta of -2 or +2 is white, -3 uses the in-advance color, and +3 uses the
			// late color.
			if (Math.abs(lDiff) <= AUTHORIZED_DELTA) pGraphics.setColor(Color.WHITE);
			else {
				if (lDiff < 0) pGraphics.setColor(_inAdvanceColor);
				else pGraphics.setColor(_lateColor);
			}
			// Circle of diameter height - 3 at x = 2, which fits within the returned height.
			pGraphics.fillOval(2, 2, pBounds.height - 3, pBounds.height - 3);
			pGraphics.setColor(Color.BLACK);
			// Centers the delta text horizontally and vertically inside the circle.
			pGraphics.drawString(lString, 2 + ((pBounds.height - lDelta) / 2), -1 + lHeight + (pBounds.height - lHeight) / 2);
		}
		
		return lReturnValue;
	}
}
