/*
 * Wakes every thread waiting on the shared lock object each time the timer runs this task.
 */
package com.solvora.mindflayer;

import java.util.TimerTask;

class Tick extends TimerTask {

	Tick(final Object tickLock) {
		this.tickLock = tickLock;
	}

	@Override
	public void run() {
		synchronized (tickLock) {
			tickLock.notifyAll();
		}
	}

	private final Object tickLock;

}
