// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common;

/**
 * The average of the last few values given to update.
 */
public class MovingAverage {
    private static final int WINDOW = 5;

    private final double[] values = new double[WINDOW];
    private int count;
    private int next;
    private double sum;

    public void update(double value) {
        if (count == WINDOW) {
            sum -= values[next];
        } else {
            count++;
        }
        values[next] = value;
        sum += value;
        next = (next + 1) % WINDOW;
    }

    public double getAverage() {
        return count == 0 ? 0 : sum / count;
    }
}
