package com.solvora.mindflayer;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree that a MindFlayer draws: its shape at its centre, and its children spread
 * evenly around that centre along its formula. A root node has no shape of its own.
 */
class Node {

	Node(
			final Formula formula_,
			final Shape shape_,
			final Angle angle_,
			final boolean mirrored_) {
		formula = formula_;
		shape = shape_;
		angle = angle_;
		mirrored = mirrored_;
	} // constructor

	void add(final Node child) {
		children.add(child);
	} // add

	/**
	 * Child i of n sits at the angle angle + 2πi/n, at the formula's radius for that angle times
	 * length; its own children get a third of that length. A mirrored node lays its children out
	 * the other way round, flipped left to right.
	 */
	void render(
			final Graphics2D context,
			final Dimension screenDimensions,
			final double xp,
			final double yp,
			final double length) {
		if (shape != null) {
			shape.render(context, screenDimensions, xp, yp, 1.0d);
		} // if
		final int n = children.size();
		for (int i = 0; i < n; ++i) {
			final double theta = angle.value() + (Shape.TwoPI * i / n);
			final double distance = formula.getRadius(theta) * length;
			final double dx = Math.cos(theta) * distance;
			children.get(i).render(
					context,
					screenDimensions,
					xp + (mirrored ? -dx : dx),
					yp + (Math.sin(theta) * distance),
					length / 3.0d);
		} // for
	} // render

	private final Formula formula;
	private final Shape shape;
	private final Angle angle;
	private final boolean mirrored;
	private final List<Node> children = new ArrayList<>();

} // Node
