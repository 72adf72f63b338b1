package bribevik.gui;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * Floating label that follows the mouse and shows the dragged cell image taken from the owning
 * Planning.
 */
class DragLabel extends JLabel {
    /** Constante de type UID serial de la classe. */
	private static final long serialVersionUID = 5461379757891990634L;
	final Planning owner;

    DragLabel(Planning pPlanning) {
	super();
	owner = pPlanning;
    }
/**
 * Dessine en semi-transparence l'image de la cellule en cours de déplacement.
 * @param pGraphics
 */
    public void paintComponent(Graphics pGraphics) {
	if (owner._image != null) {
	    Graphics2D lGraphics = (Graphics2D)pGraphics;
	    // The cell image is drawn at 60% opacity, so the grid under the dragged cell stays
	    // visible.
	    lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
	    lGraphics.drawImage(owner._image, 0, 0, this);
	}
    }
}
