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
 * Renderer des cellules
 */
public class AvancementRenderer extends CommonRenderer implements CellRenderer
{

	/**
	 * Renderer that colours each job by its own progress index, with no database access.
	 */
	public static final int AUTHORIZED_DELTA = 2;

	private static Font _font = new Font("Arial", Font.BOLD, 9);

	private Color  _initialColor = new Color(187, 224, 227);

	/**
	 * Static, shared by all instances. 0 shows every job, 999 keeps only in-progress jobs opaque,
	 * and any other value keeps only jobs of that responsible id opaque.
	 */
	private static int _showJob = 0;

	public static void showJob(int pValue)
	{
		_showJob = pValue;
	}

    /**
     * @param pRow (in)
     * @param pOwner (in)
     * @param pModel (in)
     * @param pBounds (in)
     * @param pMouseOver (in)
     * @param pSelected (in)
     *
     * ATTENTION : ne surtout pas oublier que pBounds n'est pas forcément dans (ET SOUVENT pas) les limites visibles de la vue
     * L'utilisation de pBounds dans drawString est donc facultative mais maîtrisable. Par exemple, on peut tracer un carré juste sans le remplir
     * mais que l'on 'ouvre' que dans les parties visibles
     *  => cf DEFAULT_Cell_RENDERER
     *
     * Veiller à bien mettre <code>lGraphics.dispose();</code> à la fin du dessin pour libérer les ressources Graphics<br>
     * Ce n'est que s'il y a des surcharges méthodes appelées ici qu'il faut vérifier si l'on ne risque pas de passer deux fois dans le même bloc cas  <code>if Job</code> ou <code>if (pModel instanceof GlueModel)</code> ou autre...
	 */
	public void draw(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		if ((pOwner != null) && (pModel != null))
		{
			Graphics2D lGraphics = (Graphics2D) pOwner;
			// Restores full opacity on the shared Graphics before this cell, because a 0.3
			// composite set for a previous job would otherwise remain.
			lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

			if (pModel instanceof Job)
			{
				_initialColor = new Color(187, 224, 227);
				if (_showJob != 0)
				{
					if (_showJob == 999)
					{
						if (! ((Job) pModel).isJobInProgress())
							lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
					}
					else if (_showJob != ((Job) pModel).getResponsibleId())
						lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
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
	}

	private void _drawGlue(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		GlueModel lModel = (GlueModel) pModel;
		Dimension lSize = pRow.getDefinedSize();
		// Clipped and translated child; disposing it at the end leaves the caller's Graphics
		// untouched.
		Graphics2D lGraphics = (Graphics2D) pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);

		lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		lGraphics.setFont(_font);
		FontMetrics lMetrics = lGraphics.getFontMetrics(_font);
		int lHeight = lMetrics.getAscent() + lMetrics.getDescent();

		// Un font dessin pour laisser un blanc de 1 pixel sur chaque détail de la vue en haut, en bas, à gauche et à droite
		lGraphics.setColor(_initialColor);
		// One pixel blank on every side. Duration 2 with 25 px columns fills x 1 to 48, leaving 0
		// and 49 empty.
		lGraphics.fillRect(1, 1, (((pModel.getDuration()) * lSize.width) - 2), pBounds.height - 2);

		lGraphics.setColor(_initialColor);
		lGraphics.setStroke(new BasicStroke(2.0f));
		lGraphics.drawRect(0, 0, (((pModel.getDuration()) * lSize.width) - 1), pBounds.height - 1);

		int lTextPosition = 4;

		// On teste si on affiche que la fin de cellule
		if (pBounds.x < 0)
		{
			// Only the end of the cell is visible. The arrow and the name start at the visible
			// left edge, 10 px after it for the text.
			lTextPosition = 10 - pBounds.x;
			lGraphics.setColor(Color.BLUE);
			Polygon lPolygon = new Polygon();
			lPolygon.addPoint(1, pBounds.height / 2);
			lPolygon.addPoint(8, 1);
			lPolygon.addPoint(8, pBounds.height - 1);
			lPolygon.translate(- pBounds.x, 0);
			lGraphics.fill(lPolygon);
		}

		String lString = lModel.getName();
		lGraphics.setColor(Color.BLACK);
		lGraphics.drawString(lString, lTextPosition, (-1 + lHeight + ((pBounds.height - lHeight) / 2)));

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

		int lTextPosition = 20;

		// These four suffixes select _drawSpecificModel and an id-only label. Keep this test and
		// the one further down identical.
		if (lModel.getName().endsWith("66.6666") ||
			lModel.getName().endsWith("77.7777") ||
			lModel.getName().endsWith("88.8888") ||
			lModel.getName().endsWith("99.9999"))
		{
			_drawSpecificModel(lGraphics, lModel, lSize.width, lSize.height, pBounds, pMouseOver, pSelected);
		}
		else
			lTextPosition = 4 + _drawModel(lGraphics, lModel, lSize.width, pBounds, pMouseOver, pSelected);

		// On teste si on affiche que la fin de cellule
		if (pBounds.x < 0)
		{
			lTextPosition = 10 - pBounds.x;
			lGraphics.setColor(Color.BLUE);
			Polygon lPolygon = new Polygon();
			lPolygon.addPoint(1, pBounds.height / 2);
			lPolygon.addPoint(8, 1);
			lPolygon.addPoint(8, pBounds.height - 1);
			lPolygon.translate(- pBounds.x, 0);
			lGraphics.fill(lPolygon);
		}

		if (lModel.getName().endsWith("66.6666") ||
			lModel.getName().endsWith("77.7777") ||
			lModel.getName().endsWith("88.8888") ||
			lModel.getName().endsWith("99.9999"))
		{
			String lString = lModel.getId();
			lGraphics.drawString(lString, pBounds.x < 0 ? lTextPosition : 1, (-1 + (pBounds.height / 2) + lHeight + (((pBounds.height / 2) - lHeight) / 2)));
		}
		else
		{
			String lString = lModel.getName() + " - T" + lModel.getTrancheNumber();
			lGraphics.setColor(Color.BLACK);
			// The first line is centred in the upper half and the id in the lower half: height 30
			// and text height 12 give baselines 13 and 27.
			lGraphics.drawString(lString, lTextPosition, (lHeight + (((pBounds.height / 2) - lHeight) / 2)));

			lString = lModel.getId();
			lGraphics.drawString(lString, lTextPosition, (-1 + (pBounds.height / 2) + lHeight + (((pBounds.height / 2) - lHeight) / 2)));
		}
		lGraphics.dispose();
	}

	private int _drawModel(Graphics2D pGraphics, Job pModel, int pColumnWidth, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		int lReturnValue = 0;
		int lConfirmedDuration = pModel.getConfirmedDurationWithOffset();
		int lAvancement = pModel.getProgressIndex();
		FontMetrics lMetrics = pGraphics.getFontMetrics(_font);
		int lHeight = lMetrics.getAscent() + lMetrics.getDescent();

		// The progress index is printed as is, so the thresholds below assume a 0 to 100 scale.
		String lString = String.valueOf(lAvancement);
		int lDelta = lMetrics.stringWidth(lString);

		// Inclusive bounds: 40 is orange, 41 is the third colour, and any value above 80 is dark
		// green.
		if (lAvancement <= 20)
			pGraphics.setColor(new Color(255, 0, 0));
		else
		if (lAvancement <= 40)
			pGraphics.setColor(new Color(255, 165, 0));
		else
		if (lAvancement <= 60)
			pGraphics.setColor(new Color(102, 205, 170));
		else
		if (lAvancement <= 80)
			pGraphics.setColor(new Color(154, 205, 50));
		else
			pGraphics.setColor(new Color(0, 128, 0));

		// The fill spans the confirmed duration with offset, not the full pBounds width.
		pGraphics.fillRect(1, 1, (((lConfirmedDuration) * pColumnWidth) - 1), pBounds.height - 1);
		// The caller offsets its text by this value, the cell height, which is the space taken by
		// the badge.
		lReturnValue += pBounds.height;

		pGraphics.setColor(new Color(128, 128, 128));
		pGraphics.fillOval(2, 2, pBounds.height - 3, pBounds.height - 3 );

		pGraphics.setColor(Color.WHITE);
		// Centres the number in the badge, 2 px in from the cell edge.
		pGraphics.drawString(lString, (((pBounds.height - lDelta) / 2) + 2), (-1 + lHeight + ((pBounds.height - lHeight) / 2)));
		return lReturnValue;
	}

}
