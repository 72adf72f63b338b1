package bribevik.gui.model;

import java.util.Observer;

/**
 * Cet interface d??crit un mod??le de cellules.
 *
 */
public interface CellModel {
    /**
     * Cette m??thode retourne le nom du mod??le de cellules.
     * @return le nom.
     */
    public String getName();

    /**
     * Cette m??thode retourne le nombre de cellules pr??sentes dans le mod??le.
     * @return le nombre de cellules pr??sentes.
     */
    public int getCellCount();

    /**
     * Cette m??thode retourne la cellule contenue dans le mod??le ?? la position sp??cif????e.
     * @param pIndex L'index de la position de la cellule ??? retourner.
     * @return La cellule contenue dans le mod??le ?? la position sp??cif????e.
     */
    public Cell getCellAt(int pIndex);

    /**
     * Cette m??thode doit trier les cellules qui s'y trouvent. Cette m??thode est destin??e ?? ??tre appel??e
     * par les objets observant ce model lorsqu'un changement est intervenu. Ceci afin de garantir la coh??rence de l'ordre
     * des cellules lors de leur rendu graphique.
     */
    public void sort();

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
