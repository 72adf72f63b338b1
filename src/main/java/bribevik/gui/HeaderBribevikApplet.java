/*
 * Hosts a Planning component as the applet's content pane and lets the page move its reference
 * date and switch its column count. init reads the "cell count" and "maximized cell count"
 * parameters, then builds the Planning, so the day count is known before the component exists. The
 * week-end, navigation and resize methods all use _planning, which exists only after init. The
 * navigation methods share one pattern: read the current reference, shift it with a Calendar,
 * store it back, and return it as a short date string.
 */
package bribevik.gui;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Applet présentant le bandeau de pilotage du planning.
 * 
 */
public class HeaderBribevikApplet extends JApplet {

	private static final long serialVersionUID = 461379757891990674L;
	/*
	 * Information sur l'applet.*/
	public final String getAppletInfo() {
		return("APPLET HEADER PUPITRE V1.9");
	}

	/*
	 * Défaut.*/	
	public HeaderBribevikApplet() {
		System.err.println("call constructor HeaderBribevikApplet");
	}

	JPanel _applet = null;
	/**
	 * Planning.
	 * @see 	Planning */
	private Planning _planning = null;
	/**
	* Nombre de jours affichés par le planning. */
	private int _cellCount = 44;

	/**
	* Nombre de jours affichés lorsque la géométrie est normale. */
	private int _normalCellCount = 44;

	/**
	* Nombre de jours affichés lorsque la géométrie est maximale. */
	private int _maximizedCellCount = 60;
	
	/**
	 * Construction de l'interface.
	 */
	private void _buildGUI() {
		// The planning starts on the current date with _cellCount columns, which is either the
		// parameter value or the default of 44.
		_planning = new Planning(Calendar.getInstance(Locale.FRANCE).getTime(), _cellCount, true);
		_applet = new JPanel(new BorderLayout());
		_applet.add(new JScrollPane(_planning),BorderLayout.CENTER);
		// The Planning itself becomes the content pane.
		setContentPane(_planning);
		_planning.setEnabled(false);
	}
	
	/**
	 * Redéfinit!!!!
	 * @param pGraphics Graphics utilisé
	 * @see			java.awt.Container#paint
	 */
	public void paint(Graphics pGraphics) {
		super.paint(pGraphics);
	}

	/**
	 * Initialisation de l'applet.
	 * @see			java.applet.Applet#init
	 */
	public void init() {
		System.err.println("call init HeaderBribevikApplet");
		String lCellCount = getParameter("cell count");
		// A missing or non-numeric parameter makes Integer.valueOf throw, and the exception is
		// swallowed, so both counts keep 44; _normalCellCount changes only when the parse
		// succeeds, so it always matches the starting _cellCount.
		try	{
			_cellCount = Integer.valueOf(lCellCount).intValue();
			_normalCellCount = _cellCount;
		}
		catch (Exception e) {}
		String lMaximizedCellCount = getParameter("maximized cell count");
		// Same fallback: if the parameter is absent or invalid, the maximized count stays at 60.
		try {
			_maximizedCellCount = Integer.valueOf(lMaximizedCellCount).intValue();
		} catch (Exception e) {}
		_buildGUI();
		_planning.setReference(Calendar.getInstance(Locale.FRANCE).getTime());
	    repaint();
		System.err.println("Exit init HeaderBribevikApplet");
	}

	/**
	 * Lancement de l'applet.
	 * @see			java.applet.Applet#start
	 */
	public void start() {
		System.err.println("call start HeaderBribevikApplet");
		super.start();
	}

	/**
	 * Stoppage de l'applet.
	 * @see	java.applet.Applet#stop
	 */
	public void stop() {
		System.err.println("call stop HeaderBribevikApplet");
		super.stop();
	}

	/**
	 * Destruction de l'applet.
	 * @see	java.applet.Applet#destroy
	 */
	public void destroy() {
		System.err.println("call destroy HeaderBribevikApplet");
		super.destroy();
	}
	
	/**
	 * Afficher les jours de weekend
	 */
	public synchronized void showWeekEnd() {
		_planning.setWeekEndEnabled(true);
	}
	
	/**
	 * Cacher les jours de weekend
	 */
	public synchronized void hideWeekEnd() {
		_planning.setWeekEndEnabled(false);
	}
	
