package com.solvora.mindflayer;

/**
 * A formula is a custom algorithm which defines the radius for a given angle.
 * It relies on the Reportable interface in case anyone wants to save the
 * framework parameters in XML format.
 * 
 */
interface Formula
extends Reportable {

	/**
	 * angle is in radians, and the returned radius may be negative, as with the rose.
	 */
	double getRadius(double angle);
	
} // Formula
