package bribevik.gui.model;

import java.util.Observer;

/**
 * Cet interface décrit un modèle de cellules.
 *
 */
public interface MultiCellModel {

    public int getCellModelCount();

    /**
     * Valid indexes run from zero to getCellModelCount minus one.
     */
    public CellModel getCellModelAt(int pIndex);

    /**
     * Ajoute un observateur au model courant.
     *
     * @param pObserver
     */
    public void addObserver(Observer pObserver);

    /**
     * Retire un observateur au model courant.
     *
     * @param pObserver
     */
    public void deleteObserver(Observer pObserver);
}
