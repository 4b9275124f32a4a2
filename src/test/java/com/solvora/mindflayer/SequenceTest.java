/*
 * Checks the stepping rules of the sequence, colour and formula types by driving small instances
 * by hand and comparing their values with lists worked out in advance. The helper reds reads the
 * red channel before each update, so its first number is always the starting colour. The formula
 * is checked at two points of a deltoid whose distances are known.
 */
package com.solvora.mindflayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Arrays;

import org.junit.Test;

/**
 * The rules of the moving numbers and colours that a design is made of.
 */
public class SequenceTest {

	@Test
	public void pulsesTurnBackAtMaxAndMin() {
		// Range 0..3, starting at 2 with step 1: the value reaches 3, then 3+1 > 3 turns the step
		// down to 0, where 0-1 < 0 turns it up again. The start itself is not listed because the
		// value is read after each update.
		final PulseInteger i = new PulseInteger(0, 3, 2, 1);
		final int[] ints = new int[6];
		for (int k = 0; k < ints.length; ++k) {
			i.update();
			ints[k] = i.value();
		}
		assertEquals("[3, 2, 1, 0, 1, 2]", Arrays.toString(ints));

		// The same rule in doubles; steps of 0.25 are exact in binary, so the printed values carry
		// no rounding.
		final PulseDouble d = new PulseDouble(0.0, 1.0, 0.5, 0.25);
		final double[] doubles = new double[6];
		for (int k = 0; k < doubles.length; ++k) {
			d.update();
			doubles[k] = d.value();
		}
		assertEquals("[0.75, 1.0, 0.75, 0.5, 0.25, 0.0]", Arrays.toString(doubles));

		// With a zero step over a one-point range, the value neither turns nor moves.
		final PulseInteger still = new PulseInteger(0, 0, 0, 0);
		still.update();
		assertEquals(0, (int) still.value());
	}

	@Test
	public void aPulseStartingOutsideItsRangeStaysWithinIt() {
		// The start of 0.9 lies above max, so the constructor clamps it to 0.05; then 0.05+0.01 >
		// 0.05 turns the step at once, so every value checked stays in range.
		final PulseDouble d = new PulseDouble(0.005, 0.05, 0.9, 0.01);
		for (int k = 0; k < 20; ++k) {
			assertTrue(d.value() + "", d.value() >= 0.005 && d.value() <= 0.05);
			d.update();
		}
	}

	@Test
	public void angleWrapsAtItsMinimumAndMaximum() {
		// Unlike the pulses, an Angle wraps around: 0.1-0.2 comes out at 2π-0.1 instead of turning
		// back.
		final Angle down = new Angle(0.1, -0.2);
		down.update();
		assertEquals(2 * Math.PI - 0.1, down.value(), 1e-12);
		final Angle up = new Angle(2 * Math.PI - 0.1, 0.2);
		up.update();
		assertEquals(0.1, up.value(), 1e-12);
		// With range 1..2, 1.9+0.2 = 2.1 wraps to 1.1, one range width lower.
		final Angle ranged = new Angle(1.0, 2.0, 1.9, 0.2);
		ranged.update();
		assertEquals(1.1, ranged.value(), 1e-12);
	}

	@Test
	public void colorSeriesBouncesUnlessCyclical() {
		final ColorSeries bounce = new ColorSeries(false, 0, 0, 0);
		// This series is not cyclical, so once the second span has brought red back to 0 it runs
		// back through its spans and red climbs again.
		bounce.addSeries(5, 5, 5, 5);
		bounce.addSeries(5, 0, 0, 0);
		assertEquals("0 1 2 3 4 5 4 3 2 1 0 1 2", reds(bounce, 13));

		// A lead-in to 100, then a loop that goes up to 120 and back.
		final ColorSeries cycle = new ColorSeries(true, 0, 0, 0);
		cycle.addSeries(1, 100, 100, 100);
		// The loop point comes after the lead-in span, so the loop restarts at 100 and 0 is seen
		// only once.
		cycle.markLoopPoint();
		cycle.addSeries(2, 120, 120, 120);
		cycle.addSeries(2, 100, 100, 100);
		assertEquals("0 100 110 120 110 100 110 120 110", reds(cycle, 9));

		// A span that keeps its colour holds it for its steps, then the series goes on.
		final ColorSeries hold = new ColorSeries(true, 0, 0, 0);
		// Red goes 0, 10, 20 over two steps, holds at 20 for the three steps of the second span,
		// falls to 0 over two steps, and the cyclical series then begins its spans again.
		hold.addSeries(2, 20, 20, 20);
		hold.addSeries(3, 20, 20, 20);
		hold.addSeries(2, 0, 0, 0);
		assertEquals("0 10 20 20 20 20 10 0 10", reds(hold, 9));
	}

	@Test
	public void closeSeriesAddsTheWayBack() {
		final ColorSeries c = new ColorSeries(false, 0, 0, 0);
		c.addSeries(3, 30, 30, 30);
		c.addSeries(3, 60, 60, 60);
		// closeSeries adds one span back to the start colour, with as many steps as all spans
		// together (3+3 = 6); the XML check shows that span running from 60 to 0.
		c.closeSeries();
		// Back to the start over as many steps as the spans took.
		assertEquals("0 10 20 30 40 50 60 50 40 30 20 10 0 10", reds(c, 14));
		assertTrue(c.toString(), c.toString().contains("<colorspan><steps>6</steps><red><min>60</min><max>0</max>"));
	}

	@Test
	public void pulsingAndParallelColours() {
		// Red 250 with step 10 would pass 255, so it turns to 240; green 5 with step -10 would
		// drop below 0, so it turns to 15; blue is fixed at 0.
		final PulsingColor pulsing = new PulsingColor(
				new PulseInteger(0, 255, 250, 10),
				new PulseInteger(0, 255, 5, -10),
				new PulseInteger(0, 0, 0, 0));
		pulsing.update();
		assertEquals(new Color(240, 15, 0), pulsing.value());

		final ParallelColorSeries parallel = new ParallelColorSeries();
		// The five-argument constructor includes alpha, and a single update carries each one-step
		// span to its target.
		final ColorSeries a = new ColorSeries(false, 0, 0, 0, 0);
		a.addSeries(1, 100, 0, 50, 200);
		final ColorSeries b = new ColorSeries(false, 0, 0, 0, 0);
		b.addSeries(1, 0, 100, 50, 100);
		parallel.add(a);
		parallel.add(b);
		parallel.update();
		// Each channel is averaged with integer division: (100+0)/2, (0+100)/2, (50+50)/2 and
		// (200+100)/2.
		assertEquals(new Color(50, 50, 50, 150), parallel.value());
	}

	@Test
	public void hypocycloidKnownValues() {
		// With a=3, b=1 it is a deltoid: a cusp at distance 3, and 1 half-way between cusps.
		assertEquals(3.0, new FormulaHypocycloid(3, 1).getRadius(0), 1e-12);
		// At θ=π/3, x = 2cos(π/3)+cos(2π/3) = 0.5 and y = 2sin(π/3)-sin(2π/3) = √3/2, so the
		// distance is √(0.25+0.75) = 1.
		assertEquals(1.0, new FormulaHypocycloid(3, 1).getRadius(Math.PI / 3), 1e-12);
	}

	private static String reds(final ColorSequence c, final int n) {
		final StringBuilder sb = new StringBuilder();
		for (int k = 0; k < n; ++k) {
			sb.append(k == 0 ? "" : " ").append(c.value().getRed());
			c.update();
		}
		return sb.toString();
	}

} // SequenceTest
