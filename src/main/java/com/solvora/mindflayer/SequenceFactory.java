/*
 * Builds Angle, PulsingColor, PulseDouble and PulseInteger sequences through overloaded getters
 * that pass their arguments to the matching constructor, record the result in one shared list and
 * return it. update and shuffle walk that list in registration order and call the same method on
 * every recorded sequence. One call therefore advances or reshuffles all of them together.
 * Sequences built elsewhere can join the list through register.
 */
package com.solvora.mindflayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Maintain a list of the unique Sequences created for a design, so that they
 * can be updated and shuffled together.
 */
class SequenceFactory {

    void update() {
        for (Sequence s: sequences)
            s.update();
    }

    void shuffle() {
        for (Sequence s: sequences)
            s.shuffle();
    }

    /**
     * contains compares with equals, so whether a freshly built sequence counts as a duplicate
     * depends on that type's equals. A skipped sequence is still returned by the getters that call
     * this, but it is not in the list.
     */
    void register(Sequence sequence) {
        if (!sequences.contains(sequence))
            sequences.add(sequence);
    }

    Angle getAngle() {
        Angle angle = new Angle();
        sequences.add(angle);
        return angle;
    }

    Angle getAngle(double delta) {
        Angle angle = new Angle(delta);
        register(angle);
        return angle;
    }

    Angle getAngle(double start, double delta) {
        Angle angle = new Angle(start, delta);
        register(angle);
        return angle;
    }
    
    Angle getAngle(double minimum, double maximum, double start, double delta) {
        Angle angle = new Angle(minimum, maximum, start, delta);
        register(angle);
        return angle;
    }
    
    ColorSequence getPulsingColor() {
        ColorSequence pulsingColor = new PulsingColor();
        register(pulsingColor);
        return pulsingColor;
    }
    
    ColorSequence getPulsingColor(int rDelta, int gDelta, int bDelta) {
        ColorSequence pulsingColor = new PulsingColor(rDelta, gDelta, bDelta);
        register(pulsingColor);
        return pulsingColor;
    }

    ColorSequence getPulsingColor(PulseInteger rPulse, PulseInteger gPulse, PulseInteger bPulse) {
        ColorSequence pulsingColor = new PulsingColor(rPulse, gPulse, bPulse);
        register(pulsingColor);
        return pulsingColor;
    }
    
    PulseDouble getPulseDouble() {
        PulseDouble pulseDouble = new PulseDouble();
        register(pulseDouble);
        return pulseDouble;
    }

    PulseDouble getPulseDouble(double minimum, double maximum, double start, double delta) {
        PulseDouble pulseDouble = new PulseDouble(minimum, maximum, start, delta);
        register(pulseDouble);
        return pulseDouble;
    }

    PulseInteger getPulseInteger() {
        PulseInteger pulseInteger = new PulseInteger();
        register(pulseInteger);
        return pulseInteger;
    }

    PulseInteger getPulseInteger(int minimum, int maximum, int start, int delta) {
        PulseInteger pulseInteger = new PulseInteger(minimum, maximum, start, delta);
        register(pulseInteger);
        return pulseInteger;
    }

    /**
     * Keeps insertion order, which is the order update and shuffle visit the sequences.
     */
    private final List<Sequence> sequences = new ArrayList<>();
}
