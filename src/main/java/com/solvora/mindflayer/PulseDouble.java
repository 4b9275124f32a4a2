package com.solvora.mindflayer;

/**
 * A number that moves by delta at each update and turns back when it would pass max or min.
 */
class PulseDouble
extends NumberSequence<Double> {

	/**
	 * A random start in 0..1 and a random step below 0.01, either way.
	 */
	PulseDouble() {
		this(0d, 1d, Math.random(), (Math.random() - 0.5d) * 0.02d);
	} // constructor

	PulseDouble(
			final double min_,
			final double max_,
			final double start_,
			final double delta_) {
		// A start outside the range (Style starts sizes anywhere in 0..1) begins at the nearer end.
		super(min_, max_, Math.max(min_, Math.min(max_, start_)), delta_);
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

} // PulseDouble
