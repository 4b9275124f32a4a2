package com.solvora.mindflayer;

/**
 * A whole number that moves by delta at each update and turns back when it would pass max or min.
 */
class PulseInteger
extends NumberSequence<Integer> {

	/**
	 * A random start in 0..255 and a random step of 1 to 3, either way.
	 */
	PulseInteger() {
		this(0, 255, (int) (Math.random() * 256),
				((Math.random() < 0.5) ? -1 : 1) * (1 + (int) (Math.random() * 3)));
	} // constructor

	PulseInteger(
			final int min_,
			final int max_,
			final int start_,
			final int delta_) {
		super(min_, max_, start_, delta_);
	} // constructor

	@Override
	protected void update() {
		if (value + delta > max) {
			delta = -Math.abs(delta);
		} // if
		else if (value + delta < min) {
			delta = Math.abs(delta);
		} // else
		value += delta;
	} // update

} // PulseInteger
