/*
 * Checks that each colour scheme listed by Style gives a running MindFlayer cell whose scheme name
 * ends the window title. The cell must paint coloured pixels and look different 300 ms later, and
 * each root node it sets must draw something on its own.
 */
package com.solvora.mindflayer;

import static com.solvora.mindflayer.RunningMain.coloured;
import static com.solvora.mindflayer.RunningMain.paint;
import static com.solvora.mindflayer.RunningMain.same;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Every scheme, as the program makes a cell of it, draws a picture that moves.
 */
public class StyleTest {

	@Test
	public void everySchemeDrawsColouredShapesThatChange() throws Exception {
		final Main main = RunningMain.get();
		for (final String scheme : Style.getColorSchemes()) {
			// A one-slot array lets the anonymous subclass hand the nodes back, since a local it
			// captures must be effectively final.
			final Node[][] roots = new Node[1][];
			final MindFlayer cell = new MindFlayer(
					main, main, new Dimension(160, 120), scheme, 25, false, true, false, 0) {
				@Override
				void set(final Node[] nodes) {
					roots[0] = nodes;
					super.set(nodes);
				}
			};
			cell.setSize(160, 120);
			final Thread t = new Thread(cell);
			// As a daemon, the animation thread does not keep the JVM alive after the tests end.
			t.setDaemon(true);
			t.start();
			Thread.sleep(1200);
			assertTrue(main.getTitle(), main.getTitle().endsWith(" \u2014 " + scheme));
			final BufferedImage first = paint(cell);
			assertTrue(scheme, coloured(first) > 0);
			Thread.sleep(300);
			assertFalse(scheme, same(first, paint(cell)));
			for (final Node root : roots[0]) {
				// Each root gets its own fresh image, so any opaque pixel can only come from that
				// root.
				final BufferedImage alone = new BufferedImage(600, 600, BufferedImage.TYPE_INT_ARGB);
				final Graphics2D g = alone.createGraphics();
				// A few frames apart, since a colour may pass through full transparency.
				for (int k = 0; k < 3; ++k) {
					root.renderShape(g, new Dimension(160, 120), 300, 300);
					Thread.sleep(100);
				}
				g.dispose();
				assertTrue(scheme + ": a root draws its own shape", drawn(alone));
			}
		}
	}

	private static boolean drawn(final BufferedImage image) {
		for (int y = 0; y < image.getHeight(); ++y) {
			for (int x = 0; x < image.getWidth(); ++x) {
				// The top byte of an ARGB pixel is alpha, and any non-zero alpha counts as drawn.
				if ((image.getRGB(x, y) >>> 24) != 0) {
					return true;
				}
			}
		}
		return false;
	}

} // StyleTest
