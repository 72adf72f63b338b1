/*
 * Immutable report of one drag stage for PlanningListener, with every field set once by the
 * constructor; listeners test cell for null before using it, as PlanningExample does.
 */
package bribevik.gui.event;

import bribevik.gui.model.Cell;

/**
 * Drag event of the Planning. Its cell may be null (a cell stopped by a negative position), so it
 * is no EventObject.
 */
public class DragEvent {
	/** Position de la souris dans le Planning. */
	public final int x;
	public final int y;
	/** 0 started, 1 finished, 2 ongoing drag. */
	public final int type;
	/** true for the left button. */
	public final boolean leftButton;
	/** The dragged cell, or null. */
	public final Cell cell;

	public DragEvent(int pX, int pY, int pType, boolean pLeftButton, Cell pCell) {
		x = pX;
		y = pY;
		type = pType;
		leftButton = pLeftButton;
		cell = pCell;
	}
}
