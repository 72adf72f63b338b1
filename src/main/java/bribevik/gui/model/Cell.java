package bribevik.gui.model;

import java.util.Observer;

/**
 * Cet interface d??crit une cellule.
 *
 */
public interface Cell extends Comparable, Cloneable {

    /**
     * Cette m??thode retourne la position de la cellule par rapport ?? une r??f??rence.
     *
     * @return la position relative ?? une r??f??rence d??finie par la classe implantant cette interface.
     */
    public int getPosition();

    /**
     * Cette m??thode retourne la dur??e en nombre de tic par rapport ?? une r??f??rence.
     *
     * @return la dur??e de l'objet impl??mentant l'interface.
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
