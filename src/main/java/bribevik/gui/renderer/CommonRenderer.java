/*
 * Base class for the cell renderers. It supplies the wave drawing used for jobs whose names end in
 * one of four marker suffixes. Subclasses pass a child context already placed at the cell, so the
 * arcs start at x = 0.
 */
package bribevik.gui.renderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import bribevik.gui.model.impl.Job;

public class CommonRenderer {

	/**
	 * Draws one half-ellipse per column, alternating between the upper half (0 to 180 degrees) and
	 * the lower half (180 to 180). For example, a duration of 3 with 20-pixel columns draws arcs
	 * at x = 0 (upper), 20 (lower) and 40 (upper). Any name not matching the first three suffixes
	 * falls through to blue.
	 */
	protected void _drawSpecificModel(Graphics2D pGraphics, Job pModel, int pColumnWidth, int pColumnHeight, Rectangle pBounds, boolean pMouseOver, boolean pSelected)
	{
		// Ligne de confirmation
		int lConfirmedDuration = pModel.getConfirmedDurationWithOffset();

		boolean up = false;

		if (pModel.getName().endsWith("66.6666"))
		{
			pGraphics.setColor(new Color(234, 21, 143));
		}
		else
		if (pModel.getName().endsWith("77.7777"))
		{
			pGraphics.setColor(Color.GRAY);
		}
		else
		if (pModel.getName().endsWith("88.8888"))
		{
			pGraphics.setColor(Color.RED);
		}
		else
		{
			pGraphics.setColor(Color.BLUE);
		}

		pGraphics.setStroke(new BasicStroke(3f));

		// The bound is confirmed duration times column width. A duration of zero or less draws
		// nothing.
		for (int i = 0; i < lConfirmedDuration * pColumnWidth; i += pColumnWidth)
		{
			int y = 1;
			int x = i;

			if (!up)
			{
				pGraphics.drawArc(x, y, pColumnWidth, pColumnHeight / 2, 0, 180);
				up = true;
			}
			else
			{
				pGraphics.drawArc(x, y, pColumnWidth, pColumnHeight / 2, 180, 180);
				up = false;
			}
		}

		// The context keeps its stroke, so the 3-pixel stroke is set back to 1 after the waves.
		pGraphics.setStroke(new BasicStroke(1f));
	}
}
