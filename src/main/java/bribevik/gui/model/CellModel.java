package bribevik.gui.model;

import java.util.Observer;

/**
 * Cet interface décrit un modèle de cellules.
 *
 */
public interface CellModel {
    /**
     * Cette méthode retourne le nom du modèle de cellules.
     * @return le nom.
     */
    public String getName();

    /**
     * Cette méthode retourne le nombre de cellules présentes dans le modèle.
     * @return le nombre de cellules présentes.
     */
    public int getCellCount();

    /**
     * Cette méthode retourne la cellule contenue dans le modèle à la position spécifiée.
     * @param pIndex L'index de la position de la cellule à retourner.
     * @return La cellule contenue dans le modèle à la position spécifiée.
     */
    public Cell getCellAt(int pIndex);

    /**
     * Cette méthode doit trier les cellules qui s'y trouvent. Cette méthode est destinée à être appelée
     * par les objets observant ce model lorsqu'un changement est intervenu. Ceci afin de garantir la cohérence de l'ordre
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
