package com.solvora.mindflayer;

class FormulaHypocycloid
implements Formula {

	FormulaHypocycloid(
		double a_,
		double b_) {
		a = a_;
		b = b_;
		// (a-b) and (a-b)/b are precomputed for getRadius, and b must be non-zero.
		aMinusB = a_ - b_;
		aMinusBOverB = aMinusB / b_;
	} // constructor

	/**
	 * The hypocycloid formula:
	 * 
	 * <pre>
	 *     x = (a - b) * cos(θ) + b * cos((a - b) / b * θ)
	 *     y = (a - b) * sin(θ) - b * sin((a - b) / b * θ)
	 * </pre>
	 */
	public double getRadius(final double theta) {
		// Returns the point's distance from the origin. For example, a=3, b=1 at θ=0 gives 3.
		double x = (aMinusB * Math.cos(theta)) + (b * Math.cos(aMinusBOverB * theta));
		double y = (aMinusB * Math.sin(theta)) - (b * Math.sin(aMinusBOverB * theta));
		return Math.sqrt(x * x + y * y);
	} // getRadius

	public void toXML(
			final StringBuilder sb,
			final int level) {
		sb.append("<formula type=\"hypocycloid\">")
			.append("<a>").append(a).append("</a>")
			.append("<b>").append(b).append("</b>")
		.append("</formula>");
	} // toXML

	private final double a;
	private final double b;
	private final double aMinusB;
	private final double aMinusBOverB;

} // FormulaHypocycloid
