/*
 * Paints the cells of a planning progress view, choosing by the cell's runtime type. Jobs become a
 * coloured bar with a badge and two text lines, glue cells become a tinted box with their name,
 * and any other cell goes to the row's default renderer. The bar colour for ordinary jobs comes
 * from a database count, made on every paint, of the site's important vignette rows that are
 * green. A static filter set through showJob is shared by every instance; it dims non-matching
 * jobs through a composite set on the owner graphics before each painter creates and disposes its
 * own child graphics.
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

public class AvancementMasterRenderer extends CommonRenderer implements CellRenderer
{

	public static final int AUTHORIZED_DELTA = 2;

	private static Font _font = new Font("Arial", Font.BOLD, 9);

	private Color  _initialColor = new Color(187, 224, 227);

	/**
	 * Job filter shared by all instances: 0 shows every job normally, 999 dims jobs not in
	 * progress, and any other value dims jobs whose responsible id differs from it.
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
     * Veiller à bien mettre <code>lGraphics.dispose();</code> à la fin du dessin pour libérer les ressources Graphics
	 */
	public void draw(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		if ((pOwner != null) && (pModel != null))
		{
			Graphics2D lGraphics = (Graphics2D) pOwner;
			// The composite is set on the caller's graphics, so it is reset to opaque first;
			// otherwise a dimmed job would leave the next cell translucent.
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
				// The dimming composite reaches the painter because the child graphics created
				// from pOwner starts with the owner's current state.
				_drawWorkSite(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
			}
			else if (pModel instanceof GlueModel)
				_drawGlue(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
			else
				CellRow.DEFAULT_Cell_RENDERER.draw(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
		}
	}

	private void _drawGlue(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		GlueModel lModel = (GlueModel) pModel;
		Dimension lSize = pRow.getDefinedSize();
		// The child graphics has its origin at the cell's top-left and is clipped to pBounds, so
		// all coordinates below are cell-relative.
		Graphics2D lGraphics = (Graphics2D) pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);

		lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		lGraphics.setFont(_font);
		FontMetrics lMetrics = lGraphics.getFontMetrics(_font);
		int lHeight = lMetrics.getAscent() + lMetrics.getDescent();

		// Un font dessin pour laisser un blanc de 1 pixel sur chaque détail de la vue en haut, en bas, à gauche et à droite
		lGraphics.setColor(_initialColor);
		// Width spans the cell's duration in columns, minus 2 to keep a one-pixel gap on each
		// side; for example, a duration of 3 with 25-pixel columns fills 73 pixels from x=1.
		lGraphics.fillRect(1, 1, (((pModel.getDuration()) * lSize.width) - 2), pBounds.height - 2);

		lGraphics.setColor(_initialColor);
		lGraphics.setStroke(new BasicStroke(2.0f));
		lGraphics.drawRect(0, 0, (((pModel.getDuration()) * lSize.width) - 1), pBounds.height - 1);

		int lTextPosition = 4;

		// On teste si on affiche que la fin de cellule
		if (pBounds.x < 0)
		{
			// A negative x means the cell starts left of the visible area, so the arrow and the
			// text are shifted right by -x to sit at the visible edge; with x=-30 the arrow spans
			// 31 to 38 and the text starts at 40.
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
		// Vertically centres one line: with height 20 and a text height of 11, the baseline is -1
		// + 11 + 4 = 14.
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

		// Names with one of these four suffixes go to _drawSpecificModel and only show their id.
		// Other jobs get the progress bar, and because _drawModel returns the badge width, their
		// text starts 4 pixels to the right of it.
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
			// The id is drawn at x=1 unless the cell is clipped on the left, in which case it
			// follows the arrow.
			lGraphics.drawString(lString, pBounds.x < 0 ? lTextPosition : 1, (-1 + (pBounds.height / 2) + lHeight + (((pBounds.height / 2) - lHeight) / 2)));
		}
		else
		{
			String lString = lModel.getName() + " - T" + lModel.getTrancheNumber();
			lGraphics.setColor(Color.BLACK);
			// The baseline centres the line in the top half; with height 40 and text height 11 it
			// is 11 + 4 = 15.
			lGraphics.drawString(lString, lTextPosition, (lHeight + (((pBounds.height / 2) - lHeight) / 2)));

			lString = lModel.getId();
			// Same centring shifted into the bottom half: -1 + 20 + 11 + 4 = 34 for height 40.
			lGraphics.drawString(lString, lTextPosition, (-1 + (pBounds.height / 2) + lHeight + (((pBounds.height / 2) - lHeight) / 2)));
		}
		lGraphics.dispose();
	}

	private int _drawModel(Graphics2D pGraphics, Job pModel, int pColumnWidth, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		int lReturnValue = 0;
		int lConfirmedDuration = pModel.getConfirmedDurationWithOffset();
		FontMetrics lMetrics = pGraphics.getFontMetrics(_font);
		int lHeight = lMetrics.getAscent() + lMetrics.getDescent();
		
		int csid = pModel.getConstructionSiteId();
		// Each returned row is one important vignette of this construction site; its colour
		// decides whether it counts as green.
		String query = "SELECT rsv.vignette_color FROM bddc_vignette v, bddc_rsv rsv WHERE v.isImportant = 1 AND v.vignette_id = rsv.vignette_id AND rsv.construction_site_id = " + csid;
		int green = 0;
		int total = 0;
		try (Statement statement = DBPlanningManagement.getDBInstance().getConnection().createStatement();
			ResultSet resultQuery = statement.executeQuery(query)) {
			while (resultQuery.next())
			{
				if (resultQuery.getString("rsv.vignette_color").equals("green"))
        		{
        			green++;
        		}
				total++;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		int ratio = 0;
		if (total != 0)
		{
			// Integer percentage of green rows; 3 of 7 gives 300/7 = 42, which falls in the third
			// band. With no rows the ratio stays 0, giving red.
			ratio = ((green * 100) / total);
		}
		String lString = green+"/"+total;
		int lDelta = lMetrics.stringWidth(lString);

		if (ratio <= 20)
			pGraphics.setColor(new Color(255, 0, 0));
		else
		if (ratio <= 40)
			pGraphics.setColor(new Color(255, 165, 0));
		else
		if (ratio <= 60)
			pGraphics.setColor(new Color(102, 205, 170));
		else
		if (ratio <= 80)
			pGraphics.setColor(new Color(154, 205, 50));
		else
			pGraphics.setColor(new Color(0, 128, 0));

		// The bar covers the confirmed duration including its offset, measured in columns.
		pGraphics.fillRect(1, 1, (((lConfirmedDuration) * pColumnWidth) - 1), pBounds.height - 1);
		lReturnValue += pBounds.height;

		pGraphics.setColor(new Color(128, 128, 128));
		// The grey disc is about as wide as the cell is tall, and the green/total label is centred
		// on it.
		pGraphics.fillOval(2, 2, pBounds.height - 2, pBounds.height - 3 );

		pGraphics.setColor(Color.WHITE);
		pGraphics.drawString(lString, (((pBounds.height - lDelta) / 2) + 2), (-1 + lHeight + ((pBounds.height - lHeight) / 2)));
		
		// Returns the cell height, the horizontal space taken by the badge, which the caller uses
		// to place its text.
		return lReturnValue;
	}

}
