package com.solvora.mindflayer;

/**
 * A value that moves by delta at each update, within min and max. The subclasses decide what
 * happens at the ends.
 */
abstract class Sequence<T>
implements Reportable {

	Sequence(
			final T min_,
			final T max_,
			final T start_,
			final T delta_) {
		min = min_;
		max = max_;
		value = start_;
		delta = delta_;
	} // constructor

	T value() {
		return value;
	} // value

	protected abstract void update();

	/**
	 * Advances the sequence a random number of steps, up to 999, so that it goes on from
	 * somewhere else.
	 */
	void shuffle() {
		for (int i = (int) (Math.random() * 1000); i > 0; --i) {
			update();
		} // for
	} // shuffle

	public void toXML(
			final StringBuilder sb,
			final int level) {
		sb.append("<sequence>")
			.append("<min>").append(min).append("</min>")
			.append("<max>").append(max).append("</max>")
			.append("<value>").append(value).append("</value>")
			.append("<delta>").append(delta).append("</delta>")
		.append("</sequence>");
	} // toXML

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		toXML(sb, 0);
		return sb.toString();
	} // toString

	protected T min;
	protected T max;
	protected T value;
	protected T delta;

} // Sequence
