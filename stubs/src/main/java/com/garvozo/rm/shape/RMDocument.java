// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.shape;

/**
 * A report's document: the shapes of its pages.
 */
public class RMDocument extends RMParentShape {
}
