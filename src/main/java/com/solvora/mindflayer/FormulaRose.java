/*
 * Gives the radius of a rose curve as cos(n·angle), for example 1 at angle 0, and reports n in a
 * formula element.
 */
package com.solvora.mindflayer;

class FormulaRose
implements Formula {

	FormulaRose(int n) {
		leaves = n;
	} // constructor

	/**
	 * The rose formula:
	 *     r = cos(nθ)
	 */
	public double getRadius(final double angle) {
		return Math.cos(leaves * angle);
	} // getRadius

	public void toXML(
			final StringBuilder sb,
			final int level) {
		sb.append("<formula type=\"rose\">")
			.append("<n>").append(leaves).append("</n>")
		.append("</formula>");
	} // toXML

	private final int leaves;

} // FormulaRose
