package com.solvora.mindflayer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.Timer;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * One cell of the display: it animates the nodes of its Style on its own thread, draws them turned
 * evenly around the centre as often as there are reflections, and shows the last frame.
 */
class MindFlayer
extends JPanel
implements Runnable {

	/**
	 * A null scheme lets the Style pick one at random at each new geometry.
	 */
	MindFlayer(
			final ElderBrain elderBrain_,
			final WindowListener windowListener_,
			final Dimension canvas_,
			final String scheme_,
			final double targetFPS_,
			final Boolean forceAA_,
			final boolean scale_,
			final boolean displayFPS_,
			final int autoSnapFrameInterval_) {
		elderBrain = elderBrain_;
		windowListener = windowListener_;
		canvas = canvas_;
		targetFPS = targetFPS_;
		scale = scale_;
		autoSnapFrameInterval = autoSnapFrameInterval_;
		// Volatile images let the graphics pipeline draw the many translucent shapes where it can.
		final GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice().getDefaultConfiguration();
		buffer = gc.createCompatibleVolatileImage(canvas_.width, canvas_.height);
		shown = gc.createCompatibleVolatileImage(canvas_.width, canvas_.height);
		// One context for the whole run, because FPSMonitor only sets the hint when it changes.
		graphics = buffer.createGraphics();
		graphics.setClip(0, 0, canvas_.width, canvas_.height);
		style = new Style(scheme_);
		style.generateGeometry(this);
		reflections = style.getReflections();
		fpsMonitor = new FPSMonitor(targetFPS_, forceAA_);
		fpsMonitor.showFPS(displayFPS_);
		changeTimer = new ChangeTimer(this, 60, 180);
		setPreferredSize(canvas_);
		setBackground(Color.black);
		setFocusable(true);
		// Without this, TAB would move the focus instead of reaching the key listener.
		setFocusTraversalKeysEnabled(false);
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(final KeyEvent e) {
				switch (e.getKeyChar()) {
				case '\t':
					elderBrain.togglePause();
					break;
				case ' ':
					elderBrain.requestNewGeometry();
					changeTimer.reset();
					break;
				case KeyEvent.VK_ESCAPE:
					elderBrain.shutdown();
					break;
				case '<':
					if (reflections > 1) {
						--reflections;
						redraw = true;
					} // if
					break;
				case '>':
					++reflections;
					redraw = true;
					break;
				case '-':
					snapshot = true;
					break;
				case '*':
					movie = !movie;
					movieFrame = 0;
					break;
				} // switch
			} // keyTyped
		}); // KeyAdapter
	} // constructor

	void set(final Node[] nodes_) {
		nodes = nodes_;
	} // set

	void togglePause() {
		paused = !paused;
	} // togglePause

	/**
	 * Only records the request: the render thread makes the new geometry before its next frame,
	 * so that the SequenceFactory's list never changes while it is updated.
	 */
	void requestNewGeometry() {
		newGeometry = true;
	} // requestNewGeometry

	public void run() {
		fpsMonitor.start();
		changeTimer.start();
		final Object tickLock = new Object();
		new Timer("Tick", true).schedule(
				new Tick(tickLock), 0, Math.max(1, Math.round(1000d / targetFPS)));
		for (;;) {
			synchronized (tickLock) {
				try {
					tickLock.wait();
				} // try
				catch (InterruptedException x) {
					return;
				} // catch
			} // synchronized
			boolean draw = redraw || !paused;
			redraw = false;
			if (newGeometry) {
				newGeometry = false;
				style.generateGeometry(this);
				reflections = style.getReflections();
				draw = true;
				// Main shows the registration reminder unless a valid key is installed.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						windowListener.windowClosing(null);
					} // run
				});
			} // if
			if (!paused) {
				style.getSequenceFactory().update();
			} // if
			if (draw) {
				draw();
			} // if
			// Movie mode writes the 1st, (N+1)th, (2N+1)th... new frame.
			final boolean movieShot = draw && movie
					&& (movieFrame++ % Math.max(1, autoSnapFrameInterval)) == 0;
			if (snapshot || movieShot) {
				snapshot = false;
				// A fresh copy, of a type without alpha, which the JPEG writer needs.
				final BufferedImage copy = new BufferedImage(
						canvas.width, canvas.height, BufferedImage.TYPE_INT_RGB);
				final Graphics g = copy.getGraphics();
				g.drawImage(buffer, 0, 0, null);
				g.dispose();
				Main.write(copy);
			} // if
			repaint();
		} // for
	} // run

	private void draw() {
		final Graphics2D g = graphics;
		fpsMonitor.setAA(g);
		g.setColor(Color.black);
		g.fillRect(0, 0, canvas.width, canvas.height);
		final double xp = canvas.width / 2d;
		final double yp = canvas.height / 2d;
		final double length = Math.min(canvas.width, canvas.height) / 5d;
		final AffineTransform identity = g.getTransform();
		final int n = reflections;
		// The roots' own shapes first, in every reflection, so that they lie under all the trees.
		for (int i = 0; i < n; ++i) {
			g.rotate(Shape.TwoPI / n, xp, yp);
			for (final Node node : nodes) {
				node.renderShape(g, canvas, xp, yp);
			} // for
		} // for
		for (int i = 0; i < n; ++i) {
			g.rotate(Shape.TwoPI / n, xp, yp);
			for (final Node node : nodes) {
				node.renderChildren(g, canvas, xp, yp, length);
			} // for
		} // for
		g.setTransform(identity);
		final long now = System.nanoTime();
		if (lastFrame != 0) {
			fpsMonitor.setFPS(1e9d / Math.max(1, now - lastFrame));
		} // if
		lastFrame = now;
		fpsMonitor.showFPS(g);
		synchronized (shown) {
			final Graphics copy = shown.getGraphics();
			copy.drawImage(buffer, 0, 0, null);
			copy.dispose();
		} // synchronized
	} // draw

	/**
	 * The last frame, scaled to the panel, or with -C unscaled, centred and clipped at the edges.
	 */
	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		synchronized (shown) {
			if (scale) {
				g.drawImage(shown, 0, 0, getWidth(), getHeight(), null);
			} // if
			else {
				g.drawImage(shown,
						(getWidth() - canvas.width) / 2,
						(getHeight() - canvas.height) / 2,
						null);
			} // else
		} // synchronized
	} // paintComponent

	volatile int reflections;
	private volatile Node[] nodes;
	private volatile boolean paused;
	private volatile boolean newGeometry;
	private volatile boolean redraw;
	private volatile boolean snapshot;
	private volatile boolean movie;
	private int movieFrame;
	private long lastFrame;
	private final ElderBrain elderBrain;
	private final WindowListener windowListener;
	private final Dimension canvas;
	private final double targetFPS;
	private final boolean scale;
	private final int autoSnapFrameInterval;
	private final Style style;
	private final FPSMonitor fpsMonitor;
	private final ChangeTimer changeTimer;
	private final VolatileImage buffer;
	private final VolatileImage shown;
	private final Graphics2D graphics;

	private static final long serialVersionUID = 1L;

} // MindFlayer
