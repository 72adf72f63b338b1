/*
 * Keeps users with a database id, a name and a display colour, plus a static registry of users and
 * a static id-to-colour map. loadColors() fills that map from a properties resource. It must run
 * before users are built for those colours to apply. The constructor resolves a colour in order:
 * the colour passed in, the loaded map, then a built-in table indexed by id. Users are equal when
 * their database ids are equal, and the registry uses this to skip duplicates.
 */
package bribevik.model;

import java.awt.Color;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class User
{
	// Variables 
	//-----------------
 	private Color _color;
	/**
	 * Identity key for equals() and for lookups in getUser().
	 */
	private int _dbId;	
	private String _name;

	// users list
	//-----------------
	private static List _users = new ArrayList();
		
	// colors management
	//-----------------
	
	private static Color[] DEFAULT_COLORS = new Color[] { 
			new Color(192, 192, 192), new Color(192, 192, 192), new Color(204, 255, 204),
			new Color(204, 153, 255), new Color(255, 204, 153), new Color(255, 255, 153),
			new Color(255, 153, 204), new Color(204, 255, 255) };

	/**
	 * Maps Integer user id to Color; null until loadColors succeeds, and reset to null if loading
	 * fails.
	 */
	private static Hashtable _colors = null;	

	
	// Methods 
	//
	//constructor
	
	public User(int pDBId, String pName, Color pColor) 
	{
		// Example with no colour passed and no map entry: id 3 uses DEFAULT_COLORS[2]; ids 0, 9 or
		// negative fall back to index 0.
		_dbId = pDBId;		
		_name = pName;
		_color = pColor;

		// No defined color
		if (_color == null) 
		{
			// Use the colors loaded from the INI
			if (_colors != null && _colors.containsKey(new Integer(_dbId))) {
				try {
					System.err.println("color ? "+_dbId);
					_color = (Color)_colors.get(new Integer(_dbId));
				
					if(_color == null) {
						System.err.println("color default");
						_color = (Color)_colors.get(new Integer(0));
					}
				} catch (Exception lException) {
					_color = null;
				}
			}
					
			// otherwise
			if (_color == null) 
			{
				int lId = _dbId - 1;
				if (lId < 0 || lId > DEFAULT_COLORS.length - 1) {
					lId = 0;
				}
				_color = DEFAULT_COLORS[lId];
			}
		}
	}

	// Load colors definition ----------------------------------  
	public static void loadColors() 
	{
		// Properties keys: "defcolor_N" maps to an "r,g,b" colour, "user_NAME" to a user id, and
		// "color_NAME" to a defcolor key. Example: user_ann=4, color_ann=defcolor_2 and
		// defcolor_2=204,255,204 map id 4 to that colour.
		try
		{
			// Define INI 
			InputStream lPropertiesFile = 
				User.class
				.getResourceAsStream("/bribevik/resources/user-color.ini");
	
			// Read file
			Properties lProperties = new Properties();
			lProperties.load(lPropertiesFile);
			lPropertiesFile.close();
			
			// Clefs d'utilisateurs non encore "traités"
			Hashtable lUserList = new Hashtable();
			Hashtable lColorList = new Hashtable();
			_colors = new Hashtable();
			
			// Properties key order is not defined, so a color_ key can be read before its user_ or
			// defcolor_ key. Users left unmatched are resolved in the second pass below.
			Set lSet = lProperties.keySet();
			Iterator lIterator = lSet.iterator();
			while (lIterator.hasNext()) 
			{
				Object lKey = lIterator.next();
				if (lKey.toString().startsWith("defcolor_")) 
				{
					String lColorKey = lKey.toString().trim();
					String lColorValue = lProperties.getProperty(lKey.toString());
					StringTokenizer lTokens = new StringTokenizer(lColorValue, ",");

					// A colour value with fewer than three comma-separated numbers, or a
					// non-numeric one, throws and sends control to the catch block.
					int lRed = Integer.valueOf(lTokens.nextToken().trim()).intValue();
					int lGreen = Integer.valueOf(lTokens.nextToken().trim()).intValue();
					int lBlue = Integer.valueOf(lTokens.nextToken().trim()).intValue();

					lColorList.put(lColorKey, new Color(lRed, lGreen, lBlue));
				} 
				
				//Users
				else if (lKey.toString().startsWith("user_")) 
				{
					StringTokenizer lTokens = new StringTokenizer(lKey.toString(), "_");
					lTokens.nextToken();
					String lName = lTokens.nextToken().trim();
					lUserList.put(lName, Integer.valueOf(lProperties.getProperty(lKey.toString())));
				} 
				
				// Color 
				else if (lKey.toString().startsWith("color_")) 
				{
					StringTokenizer lTokens = new StringTokenizer(lKey.toString(), "_");
					lTokens.nextToken();
					String lName = lTokens.nextToken().trim();
					String lColor = lProperties.getProperty(lKey.toString()).trim();

					// Matched users are removed so the second pass only retries the rest.
					if (lUserList.containsKey(lName) && lColorList.containsKey(lColor)) 
					{
						_colors.put(lUserList.get(lName), lColorList.get(lColor));
						lUserList.remove(lName);
					}
				}
			}
			
			// Search for remaining users
			if (!lUserList.isEmpty()) 
			{
				Enumeration lEnum = lUserList.keys();
				while (lEnum.hasMoreElements()) {
					String lUser = lEnum.nextElement().toString();
					String lColor = lProperties.getProperty("color_" + lUser);
					if (lColor != null && lColorList.containsKey(lColor)) 
					{
						_colors.put(lUserList.get(lUser), lColorList.get(lColor));
					}
				}
			}

			// Default color
			if (!_colors.containsKey(new Integer(0))) 
			{
				// Id 0 gets the default colour, taken from "defcolor_0" if present, otherwise the
				// first built-in colour.
				if (lColorList.containsKey("defcolor_" + 0)) {
					_colors.put(new Integer(0), lColorList.get("defcolor_" + 0));
				} else {
					_colors.put(new Integer(0), DEFAULT_COLORS[0]);
				}
			}
		System.err.println("Users-Colors definition");
		System.err.println(_colors);
		} 
		catch (Exception lException) 
		{
			lException.printStackTrace();
			// After any failure the map is dropped, so constructors use only the built-in colours.
			_colors = null;
		}
	}	

	public String getName() {
		return _name;
	}
	
	public Color getAssociatedColor() {
		return _color;
	}
	
	
	/**
	 * Linear search of the registry; returns the first user with that id, or null.
	 */
	public static User getUser(int pDBId) {
		int lCount = _users.size();
		
		for (int lI = 0; lI < lCount; lI++) {
			if (pDBId == ((User)_users.get(lI))._dbId) {
				return (User)_users.get(lI);
			}
		}

		return null;
	}

	public static void clear() {
		_users.clear();
	}
	
	/**
	 * contains() relies on equals(), so a second user with the same id is ignored even if its name
	 * or colour differs.
	 */
	public static void add(User pUser) {
		if (pUser != null && _users.contains(pUser) == false) {
			_users.add(pUser);
		}
	}

	
	/**
	 * Compares only database ids; name and colour are not checked.
	 */
	public boolean equals(Object pUser) 
	{
		if (pUser == null || pUser instanceof User == false) {
			return false;
		}
		
		User lUser = (User)pUser;
		if (lUser._dbId == this._dbId) {
			return true;
		}
		
		return false;
	}	
	
}
