/*
 * Angle is a Sequence<Double> whose update wraps the value around its range instead of stopping at
 * an end. Unless other bounds are given, the range is 0 to Shape.TwoPI and the start is random
 * within it.
 */
package com.solvora.mindflayer;

class Angle extends Sequence<Double> {

	Angle() {
		// The default step is Shape.TwoPI divided by a random number from 360 to 540, with a
		// random sign.
		this(
				Math.random() * Shape.TwoPI,
				(Math.random() < .5)
					? -Shape.TwoPI / (360 + Math.random() * 180)
					: Shape.TwoPI / (360 + Math.random() * 180));
	} // constructor

	Angle(final double delta) {
		this(
				Math.random() * Shape.TwoPI,
				delta);
	} // constructor

	Angle(
			final double start,
			final double delta) {
		super(
				0d,
				Shape.TwoPI,
				start,
				delta);
	} // constructor

	Angle(
			final double minimum,
			final double maximum,
			final double start,
			final double delta) {
		super(minimum, maximum, start, delta);
	} // constructor

	@Override
	protected void update() {
		// The value is shifted by one range width. For example, with a range of 0 to 10, a value
		// of 9.5 plus a delta of 1 gives 10.5, which becomes 0.5.
		double next = value + delta;
		if (next < min) {
			next += (max - min);
		} // if
		else if (next >= max) {
			next -= (max - min);
		} // else
		value = next;
	} // update

} // Angle
