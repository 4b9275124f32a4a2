package com.solvora.mindflayer;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * For -P: keeps the window in the screen's proportion. Main holds this thread's monitor, starts it
 * and waits on it; the thread starts listening for the window's resizes and then wakes Main.
 */
class Resizer
extends Thread {

	Resizer(final Main main_) {
		super("Resizer");
		main = main_;
	} // constructor

	@Override
	public void run() {
		synchronized (this) {
			main.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(final ComponentEvent e) {
					// The height that keeps the screen's aspect for the new width.
					final Dimension screen = main.getToolkit().getScreenSize();
					final int height = main.getWidth() * screen.height / screen.width;
					if (height != main.getHeight()) {
						main.setSize(main.getWidth(), height);
					} // if
				} // componentResized
			});
			notifyAll();
		} // synchronized
	} // run

	private final Main main;

} // Resizer
