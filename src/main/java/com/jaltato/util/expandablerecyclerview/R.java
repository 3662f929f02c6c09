package com.jaltato.util.expandablerecyclerview;

public final class R {

    public static final class attr {
        public static final int layoutManager = 2130772246;
        public static final int reverseLayout = 2130772248;
        public static final int spanCount = 2130772247;
        public static final int stackFromEnd = 2130772249;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230825;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131558406;
    }

    public static final class string {
        public static final int app_name = 2131165215;
    }

    public static final class styleable {
        public static final int[] RecyclerView = {
                16842948, 16842993,
                2130772246, 2130772247, 2130772248,
                2130772249, 2130772250, 2130772251,
                2130772252, 2130772253,
                2130772254 };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
