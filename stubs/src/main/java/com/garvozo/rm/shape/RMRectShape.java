// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.shape;

/**
 * A rectangle over the shape's bounds.
 */
public class RMRectShape extends RMShape {
}
