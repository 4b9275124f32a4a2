package com.solvora.mindflayer;

/**
 * Narrows Sequence to numbers, so that a raw NumberSequence still hands out a Number.
 */
abstract class NumberSequence<T extends Number>
extends Sequence<T> {

	NumberSequence(
			final T min_,
			final T max_,
			final T start_,
			final T delta_) {
		super(min_, max_, start_, delta_);
	} // constructor

	@Override
	T value() {
		return super.value();
	} // value

} // NumberSequence
