// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.shape;

import java.util.ArrayList;
import java.util.List;

/**
 * A shape with child shapes, painted over it in their order.
 */
public class RMParentShape extends RMShape {
    private List<RMShape> children = new ArrayList<>();

    public void addChild(RMShape child) {
        children.add(child);
    }

    public void removeChildren() {
        children.clear();
    }

    public int getChildCount() {
        return children.size();
    }

    public RMShape getChild(int index) {
        return children.get(index);
    }

    /**
     * A copy with its own list of the same children.
     */
    @Override
    public RMParentShape clone() {
        RMParentShape clone = (RMParentShape) super.clone();
        clone.children = new ArrayList<>(children);
        return clone;
    }
}
