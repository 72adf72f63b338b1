package bribevik.gui.renderer;

import java.awt.Graphics;
import java.awt.Rectangle;

import bribevik.gui.CellRow;
import bribevik.gui.model.Cell;

/**
 * Renderer des cellules
 */
public interface CellRenderer
{
	/**
	 * Interface que tout renderer de cellule se doit de respecter
     *
     *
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
	 */
	public void draw(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected);
}
