package com.solvora.mindflayer;

import java.awt.Color;

/**
 * A colour whose red, green and blue each pulse on their own.
 */
class PulsingColor
extends ColorSequence {

	PulsingColor() {
		this(new PulseInteger(), new PulseInteger(), new PulseInteger());
	} // constructor

	/**
	 * Random starts over 0..255, with the given steps.
	 */
	PulsingColor(
			final int rDelta_,
			final int gDelta_,
			final int bDelta_) {
		this(
				new PulseInteger(0, 255, (int) (Math.random() * 256), rDelta_),
				new PulseInteger(0, 255, (int) (Math.random() * 256), gDelta_),
				new PulseInteger(0, 255, (int) (Math.random() * 256), bDelta_));
	} // constructor

	PulsingColor(
			final PulseInteger r_,
			final PulseInteger g_,
			final PulseInteger b_) {
		// The colour lives in the three pulses rather than in the superclass fields.
		super(null, null, null, null);
		r = r_;
		g = g_;
		b = b_;
	} // constructor

	@Override
	protected void update() {
		r.update();
		g.update();
		b.update();
	} // update

	@Override
	Color value() {
		return new Color(r.value(), g.value(), b.value());
	} // value

	private final PulseInteger r;
	private final PulseInteger g;
	private final PulseInteger b;

} // PulsingColor
