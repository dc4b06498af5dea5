// Stand-in for SwipeRevealLayout's ViewBinderHelper (not served here): remembers which row id each layout shows.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

public class ViewBinderHelper {

    private final Map<String, SwipeRevealLayout> layoutsById = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout layout, String id) {
        // A recycled layout now shows another row: forget its old id.
        layoutsById.values().remove(layout);
        layoutsById.put(id, layout);
    }

    public void closeLayout(String id) {
        // The stand-in's layouts never swipe open, so every layout is already closed.
    }
}
