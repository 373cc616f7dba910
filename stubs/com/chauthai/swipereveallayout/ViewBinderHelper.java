// Replacement for the SwipeRevealLayout library (not served): keeps the bound rows, and with
// setOpenOnlyOne(true) closes the others when one opens.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

public class ViewBinderHelper {
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout layout, String id) {
        layouts.put(id, layout);
        layout.openListener = opened -> {
            if (!openOnlyOne) return;
            for (SwipeRevealLayout other : layouts.values()) {
                if (other != opened && other.isOpened()) other.close(true);
            }
        };
    }
}
