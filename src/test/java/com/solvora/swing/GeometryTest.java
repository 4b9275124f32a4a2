/*
 * Saves a frame's bounds under a preference key and checks they load back within one pixel. Then
 * it stores an unparsable value and checks that load falls back to the given screen fractions.
 */
package com.solvora.swing;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

import org.junit.Test;

public class GeometryTest {

	@Test
	public void savedBoundsAreLoadedAgainOrTheDefaults() throws Exception {
		final Preferences prefs = Preferences.userRoot().node("geometry-test");
		prefs.remove("window");
		final JFrame saved = new JFrame();
		saved.setBounds(100, 50, 400, 300);
		Geometry.save(prefs, "window", saved);
		final JFrame loaded = new JFrame();
		Geometry.load(prefs, "window", loaded, 0.25, 0.15, 0.5, 0.5);
		final Rectangle r = loaded.getBounds();
		assertEquals(100, r.x, 1);
		assertEquals(50, r.y, 1);
		assertEquals(400, r.width, 1);
		assertEquals(300, r.height, 1);

		prefs.put("window", "not a geometry");
		Geometry.load(prefs, "window", loaded, 0.25, 0.15, 0.5, 0.5);
		final Dimension screen = loaded.getToolkit().getScreenSize();
		// The fallback is x, y, width and height as fractions of the screen, truncated to int: on
		// a 1920 by 1080 screen, 0.25, 0.15, 0.5 and 0.5 give 480, 162, 960 and 540.
		assertEquals(new Rectangle((int) (0.25 * screen.width), (int) (0.15 * screen.height),
				(int) (0.5 * screen.width), (int) (0.5 * screen.height)), loaded.getBounds());
		prefs.removeNode();
	}

} // GeometryTest
