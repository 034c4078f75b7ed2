package com.syberex.pdfviewer;

public final class R {
    private R() { }

    public static final class color {
        public static final int colorHighlight;

        static {
            colorHighlight = 2131100167;
        }

        private color() { }
    }

    public static final class drawable {
        public static final int default_scroll_handle_bottom;
        public static final int default_scroll_handle_left;
        public static final int default_scroll_handle_right;
        public static final int default_scroll_handle_top;

        static {
            default_scroll_handle_bottom = 2131231895;
            default_scroll_handle_left = 2131231896;
            default_scroll_handle_right = 2131231897;
            default_scroll_handle_top = 2131231898;
        }

        private drawable() { }
    }
}
