/*
 * Tests the running program through the single Main that RunningMain starts, which draws a 320x240
 * canvas with a fixed scheme and writes its screenshots to a temporary folder. Most tests take
 * pixel copies of the first cell with paint, with sleeps in between, so they rely on the render
 * thread producing frames at about the 25 fps that the timing comments assume. Tests that pause
 * the shared Main always unpause it in finally, so the tests that follow see it running. The last
 * few tests build their own FrameWriter, FPSMonitor, MindFlayer and Resizer to check those pieces
 * on their own.
 */
package com.solvora.mindflayer;

import static com.solvora.mindflayer.RunningMain.coloured;
import static com.solvora.mindflayer.RunningMain.firstCell;
import static com.solvora.mindflayer.RunningMain.paint;
import static com.solvora.mindflayer.RunningMain.same;
import static com.solvora.mindflayer.RunningMain.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The running cell, as Main joins it, driven by Main's ElderBrain calls and by the cell's keys.
 */
public class MindFlayerTest {

	@Test
	public void framesChangeOverTimeAndStopWhilePaused() throws Exception {
		final Main main = RunningMain.get();
		final MindFlayer cell = firstCell();
		final BufferedImage first = paint(cell);
		// coloured counts the pixels that are not black, so zero would mean nothing was drawn.
		assertTrue(coloured(first) > 0);
		Thread.sleep(300);
		// 300 ms covers several frame periods, so a cell that is not paused must have changed.
		assertFalse(same(first, paint(cell)));
		main.togglePause();
		try {
			// While paused, run neither updates nor draws, so shown stays fixed; the first wait
			// lets any frame in progress finish before the reference copy is taken.
			Thread.sleep(300);
			final BufferedImage paused = paint(cell);
			Thread.sleep(500);
			assertTrue(same(paused, paint(cell)));
		} finally {
			// Unpausing in finally keeps a failure here from leaving the shared Main frozen for
			// the other tests.
			main.togglePause();
		}
		Thread.sleep(300);
		assertFalse(same(first, paint(cell)));
	}

	@Test
	public void newGeometryGivesANewDesignAndTheReminder() throws Exception {
		final Main main = RunningMain.get();
		final MindFlayer cell = firstCell();
		// The cell is paused first so that the new geometry is the only change between the two
		// paints: run still draws once after generating it, even while paused.
		main.togglePause();
		try {
			Thread.sleep(300);
			final BufferedImage before = paint(cell);
			main.requestNewGeometry();
			Thread.sleep(500);
			assertFalse(same(before, paint(cell)));
			final boolean[] shown = new boolean[1];
			// The glass pane is read on the event thread, where run posts windowClosing after the
			// new geometry; the test expects this to show the reminder.
			SwingUtilities.invokeAndWait(() -> shown[0] = main.getGlassPane().isVisible());
			assertTrue("the registration reminder shows", shown[0]);
		} finally {
			main.togglePause();
		}
	}

	@Test
	public void keysChangeTheReflections() throws Exception {
		final MindFlayer cell = firstCell();
		// reflections is volatile and the key handler runs to completion inside invokeAndWait, so
		// each read comes after the change.
		final int n = cell.reflections;
		type(cell, '>');
		assertEquals(n + 1, cell.reflections);
		// n+1 presses of '<', starting from n+1, would reach zero, but the handler only lowers the
		// count while it is above one.
		for (int i = 0; i <= n; ++i) {
			type(cell, '<');
		}
		assertEquals("never fewer than one", 1, cell.reflections);
	}

	@Test
	public void minusWritesOneImage() throws Exception {
		final MindFlayer cell = firstCell();
		// shots returns sorted .png names, so removing the earlier names leaves only the new
		// files.
		final List<String> before = shots();
		type(cell, '-');
		// The flag is handled on the render thread's next tick and the file is written after that,
		// so the test waits a full second.
		Thread.sleep(1000);
		final List<String> after = shots();
		after.removeAll(before);
		assertEquals(1, after.size());
		final BufferedImage image = ImageIO.read(new File(RunningMain.SHOTS, after.get(0)));
		// The shot has the canvas size, 320x240, because run copies the buffer into an image of
		// the canvas size.
		assertEquals(new Dimension(320, 240), new Dimension(image.getWidth(), image.getHeight()));
		assertTrue(new File(RunningMain.SHOTS, "mkmovie").canExecute());
	}

	@Test
	public void movieModeWritesEveryThirdFrame() throws Exception {
		final MindFlayer cell = firstCell();
		final List<String> before = shots();
		// '*' turns movie mode on and resets movieFrame, so the first new frame is written; the
		// second '*' turns it off.
		type(cell, '*');
		Thread.sleep(1500);
		type(cell, '*');
		Thread.sleep(500);
		final List<String> after = shots();
		after.removeAll(before);
		// At about 37 frames in 1.5 s with every third one written, around a dozen files are
		// expected; at least three are needed to get two gaps to average.
		assertTrue(after.toString(), after.size() >= 3);
		// The names hold the time of writing: a frame is 40 ms at 25 fps, so every third frame is
		// about 120 ms apart.
		final long first = stamp(after.get(0));
		final long last = stamp(after.get(after.size() - 1));
		// The average gap is the time between the first and last stamps divided by the number of
		// gaps; 100 ms leaves room below the nominal 120.
		assertTrue(after.toString(), (last - first) / (after.size() - 1) >= 100);
		Thread.sleep(500);
		// After another 500 ms no further file may appear, which shows that movie mode stopped.
		assertEquals("movie mode is off again", after.size() + before.size(), shots().size());
	}

