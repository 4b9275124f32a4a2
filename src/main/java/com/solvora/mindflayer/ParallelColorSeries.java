package com.solvora.mindflayer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs several colour series side by side and blends their colours.
 */
class ParallelColorSeries
extends ColorSequence {

	ParallelColorSeries() {
		super(null, null, null, null);
	} // constructor

	void add(final ColorSeries series_) {
		series.add(series_);
	} // add

	@Override
	protected void update() {
		for (final ColorSeries c : series) {
			c.update();
		} // for
	} // update

	/**
	 * The average of each channel, alpha included.
	 */
	@Override
	Color value() {
		int r = 0, g = 0, b = 0, a = 0;
		for (final ColorSeries s : series) {
			final Color c = s.value();
			r += c.getRed();
			g += c.getGreen();
			b += c.getBlue();
			a += c.getAlpha();
		} // for
		final int n = series.size();
		return new Color(r / n, g / n, b / n, a / n);
	} // value

	private final List<ColorSeries> series = new ArrayList<>();

} // ParallelColorSeries
