// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.archiver;

/**
 * The archiver handed to a shape's toXML and fromXML.
 */
public class RXArchiver {
}