	@Test(timeout = 10000)
	public void aTypeWithNoImageWriterIsReportedAndTheQueueStillDrains() throws Exception {
		// The writer points at an empty folder with a ".nope" type; the test passes if all five
		// write calls return before the ten-second timeout.
		final FrameWriter writer = new FrameWriter(Files.createTempDirectory("mindflayer-none").toFile(),
				"none*.nope", 1, 0.6, new Dimension(4, 4), 25);
		// As a daemon, the writer thread cannot keep the JVM alive after the tests finish.
		writer.setDaemon(true);
		writer.start();
		for (int i = 0; i < 5; ++i) {
			writer.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
		}
	}

	@Test
	public void dynamicAntiAliasingIsOnWhileTheFrameRateReachesTheTarget() {
		// Target 25 fps with no forced setting: before any rate has been recorded, the test
		// expects setAA to turn anti-aliasing off.
		final FPSMonitor monitor = new FPSMonitor(25, null);
		final Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		monitor.setAA(g);
		assertEquals(RenderingHints.VALUE_ANTIALIAS_OFF, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
		// The test expects three readings of 50, twice the target, to turn anti-aliasing on, and a
		// single reading of 10 to turn it off again.
		for (int i = 0; i < 3; ++i) {
			monitor.setFPS(50);
		}
		monitor.setAA(g);
		assertEquals(RenderingHints.VALUE_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
		monitor.setFPS(10);
		monitor.setAA(g);
		assertEquals(RenderingHints.VALUE_ANTIALIAS_OFF, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
	}

	@Test
	public void clipPaintsTheCanvasUnscaledInTheCentre() throws Exception {
		final Main main = RunningMain.get();
		// A second cell on the shared Main, with scale set to false, so paintComponent centres its
		// 100x80 frame instead of stretching it.
		final MindFlayer cell = new MindFlayer(
				main, main, new Dimension(100, 80), "The Body Electric", 25, false, false, false, 0);
		final Thread t = new Thread(cell);
		t.setDaemon(true);
		t.start();
		// This unusual background colour tells the area outside the canvas apart from the black
		// pixels of the frame.
		final Color background = new Color(1, 2, 3);
		SwingUtilities.invokeAndWait(() -> {
			cell.setBackground(background);
			// At twice the canvas size in each direction, the frame lands at (200-100)/2 = 50 and
			// (160-80)/2 = 40, covering x 50..149 and y 40..119.
			cell.setSize(200, 160);
		});
		Thread.sleep(300);
		final BufferedImage image = paint(cell);
		for (int y = 0; y < 160; ++y) {
			for (int x = 0; x < 200; ++x) {
				final boolean inside = x >= 50 && x < 150 && y >= 40 && y < 120;
				// No pixel inside the canvas may equal the background; this holds because draw
				// starts every frame with a black fill.
				assertEquals(x + "," + y, !inside, image.getRGB(x, y) == background.getRGB());
			}
		}
	}

	@Test
	public void resizerKeepsTheScreenProportion() throws Exception {
		final Main main = RunningMain.get();
		final Resizer resizer = new Resizer(main);
		// The monitor is held before start, so Resizer's notifyAll, which needs the same monitor,
		// cannot happen before this thread waits.
		synchronized (resizer) {
			resizer.start();
			resizer.wait();
		}
		final Dimension screen = main.getToolkit().getScreenSize();
		// A height of 100 fires componentResized, which sets the height from the width and the
		// screen's aspect; the loop polls for up to five seconds.
		SwingUtilities.invokeAndWait(() -> main.setSize(640, 100));
		for (int i = 0; i < 50 && main.getHeight() == 100; ++i) {
			Thread.sleep(100);
		}
		// This uses the same integer arithmetic as Resizer: on a 1920x1080 screen it gives
		// 640*1080/1920 = 360.
		assertEquals(640 * screen.height / screen.width, main.getHeight());
		assertEquals(640, main.getWidth());
	}

	private static List<String> shots() {
		final String[] names = RunningMain.SHOTS.list((dir, name) -> name.endsWith(".png"));
		assertNotNull(names);
		// The TreeSet sorts the names and removes duplicates; name order is time order for these
		// stamped names.
		return new ArrayList<>(new TreeSet<>(Arrays.asList(names)));
	}

	/**
	 * Milliseconds of the yyyyMMddHHmmssSSS stamp in shot-STAMP.png, within the day.
	 */
	private static long stamp(final String name) {
		// The substring skips "shot-" and the eight date digits, leaving HHmmssSSS. For
		// shot-00000000123456789.png this gives ((12*60+34)*60+56)*1000+789 = 45296789.
		final String s = name.substring("shot-".length() + 8, name.length() - ".png".length());
		return ((Long.parseLong(s.substring(0, 2)) * 60 + Long.parseLong(s.substring(2, 4))) * 60
				+ Long.parseLong(s.substring(4, 6))) * 1000 + Long.parseLong(s.substring(6));
	}

} // MindFlayerTest
