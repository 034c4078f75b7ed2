package com.github.alveren.compose.pulltorefresh;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int arrow = 0x7f08015e;
        public static final int refreshing = 0x7f080b91;
        private drawable() {}
    }

    public static final class string {
        public static final int cptr_pull_to_refresh = 0x7f14034b;
        public static final int cptr_refreshing = 0x7f14034c;
        public static final int cptr_release_to_refresh = 0x7f14034d;
        private string() {}
    }
}
