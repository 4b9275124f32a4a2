package com.solvora.mindflayer;

class FormulaEpitrochoid
implements Formula {

	FormulaEpitrochoid(
		double a_,
		double b_,
		double h_) {
		a = a_;
		b = b_;
		h = h_;
		// (a+b) and (a+b)/b are precomputed for getRadius, and b must be non-zero.
		aPlusB = a_ + b_;
		aPlusBOverB = aPlusB / b_;
	} // constructor

	/**
	 * The epitrochoid formula:
	 * 
	 * <pre>
	 *     x = (a + b) * cos(θ) - h * cos((a + b) / b * θ)
	 *     y = (a + b) * sin(θ) - h * sin((a + b) / b * θ)
	 * </pre>
	 */
	public double getRadius(final double theta) {
		// Returns the point's distance from the origin, so the result is never negative. For
		// example, a=3, b=1, h=1 at θ=0 gives 4-1=3.
		double x = (aPlusB * Math.cos(theta)) - (h * Math.cos(aPlusBOverB * theta));
		double y = (aPlusB * Math.sin(theta)) - (h * Math.sin(aPlusBOverB * theta));
		return Math.sqrt(x * x + y * y);
	} // getRadius

	public void toXML(
			final StringBuilder sb,
			final int level) {
		sb.append("<formula type=\"epitrochoid\">")
			.append("<a>").append(a).append("</a>")
			.append("<b>").append(b).append("</b>")
			.append("<h>").append(h).append("</h>")
		.append("</formula>");
	} // toXML

	private final double a;
	private final double b;
	private final double h;
	private final double aPlusB;
	private final double aPlusBOverB;

} // FormulaEpitrochoid
