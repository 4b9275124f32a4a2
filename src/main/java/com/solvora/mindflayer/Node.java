package com.solvora.mindflayer;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree that a MindFlayer draws: its shape at its centre, and its children spread
 * evenly around that centre along its formula.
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
	 * Its shape, then its children over it.
	 */
	void render(
			final Graphics2D context,
			final Dimension screenDimensions,
			final double xp,
			final double yp,
			final double length) {
		renderShape(context, screenDimensions, xp, yp);
		renderChildren(context, screenDimensions, xp, yp, length);
	} // render

	void renderShape(
			final Graphics2D context,
			final Dimension screenDimensions,
			final double xp,
			final double yp) {
		if (shape != null) {
			shape.render(context, screenDimensions, xp, yp, 1.0d);
		} // if
	} // renderShape

	/**
	 * Child i of n sits at the angle angle + 2πi/n, at the formula's radius for that angle times
	 * length; its own children get a third of that length. A mirrored node lays its children out
	 * the other way round, flipped left to right.
	 */
	void renderChildren(
			final Graphics2D context,
			final Dimension screenDimensions,
			final double xp,
			final double yp,
			final double length) {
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
	} // renderChildren

	private final Formula formula;
	private final Shape shape;
	private final Angle angle;
	private final boolean mirrored;
	private final List<Node> children = new ArrayList<>();

} // Node