	public synchronized String today(){
		// Resets the reference to the current date; the returned string uses the default locale's
		// short format, while setReference(String) parses with the French one.
		Calendar lCalendar = Calendar.getInstance(Locale.FRANCE);
		_planning.setReference(lCalendar.getTime());
		String lReturnValue = DateFormat.getDateInstance(DateFormat.SHORT).format(lCalendar.getTime());
		System.err.println("today: " + lReturnValue);
		return(lReturnValue);
	}
	
	public synchronized String nextMonth() {
		Calendar lCalendar = Calendar.getInstance(Locale.FRANCE);
		Date lDate = _planning.getReference();
		lCalendar.setTime(lDate);
		
		// Calendar clamps to the end of the target month, so a reference of 31 January becomes the
		// last day of February, and the next call starts from that day, not from the 31st.
		lCalendar.add(Calendar.MONTH,1);
		_planning.setReference(lCalendar.getTime());	
		
		String lReturnValue = DateFormat.getDateInstance(DateFormat.SHORT).format(lCalendar.getTime());
		System.err.println("next month: " + lReturnValue);
		return(lReturnValue);
	}
	
	public synchronized String nextWeek() {
		Calendar lCalendar = Calendar.getInstance(Locale.FRANCE);
		Date lDate = _planning.getReference();
		lCalendar.setTime(lDate);
		
		// Adding 7 days rolls over month and year boundaries, for example 28 December becomes 4
		// January of the next year.
		lCalendar.add(Calendar.DATE,7);
		_planning.setReference(lCalendar.getTime());	
		
		String lReturnValue = DateFormat.getDateInstance(DateFormat.SHORT).format(lCalendar.getTime());
		System.err.println("next week: " + lReturnValue);
		return(lReturnValue);
	}
	
	public synchronized String previousMonth() {
		Calendar lCalendar = Calendar.getInstance(Locale.FRANCE);
		Date lDate = _planning.getReference();
		lCalendar.setTime(lDate);
		
		// Same clamping as nextMonth, for example 31 March goes back to the last day of February.
		lCalendar.add(Calendar.MONTH,-1);
		_planning.setReference(lCalendar.getTime());	
		
		String lReturnValue = DateFormat.getDateInstance(DateFormat.SHORT).format(lCalendar.getTime());
		System.err.println("previous month: " + lReturnValue);
		return(lReturnValue);
	}
	
	public synchronized String previousWeek() {
		Calendar lCalendar = Calendar.getInstance(Locale.FRANCE);
		Date lDate = _planning.getReference();
		lCalendar.setTime(lDate);
		
		lCalendar.add(Calendar.DATE,-7);
		_planning.setReference(lCalendar.getTime());	
		
		String lReturnValue = DateFormat.getDateInstance(DateFormat.SHORT).format(lCalendar.getTime());
		System.err.println("previous week: " + lReturnValue);
		return(lReturnValue);
	}
	
	public synchronized String setReference(String pDate) {
		try {
			// Parses with the French short format; text that cannot be parsed throws, which leaves
			// the reference unchanged and returns an empty string.
			Date lDate = DateFormat.getDateInstance(DateFormat.SHORT, Locale.FRANCE).parse(pDate);
			_planning.setReference(lDate);
			
			String lReturnValue = DateFormat.getDateInstance(DateFormat.SHORT).format(lDate);
			System.err.println("reference date: " + lReturnValue);
			return(lReturnValue);			
		}
		catch(Exception e) {
			System.err.println("reference date: error");			
		}
		return("");
	}
/**
 * Appelé au changement de géométrie : passe au nombre de jours maximal
 * ou revient au nombre de jours normal.
 * @param pMaximize A vrai, le mode maximal est activé
 */
	public synchronized void resize(boolean pMaximize) {
		System.err.println("HeaderBribevikApplet: resize maximize:" + pMaximize);
		// Both branches update _cellCount together with the planning, so _cellCount always
		// reflects the count that was last applied; the normal count is the value captured in
		// init, so restoring goes back to that value.
		if(pMaximize) {
			_cellCount = _maximizedCellCount;	
			_planning.setColumnCount(_maximizedCellCount);
		}
		else {	
			_cellCount = _normalCellCount;	
			_planning.setColumnCount(_normalCellCount);
		}
	}
}
