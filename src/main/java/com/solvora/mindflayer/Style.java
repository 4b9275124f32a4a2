/*
 * Builds a random tree of animated nodes for a MindFlayer and picks the color sequences that drive
 * them. The constructor either fixes a listed color scheme or leaves the choice to
 * generateGeometry, which then draws a new random scheme on each call. generateGeometry creates
 * root nodes, each with three to seven children and sometimes three to nine grandchildren per
 * child. Each node gets a formula from getFormula, a shape from getShape and a rotation angle from
 * the shared SequenceFactory, and getShape in turn asks getPulsingColor, which branches on the
 * current scheme name. Angles, size pulses and color sequences all come from or are registered
 * with the one factory in sf, and fixPosNeg carries a frozen rotation sign from one call to later
 * ones.
 */
package com.solvora.mindflayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Style {

	/**
	 * Full turn in radians; generateGeometry divides it by 360 to 540 to get one rotation step.
	 */
	protected static final double TwoPI = Math.PI * 2.0d;

	/**
	 * Matches the name against the listed schemes ignoring case but keeps the caller's spelling,
	 * which still works later because getPulsingColor also ignores case. A null or unlisted name
	 * leaves chosenScheme null, so each generateGeometry call picks a random scheme; the warning
	 * line is printed only when a name was actually given.
	 */
	Style(String scheme) {
		String foundScheme = null;
		for (String listed : styles)
			if (listed.equalsIgnoreCase(scheme)) {
				foundScheme = scheme;
				setColorScheme(scheme);
				break;
			}
		chosenScheme = foundScheme;
		if (foundScheme == null) {
			if (scheme != null)
				System.err.println("Warning: Desired color scheme not found: '" + scheme + "'");
			System.err.println("Note: Color schemes will be picked randomly from this list:");
			for (String listed : styles)
				System.err.println("\t" + listed);
		}
	}

	static Style load(InputStream iStream) throws IOException {
		throw (new IOException("Not yet able to load a Style"));
	}

	void save(OutputStream oStream) throws IOException {
		throw (new IOException("Not yet able to save a Style"));
	}

	/**
	 * Returns the single factory that this style's angles, size pulses and color sequences are
	 * obtained from or registered with.
	 */
	SequenceFactory getSequenceFactory() {
		return (sf);
	}

	void generateGeometry(MindFlayer mindFlayer) {
		// Without a fixed scheme the color scheme is redrawn on every call, before any shape asks
		// getPulsingColor for colors.
		if (chosenScheme == null)
			randomizeColorScheme();
		// getRootNodeCount yields 1 with the default bounds of 1 and 1.
		Node[] nodes = new Node[getRootNodeCount()];
		for (int nodeIndex = 0; nodeIndex < nodes.length; ++nodeIndex) {
			Formula formula = getFormula();

			// Chance, from 0.25 to 0.75, that a shape is a polygon rather than a circle; it is
			// shared by the root's whole subtree.
			final double polyChance = 0.25d + (Math.random() * 0.50d);
			// In 40% of roots the rotation sign is frozen; once fixPosNeg is nonzero posNeg
			// returns it, so this line keeps the same sign and every later posNeg call, in this
			// and later generateGeometry calls, returns it too.
			if (Math.random() < 0.40d) fixPosNeg = posNeg();
			// One step is 1/360 to 1/540 of a turn with a random direction; e.g. a random part of
			// 0 gives 2π/360 ≈ 0.01745 rad.
			final double angleDelta = (
				(Math.random() < 0.50d)
				?	((-TwoPI) / (360.0d + (Math.random() * 180.0d)))
				:	(TwoPI / (360.0d + (Math.random() * 180.0d)))
			);
			boolean line = (Math.random() > 0.20d);
			// Fill is forced on when there is no line, so a root shape never has neither.
			boolean fill = ((!line) || (Math.random() > 0.20d));
			// Size pulse step for the root, 0.001 to 0.0085; getShape uses 2/3 of it for children
			// and 3/4 for grandchildren.
			final double delta = 0.001d + (Math.random() * 0.0075d);
			Shape s = getShape(0, sf, polyChance, delta, angleDelta, line, fill);
			// Roots spin at 2/3 of the step, children at 7/8 and grandchildren at 1/3, each with a
			// sign from posNeg.
			Angle a = sf.getAngle(posNeg() * angleDelta * 2.0d / 3.0d);
			Node root = nodes[nodeIndex] = new Node(formula, s, a, (Math.random() < 0.15d));
			// 3 + (int)(random * 5) gives three to seven children.
			for (int i = (3 + (int) (Math.random() * 5.0d)); i > 0; --i) {
				formula = getFormula();
				line = (Math.random() > 0.20d);
				fill = ((!line) || (Math.random() > 0.20d));
				s = getShape(1, sf, polyChance, delta, angleDelta, line, fill);
				a = sf.getAngle(posNeg() * angleDelta * 7.0d / 8.0d);
				Node child = new Node(formula, s, a, (Math.random() < 0.35d));
				root.add(child);
				// Only 60% of children get grandchildren, three to nine of them.
				if (Math.random() < 0.60d) {
					for (int j = (3 + (int) (Math.random() * 7.0d)); j > 0; --j) {
						formula = getFormula();
						line = (Math.random() > 0.20d);
						fill = ((!line) || (Math.random() > 0.20d));
						s = getShape(2, sf, polyChance, delta, angleDelta, line, fill);
						a = sf.getAngle(posNeg() * angleDelta / 3.0d);
						Node grandchild = new Node(formula, s, a, (Math.random() < 0.60d));
						child.add(grandchild);
					}
				}
			}
		}
		// The root array is handed to the MindFlayer only after the whole tree is built.
		mindFlayer.set(nodes);
	}

	static String[] getColorSchemes() {
		return (styles);
	}

	/**
	 * Stores the name that getPulsingColor compares against and passes it to Main.setFrameTitle.
	 */
	void setColorScheme(final String name) {
		scheme = name;
		Main.setFrameTitle(name);
	}

	private void randomizeColorScheme() {
		// random(n) is inclusive, so passing length - 1 gives a valid index, 0 to 3 for the four
		// listed schemes.
		int n = random(styles.length - 1);
		setColorScheme(styles[n]);
	}

	/**
	 * Builds one color sequence for the current scheme by testing the name case-insensitively in
	 * order; the first match wins and an unmatched name falls through to the factory's default.
	 * The branches here draw fresh random values on every call, so line and fill colors, and each
	 * shape, get different sequences.
	 */
	private ColorSequence getPulsingColor(SequenceFactory sf) {
		if ("Starbound Jellyfish".equalsIgnoreCase(scheme)) {
			ColorSeries c = new ColorSeries(false, 0, 0, 0, 0);
			// One step value, 50 to 90, is shared by all three entries so they advance evenly.
			final int step = random(50, 90);
			c.addSeries(step, random(0, 32), random(128, 160), random(212, 255), random(255, 128));
			c.addSeries(step, random(212, 255), random(192, 240), random(0, 32), random(128, 255));
			c.addSeries(step, random(96, 128), random(0, 32), random(240, 255), random(255, 128));
			c.closeSeries();
			sf.register(c);
			return (c);
		}
		if ("Love in The Forest".equalsIgnoreCase(scheme)) {
			ColorSeries c = new ColorSeries(false, 0, 0, 0, 0);
			c.markLoopPoint();
			final int step = random(50, 90);
			c.addSeries(step, 0, random(128, 160), 0, random(96, 160));
			// random(0, 2) picks one of three endings after the green entry: a drop to zero and
			// back, or a red then blue pair.
			switch(random(0, 2)) {
			case 0:
				c.addSeries(step, 0, 0, 0, 0);
				c.addSeries(step, 0, random(128, 160), 0, random(96, 160));
				break;
			case 1:
				c.addSeries(step, random(140, 212), 0, 0, random(96, 160));
				c.addSeries(step, 0, 0, random(140, 212), random(96, 160));
				break;
			case 2:
				c.addSeries(step, random(140, 212), 0, 0, random(96, 160));
				c.addSeries(step, 0, 0, random(140, 212), random(96, 160));
				break;
			}
			c.closeSeries();
			sf.register(c);
			return (c);
		}
		if ("Dyson's Dilemma".equalsIgnoreCase(scheme)) {
			ColorSeries c = new ColorSeries(false, 0, 0, 0, 0);
			c.markLoopPoint();
			// The three step values are used in the order 1, 2, 3, 2, 1 in case 0, giving
			// symmetric timing.
			final int step1 = random(50, 90);
			final int step2 = random(50, 90);
			final int step3 = random(50, 90);
			switch(random(0, 1)) {
			case 0:
				c.addSeries(step1, 0, random(160, 212), random(160, 212), random(96, 160));
				c.addSeries(step2, 0, random(196, 220), random(196, 220), random(160, 212));
				c.addSeries(step3, random(16, 32), random(128, 160), random(128, 160), random(96, 160));
				c.addSeries(step2, random(32, 64), random(64, 128), random(64, 128), random(64, 128));
				c.addSeries(step1, random(64, 96), random(16, 32), random(64, 96), random(96, 160));
				break;
			case 1:
				{
					// v sets equal red and blue levels here; the later entries scale v by 0.75,
					// e.g. v = 240 gives 180.
					int v = random(64, 96);
					c.addSeries(step1, v, 0, v, random(160, 212));
					v = random(212, 255);
					c.addSeries(step2, 0, (int) (v * 0.75d), v, random(160, 212));
					c.addSeries(step3, 0, v, (int) (v * 0.75d), random(160, 212));
					c.addSeries(step1, v, (int) (v * 0.75d), 0, random(160, 212));
				}
			}
			c.closeSeries();
			sf.register(c);
			return (c);
		}
		if ("The Body Electric".equalsIgnoreCase(scheme)) {
			// Each colored entry is followed by an all-zero entry with half its step,
			// integer-divided, e.g. 45 gives 22.
			ColorSeries c = new ColorSeries(true, 0, 0, 0, 0);
			c.markLoopPoint();
			int step = random(25, 45);
			c.addSeries(step, random(212, 255), random(32, 96), random(0, 32), random(96, 160));
			c.addSeries(step/2, 0, 0, 0, 0);
			step = random(25, 45);
			c.addSeries(step, random(5, 25), random(81, 101), random(152, 172), random(96, 160));
			c.addSeries(step/2, 0, 0, 0, 0);
			step = random(25, 45);
			c.addSeries(step, random(229, 249), random(189, 209), random(44, 64), random(96, 160));
			c.addSeries(step/2, 0, 0, 0, 0);
			step = random(25, 45);
			c.addSeries(step, random(54, 74), random(22, 42), random(99, 119), random(96, 160));
			c.addSeries(step/2, 0, 0, 0, 0);
			step = random(25, 45);
			c.addSeries(step, random(16, 64), random(212, 255), random(212, 255), random(96, 160));
			c.addSeries(step/2, 0, 0, 0, 0);
			sf.register(c);
			return (c);
		}
		if ("x".equalsIgnoreCase(scheme)) {
			ParallelColorSeries p = new ParallelColorSeries();
			random(50, 90);
			ColorSeries c;
			int r, g, b, a;
			c = new ColorSeries(false, 0, 0, 0, 0);
			switch (random(0, 2)) {
			case 0:
				r = random(26, 46);
				g = random(129, 149);
				b = random(208, 228);
				a = random(64, 128);
				break;
			case 1:
				r = random(208, 228);
				g = random(26, 46);
				b = random(26, 46);
				a = random(64, 128);
				break;
			default:
				r = random(63, 83);
				g = random(132, 152);
				b = random(36, 56);
				a = random(64, 128);
				break;
			}
			c.addSeries(r, g, b, a);
			c.closeSeries();
			ColorSeries c2 = new ColorSeries(false, 0, 0, 0, 0);
			// The second series repeats the first's four values less 8, 4, 8 and 0; the lowest
			// first value drawn, 26, becomes 18, so none goes negative.
			c2.addSeries(r - 8, g - 4, b - 8, a);
			p.add(c);
			p.add(c2);
			sf.register(p);
			return (p);
		}
		if ("Lost in the Hive".equalsIgnoreCase(scheme)) {
			ParallelColorSeries p = new ParallelColorSeries();
			ColorSeries c = new ColorSeries(false, 0, 0, 0, 0);
			c.addSeries(random(50, 90), random(64, 128), random(0, 32), random(64, 128));
			ColorSeries c2 = new ColorSeries(false, 0, 0, 0, 0);
			c2.addSeries(random(50, 90), random(192, 255), random(192, 255), 0);
			p.add(c);
			p.add(c2);
			sf.register(p);
			return (p);
		}
		if ("arrgeebee".equalsIgnoreCase(scheme)) {
			ColorSeries c = new ColorSeries(false, 0, 0, 0, 0);
			// random(0, 6) chooses one of seven channel mixes; each puts a dim entry with first
			// argument 5 to 15 before the loop point and a bright one after it.
			switch (random(0, 6)) {
			case 0:
				c.addSeries(random(5, 15), random(32, 64), 0, 0, random(16, 32));
				c.markLoopPoint();
				c.addSeries(random(50, 90), random(192, 255), 0, 0, random(196, 255));
				break;
			case 1:
				c.addSeries(random(5, 15), 0, random(32, 64), 0, random(16, 32));
				c.markLoopPoint();
				c.addSeries(random(50, 90), 0, random(192, 255), 0, random(196, 255));
				break;
			case 2:
				c.addSeries(random(5, 15), 0, 0, random(32, 64), random(16, 32));
				c.markLoopPoint();
				c.addSeries(random(50, 90), 0, 0, random(192, 255), random(196, 255));
				break;
			case 3:
				c.addSeries(random(5, 15), random(32, 64), random(32, 64), 0, random(16, 32));
				c.markLoopPoint();
				c.addSeries(random(50, 90), random(192, 255), random(192, 255), 0, random(196, 255));
				break;
			case 4:
				c.addSeries(random(5, 15), 0, random(32, 64), random(32, 64), random(16, 32));
				c.markLoopPoint();
				c.addSeries(random(50, 90), 0, random(192, 255), random(192, 255), random(196, 255));
				break;
			case 5:
				c.addSeries(random(5, 15), random(32, 64), 0, random(32, 64), random(16, 32));
				c.markLoopPoint();
				c.addSeries(random(50, 90), random(192, 255), 0, random(192, 255), random(196, 255));
				break;
			case 6:
				c.addSeries(random(5, 15), random(32, 64), random(32, 64), random(32, 64), random(16, 32));
				c.markLoopPoint();
				c.addSeries(random(50, 90), random(192, 255), random(192, 255), random(192, 255), random(196, 255));
				break;
			}
			c.closeSeries();
			sf.register(c);
			return (c);
		}
		if ("Epilepticum".equalsIgnoreCase(scheme)) {
			// Thirty alternating white and black entries with first argument 1, then three pale
			// colors each followed by thirty entries alternating black and that color, and finally
			// black.
			ColorSeries c = new ColorSeries(true, 0, 0, 0);
			for (int i = 0; i < 30; ++i) {
				c.addSeries(1, 255, 255, 255);
				c.addSeries(1, 0, 0, 0);
			}
			int r = random(192, 224);
			int g = random(192, 224);
			int b = 255;
			c.addSeries(random(50, 90), r, g, b);
			for (int i = 0; i < 30; ++i) {
				c.addSeries(1, 0, 0, 0);
				c.addSeries(1, r, g, b);
			}
			r = 255;
			g = random(192, 224);
			b = random(192, 224);
			c.addSeries(random(50, 90), r, g, b);
			for (int i = 0; i < 30; ++i) {
				c.addSeries(1, 0, 0, 0);
				c.addSeries(1, r, g, b);
			}
			r = random(192, 224);
			g = 255;
			b = random(192, 224);
			c.addSeries(random(50, 90), r, g, b);
			for (int i = 0; i < 30; ++i) {
				c.addSeries(1, 0, 0, 0);
				c.addSeries(1, r, g, b);
			}
			c.addSeries(random(50, 90), 0, 0, 0);
			sf.register(c);
			return (c);
		}
		if ("Midsummer Night".equalsIgnoreCase(scheme)) {
			ColorSeries c = new ColorSeries(true, 0, 0, 0);
			c.addSeries(random(50, 90), random(64, 96), random(0, 32), random(64, 96));
			c.addSeries(random(50, 90), random(0, 32), random(0, 32), random(0, 32));
			c.addSeries(random(50, 90), random(32, 96), random(0, 32), random(64, 96));
			c.addSeries(random(50, 90), random(0, 32), random(0, 32), random(0, 32));
			c.addSeries(random(50, 90), random(64, 96), random(0, 32), random(32, 96));
			c.addSeries(random(50, 90), 0, 0, 0);
			sf.register(c);
			return (c);
		}
		if ("Into the Pink".equalsIgnoreCase(scheme)) {
			ColorSeries c = new ColorSeries(true, 0, 0, 0);
			// random(2) is inclusive, giving three variants; each ends with the black entry added
			// after the switch.
			switch (random(2)) {
			case 0:
				c.addSeries(random(50, 90), random(192, 255), random(0, 128), random(0, 64));
				c.addSeries(random(50, 90), random(192, 255), random(192, 255), random(0, 64));
				c.addSeries(random(50, 90), random(128, 192), random(128, 192), random(64, 128));
				c.addSeries(random(50, 90), random(64, 128), random(64, 128), random(128, 192));
				c.addSeries(random(50, 90), random(0, 64), random(0, 64), random(192, 255));
				c.addSeries(random(50, 90), random(192, 255), random(0, 128), random(192, 255));
				break;
			case 1:
				c.addSeries(random(50, 90), random(192, 255), random(0, 64), random(192, 255));
				c.addSeries(random(50, 90), random(192, 255), random(192, 255), random(0, 64));
				c.addSeries(random(50, 90), 0, 0, 0);
				c.addSeries(random(50, 90), random(0, 64), random(192, 255), random(192, 255));
				c.addSeries(random(50, 90), random(192, 255), random(192, 255), random(192, 255));
				break;
			case 2:
				c.addSeries(random(50, 90), random(192, 255), random(128, 192), random(0, 64));
				c.addSeries(random(10, 20), random(192, 255), random(0, 64), random(192, 255));
				c.addSeries(random(10, 20), random(192, 255), random(128, 192), random(0, 64));
				break;
			}
			c.addSeries(random(50, 90), 0, 0, 0);
			sf.register(c);
			return (c);
		}
		if ("arizona".equalsIgnoreCase(scheme)) {
			// The pulse schemes build one PulseInteger per channel with fixed bounds, a random
			// start inside them and a direction of ±1 from posNeg; here blue stays at 0 with a
			// delta of 0.
			final int rMin = 85;
			final int rMax = 255;
			final int rStart = random(rMin, rMax);
			final int rDelta = posNeg();
			final int gMin = 64;
			final int gMax = 192;
			final int gStart = random(gMin, gMax);
			final int gDelta = posNeg();
			final int bMin = 0;
			final int bMax = 0;
			final int bStart = 0;
			final int bDelta = 0;
			return (sf.getPulsingColor(
				new PulseInteger(rMin, rMax, rStart, rDelta),
				new PulseInteger(gMin, gMax, gStart, gDelta),
				new PulseInteger(bMin, bMax, bStart, bDelta)
			));
		}
		if ("deepsea".equalsIgnoreCase(scheme)) {
			final int rMin = 6;
			final int rMax = 93;
			final int rStart = random(rMin, rMax);
			final int rDelta = posNeg();
			final int gMin = 50;
			final int gMax = 168;
			final int gStart = random(gMin, gMax);
			final int gDelta = posNeg();
			final int bMin = 88;
			final int bMax = 232;
			final int bStart = random(bMin, bMax);
			final int bDelta = posNeg();
			return (sf.getPulsingColor(
				new PulseInteger(rMin, rMax, rStart, rDelta),
				new PulseInteger(gMin, gMax, gStart, gDelta),
				new PulseInteger(bMin, bMax, bStart, bDelta)
			));
		}
		if ("forest1".equalsIgnoreCase(scheme)) {
			final int rMin = 24;
			final int rMax = 65;
			final int rStart = random(rMin, rMax);
			final int rDelta = posNeg();
			final int gMin = 126;
			final int gMax = 192;
			final int gStart = random(gMin, gMax);
			final int gDelta = posNeg();
			final int bMin = 63;
			final int bMax = 114;
			final int bStart = random(bMin, bMax);
			final int bDelta = posNeg();
			return (sf.getPulsingColor(
				new PulseInteger(rMin, rMax, rStart, rDelta),
				new PulseInteger(gMin, gMax, gStart, gDelta),
				new PulseInteger(bMin, bMax, bStart, bDelta)
			));
		}
		if ("deeppurple".equalsIgnoreCase(scheme)) {
			final int rMin = 27;
			final int rMax = 85;
			final int rStart = random(rMin, rMax);
			final int rDelta = posNeg();
			final int gMin = 0;
			final int gMax = 0;
			final int gStart = 0;
			final int gDelta = 0;
			final int bMin = 63;
			final int bMax = 200;
			final int bStart = random(bMin, bMax);
			final int bDelta = posNeg();
			return (sf.getPulsingColor(
				new PulseInteger(rMin, rMax, rStart, rDelta),
				new PulseInteger(gMin, gMax, gStart, gDelta),
				new PulseInteger(bMin, bMax, bStart, bDelta)
			));
		}
		if ("brickfire".equalsIgnoreCase(scheme)) {
			final int rMin = 118;
			final int rMax = 202;
			final int rStart = random(rMin, rMax);
			final int rDelta = posNeg();
			final int gMin = 14;
			final int gMax = 239;
			final int gStart = random(gMin, gMax);
			final int gDelta = posNeg();
			final int bMin = 0;
			final int bMax = 0;
			final int bStart = 0;
			final int bDelta = 0;
			return (sf.getPulsingColor(
				new PulseInteger(rMin, rMax, rStart, rDelta),
				new PulseInteger(gMin, gMax, gStart, gDelta),
				new PulseInteger(bMin, bMax, bStart, bDelta)
			));
		}
		// Any other scheme name gets the factory's default pulsing color.
		return (sf.getPulsingColor());
	}

	/**
	 * random(2) picks among three curve families with equal odds.
	 */
	private Formula getFormula() {
		switch(random(2)) {
		case 0:
			// a lies in 0.30 to 1.70 and b within 20% of it; h equals b 30% of the time, otherwise
			// a times 0.70 to 1.30.
			double a = 0.30d + 1.40d*Math.random();
			double b = a * (0.80d + 0.40d*Math.random());
			double h = ((Math.random() < 0.30d) ? b : (a * (0.70d + 0.60d*Math.random())));
			return (new FormulaEpitrochoid(a, b, h));
		case 1:
			a = 0.30d + 1.40d*Math.random();
			// The divisor is 2 to 10, e.g. a = 1.2 with divisor 4 gives b = 0.3.
			b = a / (2 + (int) (9.0d * Math.random()));
			return (new FormulaHypocycloid(a, b));
		default:
			{
				// n ranges from 2 to 8.
				final int n = 2 + random(6);
				return (new FormulaRose(n));
			}
		}
	}

	/**
	 * nestState 0 builds a root, 1 a child and 2 a grandchild; deeper levels get smaller size
	 * ranges, smaller size steps and rotation at 3/5 or 4/5 of angleDelta. Only roots honor line
	 * and fill; child and grandchild shapes drop each color with 20% odds. Each non-null color is
	 * its own getPulsingColor call, and any other nestState is built as a root.
	 */
	private Shape getShape(int nestState, SequenceFactory sf, double polyChance, double delta, double angleDelta, boolean line, boolean fill) {
		switch(nestState) {
		case 0:
			if (Math.random() < polyChance) {
				// Polygons get 3 to 11 sides; the size pulse gets 0.050 and 1.100 as bounds, a
				// random start and the root's delta.
				return (new ShapePolygon(random(3, 11), sf.getAngle(posNeg() * angleDelta), sf.getPulseDouble(0.050d, 1.100d, Math.random(), delta), (line ? getPulsingColor(sf) : null), (fill ? getPulsingColor(sf) : null)));
			}
			return (new ShapeCircle(sf.getPulseDouble(0.050d, 1.100d, Math.random(), delta), (line ? getPulsingColor(sf) : null), (fill ? getPulsingColor(sf) : null)));
		case 1:
			if (Math.random() < polyChance) {
				// For children the size pulse's upper bound is 0.050 to 0.200 and its step is 2/3
				// of delta.
				return (new ShapePolygon(random(3, 11), sf.getAngle(posNeg() * angleDelta * 3.0d / 5.0d), sf.getPulseDouble(0.005d, 0.050d + (Math.random() * 0.15d), Math.random(), delta * 2.0d / 3.0d), ((Math.random() < 0.20d) ? null : getPulsingColor(sf)), ((Math.random() < 0.20d) ? null : getPulsingColor(sf))));
			}
			return (new ShapeCircle(sf.getPulseDouble(0.005d, 0.050d + (Math.random() * 0.15d), Math.random(), delta * 2.0d / 3.0d), ((Math.random() < 0.20d) ? null : getPulsingColor(sf)), ((Math.random() < 0.20d) ? null : getPulsingColor(sf))));
		case 2:
			if (Math.random() < polyChance) {
				// For grandchildren the upper bound is 0.050 to 0.100 and the step is 3/4 of
				// delta.
				return (new ShapePolygon(random(3, 11), sf.getAngle(posNeg() * angleDelta * 4.0d / 5.0d), sf.getPulseDouble(0.005d, 0.050d + (Math.random() * 0.05d), Math.random(), delta * 3.0d / 4.0d), ((Math.random() < 0.20d) ? null : getPulsingColor(sf)), ((Math.random() < 0.20d) ? null : getPulsingColor(sf))));
			}
			return (new ShapeCircle(sf.getPulseDouble(0.005d, 0.050d + (Math.random() * 0.05d), Math.random(), delta * 3.0d / 4.0d), ((Math.random() < 0.20d) ? null : getPulsingColor(sf)), ((Math.random() < 0.20d) ? null : getPulsingColor(sf))));
		default:
			return (getShape(0, sf, polyChance, delta, angleDelta, line, fill));
		}
	}

	/**
	 * Returns the frozen sign when fixPosNeg is set, otherwise -1 or 1 with equal odds.
	 */
	private int posNeg() {
		if (fixPosNeg != 0)
			return (fixPosNeg);
		return ((Math.random() < 0.5d) ? -1 : 1);
	}

	/**
	 * EVEN gives 4 to 16 in steps of 2, ODD gives 5 to 17 and ANY gives 4 to 16. PRIME matches no
	 * case in the first switch and reaches the second, which picks 5, 7, 11 or 13, or 17 when the
	 * draw is 4.
	 */
	int getReflections() {
		switch (reflectionStyle) {
		case EVEN: return (4 + 2 * random(6));
		case ODD: return (5 + 2 * random(6));
		case ANY: return (4 + random(13));
		}
		switch (random(0, 4)) {
		case 0: return (5);
		case 1: return (7);
		case 2: return (11);
		case 3: return (13);
		}
		return (17);
	}

	private int getRootNodeCount() {
		return (random(rootNodeMin, rootNodeMax));
	}

	/**
	 * Inclusive at both ends. If min exceeds max, as in random(255, 128), the negative span
	 * truncates toward zero and the result lands in 130 to 255.
	 */
	private int random(final int min, final int max) {
		return (min + random(max - min));
	}

	// uniform integer in 0..max, inclusive
	private int random(final int max) {
		// Multiplying by max + 1 before truncating gives each value equal odds; max 0 always
		// yields 0.
		return ((int) (Math.random() * (max + 1)));
	}

	/**
	 * Selects the range that getReflections draws from.
	 */
	private ReflectionStyle reflectionStyle = ReflectionStyle.ANY;
	/**
	 * With both bounds at 1, generateGeometry builds a single root.
	 */
	private int rootNodeMin = 1;
	private int rootNodeMax = 1;
	/**
	 * Current scheme name, written by setColorScheme and read by getPulsingColor.
	 */
	private String scheme;
	/**
	 * Zero means no frozen sign; posNeg returns any nonzero value unchanged.
	 */
	private int fixPosNeg;

	private static enum ReflectionStyle { ANY, ODD, EVEN, PRIME };

	/**
	 * One factory for this style's lifetime, shared by the geometry from every generateGeometry
	 * call.
	 */
	private final SequenceFactory sf = new SequenceFactory();
	/**
	 * Null when the constructor got no listed name, which makes generateGeometry randomize the
	 * scheme on each call.
	 */
	private final String chosenScheme;

	/**
	 * The constructor accepts only these names and randomizeColorScheme draws only from them,
	 * though getPulsingColor has branches for other names too.
	 */
	private static final String[] styles = new String[] {
		"The Body Electric",
		"Starbound Jellyfish",
		"Dyson's Dilemma",
		"Love in The Forest",
	};

}
