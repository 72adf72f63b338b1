/*
 * Immutable press report for PlanningListener: mouse position, click count and button are fixed by
 * the constructor, and the pressed cell or row model travels as the EventObject source.
 */
package bribevik.gui.event;

import java.util.EventObject;

/**
 * Click event of the Planning. Its source is the Job or GlueModel pressed, or the row's CellModel
 * for a press on a row name.
 */
public class ClickEvent extends EventObject {
	private static final long serialVersionUID = 7461379757891990634L;
	/** Position de la souris dans le Planning. */
	public final int x;
	public final int y;
	public final int clickCount;
	/** true for the left button. */
	public final boolean leftButton;

	public ClickEvent(int pX, int pY, int pClickCount, boolean pLeftButton, Object pSource) {
		super(pSource);
		x = pX;
		y = pY;
		clickCount = pClickCount;
		leftButton = pLeftButton;
	}
}
