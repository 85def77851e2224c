// Stand-in for the shape engine: a plain working replacement for the engine class of this name.
package com.garvozo.rm.base;

import com.garvozo.rm.shape.ReportOwner;

import java.util.List;

/**
 * Looks a key up against a report owner's data.
 */
public final class RMKeyChain {
    private RMKeyChain() {
    }

    /**
     * For a report owner, the first value found for the key from the top of its data stack down;
     * for anything else, the key's value in it as a row.
     */
    public static Object getValue(Object owner, String key) {
        if (!(owner instanceof ReportOwner)) {
            return RMKey.getValue(owner, key);
        }
        List<Object> stack = ((ReportOwner) owner).getDataStack();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Object value = RMKey.getValue(stack.get(i), key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
