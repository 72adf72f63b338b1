package bribevik.gui;

/**
 * Modes of the planning read by CellRow: both false until a caller sets them.
 */
public class BribevikApplet {
	/** Planning opened for edition: the dates are not checked. */
	public static boolean isEdition = false;
	/** Update mode: painting a job writes its corrected dates to the database. */
	public static boolean isUpdate = false;
}
