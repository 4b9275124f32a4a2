package com.solvora.mindflayer;

/**
 * Anything that can write its parameters as XML, so that a design can be reported or saved.
 */
interface Reportable {

	void toXML(StringBuilder sb, int level);

} // Reportable
