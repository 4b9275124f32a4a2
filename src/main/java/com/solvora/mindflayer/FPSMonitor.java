package com.solvora.mindflayer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

/**
 * Monitor the FPS.
 * 
 * Tracks the current and average frame rate, decides on anti-aliasing, and
 * shows the frame rate about once per second.
 */
class FPSMonitor
extends Thread {

	/**
	 * A null forceAA_ leaves anti-aliasing to the frame-rate logic in setAA, while TRUE or FALSE
	 * pins it.
	 */
	FPSMonitor(final double targetFPS_, final Boolean forceAA_) {
		super("FPSMonitor");
		setPriority(Thread.MIN_PRIORITY);
		setDaemon(true);
		targetFPS = targetFPS_;
		forceAA = forceAA_;
		System.err.println("TargetFPS = " + targetFPS_);
		if (forceAA_ == null) {
			System.err.println("AntiAliasing is DYNAMIC");
		} // if
		else {
			System.err.println("AntiAliasing is FORCED "
					+ (forceAA_ ? "ON" : "OFF"));
		} // else
	} // constructor

	void forceAA(final Boolean force) {
		forceAA = force;
	} // forceAA
	
	boolean getAA() {
		final boolean on;
		if (forceAA == null) {
			// With no forced setting, both the smoothed rate and the latest rate must reach the
			// target.
			on = (avgFPS >= targetFPS) && (fps >= targetFPS);
		} // if
		else {
			on = forceAA;
		} // else
		return on;
	} // getAA
	
	void setAA(final Graphics2D g) {
		// In dynamic mode the hint is set only when aaIsOn changes, and other calls leave g
		// untouched.
		if (forceAA == null) {
			if (!getAA()) {
				if (aaIsOn) {
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
					aaIsOn = false;
					System.err.println("AA OFF");
				} // if
			} // if
			else if (!aaIsOn) {
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				aaIsOn = true;
				System.err.println("AA ON");
			} // else if
		} // if
		else { // Let's just leave it how the user wants it...
			if (forceAA) {
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			} // if
			else {
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			} // else
		} // else
	} // setAA
	
	void setTargetFPS(final double fps_) {
		targetFPS = fps_;
	} // setTargetFPS

	void setFPS(final double fps_) {
		// Averages with the previous value, so each older sample weighs half as much. Starting
		// from 0, rates of 60 then 60 give 30 then 45.
		avgFPS = (avgFPS + fps_) / 2.0d;
		fps = fps_;
	} // setFPS

	void showFPS(final Graphics2D g) {
		// run() sets tick once a second, so the overlay and the log line appear at most once per
		// second.
		if (showFPS && tick) {
			tick = false;
			String avgDigits = String.valueOf(avgFPS);
			int avgDot = avgDigits.indexOf(".");
			// Keeps one decimal digit by truncation, so 59.97 becomes "59.9".
			String avgText = (avgDot >= 0) ? avgDigits.substring(0, avgDot + 2) : avgDigits;
			String fpsDigits = String.valueOf(fps);
			int fpsDot = fpsDigits.indexOf(".");
			String text = "FPS=" + ((fpsDot >= 0) ? fpsDigits.substring(0, fpsDot + 2) : fpsDigits) + "; AVG=" + avgText;
			try {
				// getClipBounds() returns null when no clip is set, and the catch absorbs the
				// resulting failure.
				final Rectangle r = g.getClipBounds();
				g.setColor(Color.black);
				// A black copy drawn one pixel down and right gives the white text a shadow.
				g.drawString(text, r.x + 3, r.y + 11);
				g.setColor(Color.white);
				g.drawString(text, r.x + 2, r.y + 10);
			} // try
			catch (Exception x) {
				// No biggie; e.g. no clip is set, so skip drawing the overlay
			} // catch
			System.err.println(text);
		} // if
	} // showFPS

	void showFPS(final boolean showFPS_) {
		showFPS = showFPS_;
	} // showFPS

	@Override
	public void run() {
		for (;;) try {
			sleep(1000);
			tick = true;
		} // try
		catch (InterruptedException x) {
			// do nothing
		} // catch
	} // run
	
	private boolean aaIsOn = true;
	private double fps;
	private double avgFPS;
	private double targetFPS;
	private boolean showFPS = true;
	private boolean tick;
	private Boolean forceAA;

	private static final Font font = new Font("SansSerif", Font.PLAIN, 8);

} // FPSMonitor
