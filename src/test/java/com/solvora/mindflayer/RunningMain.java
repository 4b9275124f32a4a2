package com.solvora.mindflayer;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

/**
 * Starts the program once for all tests of this JVM, as its main would, with screenshots going to
 * a folder of its own and movie mode writing every third frame.
 */
final class RunningMain {

	static final File SHOTS;

	static {
		try {
			SHOTS = Files.createTempDirectory("mindflayer-shots").toFile();
		} catch (final Exception x) {
			throw new IllegalStateException(x);
		}
	}

	static synchronized Main get() throws Exception {
		if (main == null) {
			Main.main(new String[] {
				"-g", "320x240+0+0", "-c", "320x240", "-s", "Dyson's Dilemma", "-w", "3",
				"-o", "{queuesize=4}" + SHOTS + "/shot.png" });
			main = (Main) Main.getFrame();
			for (int i = 0; i < 100 && !main.isShowing(); ++i) {
				Thread.sleep(100);
			}
			// Some frames, so that the picture has colour.
			Thread.sleep(1000);
		}
		return main;
	}

	static MindFlayer firstCell() throws Exception {
		return (MindFlayer) get().getContentPane().getComponent(0);
	}

	/**
	 * What the cell shows, painted as Swing would paint it.
	 */
	static BufferedImage paint(final MindFlayer cell) throws Exception {
		final BufferedImage image =
				new BufferedImage(cell.getWidth(), cell.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			final Graphics g = image.getGraphics();
			cell.paint(g);
			g.dispose();
		});
		return image;
	}

	static boolean same(final BufferedImage a, final BufferedImage b) {
		if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
			return false;
		}
		for (int y = 0; y < a.getHeight(); ++y) {
			for (int x = 0; x < a.getWidth(); ++x) {
				if (a.getRGB(x, y) != b.getRGB(x, y)) {
					return false;
				}
			}
		}
		return true;
	}

	static int coloured(final BufferedImage image) {
		int n = 0;
		for (int y = 0; y < image.getHeight(); ++y) {
			for (int x = 0; x < image.getWidth(); ++x) {
				if ((image.getRGB(x, y) & 0xffffff) != 0) {
					++n;
				}
			}
		}
		return n;
	}

	static void type(final MindFlayer cell, final char key) throws Exception {
		SwingUtilities.invokeAndWait(() -> cell.dispatchEvent(new KeyEvent(
				cell, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, key)));
	}

	private static Main main;

	private RunningMain() {
	}

} // RunningMain
