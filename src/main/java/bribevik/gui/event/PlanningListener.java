package bribevik.gui.event;

import java.util.EventListener;

/**
 * Ecouteur des évènements souris du Planning : presses, déplacements et clics sur les cellules
 * ou sur le nom d'une ligne.
 * @see bribevik.gui.Planning#addPlanningListener(PlanningListener)
 */
public interface PlanningListener extends EventListener {

	/**
	 * Press on a cell: the drag may start here.
	 */
	public void dragStarted(DragEvent pEvent);

	/**
	 * The mouse moved past the 4 pixel threshold with a cell pressed.
	 */
	public void onDrag(DragEvent pEvent);

	/**
	 * Release after a drag.
	 */
	public void dragFinished(DragEvent pEvent);

	/**
	 * Press on the name of a row; the source is the row's CellModel.
	 */
	public void clickOnMachine(ClickEvent pEvent);

	/**
	 * Press on a cell; the source is the Job or GlueModel pressed.
	 */
	public void clickOnJob(ClickEvent pEvent);
}
