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
		z1 = a_ + b_;
		z2 = z1 / b_;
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
		double x = (z1 * Math.cos(theta)) - (h * Math.cos(z2 * theta));
		double y = (z1 * Math.sin(theta)) - (h * Math.sin(z2 * theta));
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
	private final double z1;
	private final double z2;

} // FormulaEpitrochoid
