package bribevik.gui.model;

import java.util.Date;

/**
 * Cet interface définit un CellModel spécialement créé pour le calendrier.
 */
public interface PlanningCellModel extends CellModel {

    /**
     * Cette méthode permet de définir le référentiel servant de base à l'affichage des cellules du modèle.
     * @param pFirstDayOfWeek Le jour de début du référentiel.
     */
    public void setReference(Date pFirstDayOfWeek);
}
