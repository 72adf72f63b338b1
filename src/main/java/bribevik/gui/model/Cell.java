package bribevik.gui.model;

import java.util.Observer;

/**
 * Cet interface décrit une cellule.
 *
 */
public interface Cell extends Comparable, Cloneable {

    /**
     * Cette méthode retourne la position de la cellule par rapport à une référence.
     *
     * @return la position relative à une référence définie par la classe implantant cette interface.
     */
    public int getPosition();

    /**
     * Cette méthode retourne la durée en nombre de tic par rapport à une référence.
     *
     * @return la durée de l'objet implémentant l'interface.
     */
    public int getDuration();

    /**
     * Observers registered here are notified when the cell changes. DateCellModel registers itself
     * this way in addCell.
     */
    public void addObserver(Observer pObserver);

    public void deleteObserver(Observer pObserver);

    /**
     * DateCell always answers false.
     */
    public boolean isHighlighted();
}
