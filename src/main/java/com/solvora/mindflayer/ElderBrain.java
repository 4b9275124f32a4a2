package com.solvora.mindflayer;

/**
 * The actions that can be requested of the running MindFlayer.
 */
interface
ElderBrain {

	void togglePause();
	void requestNewGeometry();
	void shutdown();

} // ElderBrain
