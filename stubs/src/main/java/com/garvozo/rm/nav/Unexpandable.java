// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.nav;

/**
 * A marker the engine reads on shapes; it has no members.
 */
public interface Unexpandable {
}
