/*
 * Plays a colour path made of linear spans, one step per update. Each span runs from the previous
 * span's end colour, or from the start colour, to a target colour in a fixed number of steps. The
 * channels are kept as doubles and truncated by value(). addSeries appends spans, and
 * markLoopPoint and closeSeries shape the loop. update walks through the spans forwards or
 * backwards, either wrapping at the ends or reversing at the loop point and at the end.
 */
package com.solvora.mindflayer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

class ColorSeries
extends ColorSequence {

	public static void main(final String [] arg) {
		// Simple test: step up to (5,5,5) in 5 steps, back down to black,
		// then reverse direction since the series is not cyclical.
		final ColorSeries c = new ColorSeries(false, 0, 0, 0);
		c.addSeries(5, 5, 5, 5);
		c.addSeries(5, 0, 0, 0);
		System.err.println(c);
		// Prints 0, 1, 2, 3, 4, 5, 4, 3, 2, 1, 0 on each channel. The reversal shows only on a
		// twelfth value, which would be 1.
		for (int i = 0; i < 11; ++i) {
			System.err.println(c.value());
			c.update();
		} // for
	} // main

	ColorSeries(
			final boolean isCyclical_,
			final int rStart_,
			final int gStart_,
			final int bStart_) {
		// Alpha defaults to 255, which is fully opaque.
		this(isCyclical_, rStart_, gStart_, bStart_, 255);
	} // constructor

	ColorSeries(
			final boolean isCyclical_,
			final int rStart_,
			final int gStart_,
			final int bStart_,
			final int aStart_) {
		// The superclass gets null colours; the current colour lives in r, g, b and a.
		super(null, null, null, null);
		isCyclical = isCyclical_;
		rStart = rStart_;
		r = rStart_;
		gStart = gStart_;
		g = gStart_;
		bStart = bStart_;
		b = bStart_;
		aStart = aStart_;
		a = aStart_;
	} // constructor

	/**
	 * Appends one span from the last span's end back to the loop span's start, unless they already
	 * match, so that wrapping shows no jump. Its step count is the sum over the loop. For example,
	 * 10 steps from black to red and 5 from red to blue add a 15-step span from blue to black. A
	 * span must exist at loopIndex.
	 */
	void closeSeries() {
		if (!spans.isEmpty()) {
			final int maxIndex = spans.size() - 1;
			final ColorSpan first = spans.get(loopIndex);
			final ColorSpan last = spans.get(maxIndex);
			if (first.rMin != last.rMax
					|| first.gMin != last.gMax
					|| first.bMin != last.bMax
					|| first.aMin != last.aMax) {
				int totalSteps = 0;
				for (int i = loopIndex; i <= maxIndex; ++i) {
					final ColorSpan span = spans.get(i);
					totalSteps += span.steps;
				} // for
				addSeries(totalSteps, first.rMin, first.gMin, first.bMin, first.aMin);
			} // if
		} // if
	} // closeSeries

	/**
	 * The next span added becomes the loop point. Cyclical play wraps back to it, and non-cyclical
	 * play reverses there when going backwards. Spans before it are played once and never
	 * revisited.
	 */
	void markLoopPoint() {
		loopIndex = spans.size();
	} // markLoopPoint

	void addSeries(
			final int steps,
			final int rValue,
			final int gValue,
			final int bValue) {
		addSeries(steps, rValue, gValue, bValue, 255);
	} // addSeries

	/**
	 * The new span starts at the last span's end colour, so the spans join without jumps.
	 */
	void addSeries(
			final int steps,
			final int rValue,
			final int gValue,
			final int bValue,
			final int aValue) {
		ColorSpan span;
		if (spans.isEmpty()) {
			span = new ColorSpan(
					steps,
					rStart, gStart, bStart, aStart,
					rValue, gValue, bValue, aValue);
		} // if
		else {
			final ColorSpan last = spans.get(spans.size() - 1);
			span = new ColorSpan(
					steps,
					last.rMax, last.gMax, last.bMax, last.aMax,
					rValue, gValue, bValue, aValue);
		} // else

		// Only the first span becomes current here; later spans are reached only through update.
		if (spans.isEmpty()) {
			currentSpan = span;
		} // if

		spans.add(span);
	} // addSeries

	@Override
	public void update() {

		// Before any addSeries call, update leaves the colour unchanged.
		if (currentSpan != null) {

			if (direction == 1) { // going forwards?

				final double newR = r + currentSpan.rDelta;
				final double newG = g + currentSpan.gDelta;
				final double newB = b + currentSpan.bDelta;
				final double newA = a + currentSpan.aDelta;

				// A step past the span's step count, or that would leave its range on any channel,
				// moves on to the next span instead of clamping. The count ends a span that keeps a
				// colour, whose zero deltas never leave the range.
				if (step < currentSpan.steps && isInRange(currentSpan, newR, newG, newB, newA)) {
					r = newR;
					g = newG;
					b = newB;
					a = newA;
					++step;
				} // if
				else {
					++currentSpanIndex;

					if (currentSpanIndex >= spans.size()) {
						if (isCyclical) {
							currentSpanIndex = loopIndex;
						} // if; wrap around & keep going
						else {
							// Stays on the last span and reverses. The recursive call then steps
							// back from the end colour, so this update still yields a new colour.
							// For example, a span from 5 to 0 that has reached 0 goes next to 1,
							// with step 4.
							--currentSpanIndex;
							direction = -direction;
							update(); // start moving backwards NOW
							return;
						} // else; at last position; reverse
					} // if

					currentSpan = spans.get(currentSpanIndex);

					// Starts one step into the new span, because its start colour equals the end
					// colour already shown.
					r = currentSpan.rMin + currentSpan.rDelta;
					g = currentSpan.gMin + currentSpan.gDelta;
					b = currentSpan.bMin + currentSpan.bDelta;
					a = currentSpan.aMin + currentSpan.aDelta;
					step = 1;

				} // else; increment to next series of steps

			} // if
			else if (direction == -1) {

				final double newR = r - currentSpan.rDelta;
				final double newG = g - currentSpan.gDelta;
				final double newB = b - currentSpan.bDelta;
				final double newA = a - currentSpan.aDelta;

				if (step > 0 && isInRange(currentSpan, newR, newG, newB, newA)) {
					r = newR;
					g = newG;
					b = newB;
					a = newA;
					--step;
				} // if
				else {
					--currentSpanIndex;

					if (currentSpanIndex < loopIndex) {
						if (isCyclical) {
							// Going backwards from the loop span, cyclical play wraps to the last
							// span.
							currentSpanIndex = spans.size() - 1;
						} // if; wrap around & keep going
						else {
							++currentSpanIndex;
							direction = -direction;
							update(); // start moving forwards NOW
							return;
						} // else; at first position; reverse
					} // if

					currentSpan = spans.get(currentSpanIndex);

					// Starts one step back from the new span's end colour, because that end was
					// just shown as the next span's start.
					r = currentSpan.rMax - currentSpan.rDelta;
					g = currentSpan.gMax - currentSpan.gDelta;
					b = currentSpan.bMax - currentSpan.bDelta;
					a = currentSpan.aMax - currentSpan.aDelta;
					step = currentSpan.steps - 1;

				} // else; decrement to next series of steps

			} // else if
			
			else {
				throw new IllegalStateException(
						"The direction must be precisely 1 or -1, not "
							+ direction);
			} // else; sanity check

		} // if

	} // update

	@Override
	Color value() {
		// The cast truncates toward zero, so 4.999 shows as 4. Each channel must stay within 0 to
		// 255, or java.awt.Color throws IllegalArgumentException.
		return new Color((int) r, (int) g, (int) b, (int) a);
	} // value

	/**
	 * Each channel is checked, inclusively, against the span's two ends, whichever of them is
	 * larger, because min is the start value and exceeds max on a channel that fades down.
	 * Checking stops at the first channel that fails.
	 */
	private boolean isInRange(final ColorSpan currentSpan,
			final double newR, final double newG, final double newB, final double newA) {
		boolean yes = true;
		if (currentSpan.rMin < currentSpan.rMax) {
			yes &= (newR >= currentSpan.rMin && newR <= currentSpan.rMax);
		} // if
		else {
			yes &= (newR >= currentSpan.rMax && newR <= currentSpan.rMin);
		} // else

		if (yes) {

			if (currentSpan.gMin < currentSpan.gMax) {
				yes &= (newG >= currentSpan.gMin && newG <= currentSpan.gMax);
			} // if
			else {
				yes &= (newG >= currentSpan.gMax && newG <= currentSpan.gMin);
			} // else

			if (yes) {
				if (currentSpan.bMin < currentSpan.bMax) {
					yes &= (newB >= currentSpan.bMin && newB <= currentSpan.bMax);
				} // if
				else {
					yes &= (newB >= currentSpan.bMax && newB <= currentSpan.bMin);
				} // else
				
				if (yes) {
					if (currentSpan.aMin < currentSpan.aMax) {
						yes &= (newA >= currentSpan.aMin && newA <= currentSpan.aMax);
					} // if
					else {
						yes &= (newA >= currentSpan.aMax && newA <= currentSpan.aMin);
					} // else
				} // if
			} // if
		} // if

		return yes;
	} // isInRange

	/**
	 * A span's min fields hold its start colour and its max fields its end colour, not ordered by
	 * size.
	 */
	private static class ColorSpan
	implements Reportable {

		ColorSpan(
				final int steps_,
				final int rMin_,
				final int gMin_,
				final int bMin_,
				final int rMax_,
				final int gMax_,
				final int bMax_) {
			this(steps_, rMin_, gMin_, bMin_, 255, rMax_, gMax_, bMax_, 255);
		} // constructor

		ColorSpan(
				final int steps_,
				final int rMin_,
				final int gMin_,
				final int bMin_,
				final int aMin_,
				final int rMax_,
				final int gMax_,
				final int bMax_,
				final int aMax_) {
			steps = steps_;
			rMin = rMin_;
			rMax = rMax_;
			gMin = gMin_;
			gMax = gMax_;
			bMin = bMin_;
			bMax = bMax_;
			aMin = aMin_;
			aMax = aMax_;
			// Each delta is the change per step. For example, red going from 5 to 0 over 5 steps
			// gives an rDelta of -1.
			rDelta = (double) (rMax_ - rMin_) / steps_;
			gDelta = (double) (gMax_ - gMin_) / steps_;
			bDelta = (double) (bMax_ - bMin_) / steps_;
			aDelta = (double) (aMax_ - aMin_) / steps_;
		} // constructor

		@Override
		public void toXML(
				final StringBuilder sb,
				final int level) {
			sb.append("<colorspan>")
				.append("<steps>").append(steps).append("</steps>")
				.append("<red>").append("<min>").append(rMin).append("</min>").append("<max>").append(rMax).append("</max>").append("</red>")
				.append("<green>").append("<min>").append(gMin).append("</min>").append("<max>").append(gMax).append("</max>").append("</green>")
				.append("<blue>").append("<min>").append(bMin).append("</min>").append("<max>").append(bMax).append("</max>").append("</blue>")
				.append("<alpha>").append("<min>").append(aMin).append("</min>").append("<max>").append(aMax).append("</max>").append("</alpha>")
			.append("</colorspan>");
		} // toXML

		private final int steps;
		private final int rMin;
		private final int gMin;
		private final int bMin;
		private final int aMin;
		private final int rMax;
		private final int gMax;
		private final int bMax;
		private final int aMax;
		private final double rDelta;
		private final double gDelta;
		private final double bDelta;
		private final double aDelta;
	} // ColorSpan

	@Override
	public void toXML(
			final StringBuilder sb,
			final int level) {
		sb.append("<colorseries>")
			.append("<cyclical>").append(isCyclical).append("</cyclical>")
			.append("<current_direction>").append((direction == 1) ? "FORWARD" : "BACKWARD").append("</current_direction>")
			.append("<current_span_index>").append(currentSpanIndex).append("</current_span_index>")
			.append("<current>").append("<red>").append(r).append("</red>").append("<green>").append(g).append("</green>").append("<blue>").append(b).append("</blue>").append("<alpha>").append(a).append("</alpha>").append("</current>");

		sb.append("<colorspans>");
		if (!spans.isEmpty()) {
			for (final ColorSpan c : spans) {
				c.toXML(sb, level + 1);
			} // for
		} // if
		sb.append("</colorspans>");
		sb.append("</colorseries>");
	} // toXML

	/**
	 * Holds 1 for forwards and -1 for backwards; update throws on any other value.
	 */
	private int direction = 1;
	private int currentSpanIndex;
	/**
	 * Steps taken from the start of the current span: 0 at its start colour, steps at its end.
	 */
	private int step;
	/**
	 * Stays 0, the first span, unless markLoopPoint is called.
	 */
	private int loopIndex;
	private ColorSpan currentSpan;
	private double r;
	private double g;
	private double b;
	private double a;
	/**
	 * When true, play wraps around at the ends; when false, it reverses there.
	 */
	private final boolean isCyclical;
	private final int rStart;
	private final int gStart;
	private final int bStart;
	private final int aStart;

	private final List<ColorSpan> spans = new ArrayList<>();

} // ColorSeries
