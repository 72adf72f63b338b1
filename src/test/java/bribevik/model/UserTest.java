/*
 * Checks that user colours come from the ini file loaded by loadColors, and fall back to the
 * built-in colours for an id the file does not list. It also checks that UsersRenderer paints a
 * job in its responsible user's colour. The user registry is static, so it is cleared after the
 * test.
 */
package bribevik.model;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.After;
import org.junit.Test;

import bribevik.gui.renderer.RowPainter;
import bribevik.gui.renderer.UsersRenderer;

public class UserTest {

	@After
	public void clear() {
		User.clear();
	}

	@Test
	public void registeredUsersTakeTheColourOfTheIniFile() {
		User.loadColors();
		assertEquals(new Color(230, 120, 40), new User(1, "martin", null).getAssociatedColor());
		// An id the file does not name falls back to the built-in colours.
		assertEquals(new Color(204, 255, 204), new User(3, "dupont", null).getAssociatedColor());

		User.add(new User(1, "martin", null));
		// RowPainter.job gives responsible 1, so the bar takes the colour registered for user 1.
		assertEquals(new Color(230, 120, 40), RowPainter.bar(new UsersRenderer(), RowPainter.job("A", 3)));
	}
}
