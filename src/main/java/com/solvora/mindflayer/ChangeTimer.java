package com.solvora.mindflayer;

/**
 * A background thread that periodically asks the MindFlayer for a new
 * geometry, after a random delay between minSec and maxSec seconds.
 */
class
ChangeTimer
extends Thread {

	ChangeTimer(final MindFlayer mindFlayer_,
			final long minSec_,
			final long maxSec_) {
		mindFlayer = mindFlayer_;
		// A minimum below 30 seconds is raised to 30.
		minSec = ((minSec_ < 30) ? 30 : minSec_);
		// A maximum below that minimum is replaced by twice the minimum.
		maxSec = ((maxSec_ < minSec) ? minSec * 2 : maxSec_);
		setDaemon(true);
		setPriority(Thread.MIN_PRIORITY);
	} // constructor
	
	void reset() {
		// Interrupting the sleep makes run() start a fresh random wait without requesting a
		// geometry.
		interrupt();
	} // reset
	
	@Override
	public void run() {
		for (;;) try {
			final long delay = (minSec * 1000)
					+ (long)(Math.random() * (maxSec - minSec) * 1000d);
			sleep(delay);
			mindFlayer.requestNewGeometry();
		} catch (InterruptedException x) {
			// 'reset()' wakes us up early; just start a new wait.
		}
	} // run

	private final MindFlayer mindFlayer;
	private final long minSec;
	private final long maxSec;
	
} // ChangeTimer
