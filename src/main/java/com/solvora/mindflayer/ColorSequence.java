/*
 * Narrows Sequence to Color values by handing the four colours to the Sequence constructor, and
 * lets subclasses override value().
 */
package com.solvora.mindflayer;

import java.awt.Color;

abstract class ColorSequence extends Sequence<Color> {

	ColorSequence(final Color minimumColor_,
			final Color maximumColor_,
			final Color startColor_,
			final Color deltaColor_) {
		super(minimumColor_, maximumColor_, startColor_, deltaColor_);
	} // Sequence(Color x4)

	@Override
	Color value() {
		return super.value();
	} // value

}
