/*
 * getCursor paints a fresh ARGB image, so everything outside the ring and bar stays transparent.
 * It hands the image to the toolkit with the hot spot at (8, 8), the centre of the 16 pixel
 * square, and each call builds a new cursor.
 */
package bribevik.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/**
 * Curseur d'interdiction (anneau et barre rouges sur fond transparent), derrière
 * Planning.STOP_CURSOR.
 */
class StopCursor {

	static Cursor getCursor() {
		BufferedImage lImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D lGraphics = lImage.createGraphics();
		lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		lGraphics.setColor(Color.RED);
		lGraphics.setStroke(new BasicStroke(2f));
		lGraphics.drawOval(2, 2, 12, 12);
		lGraphics.drawLine(4, 12, 12, 4);
		lGraphics.dispose();
		return Toolkit.getDefaultToolkit().createCustomCursor(lImage, new Point(8, 8), "stop-cursor");
	}
}
