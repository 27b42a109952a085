package com.uk.tsl.rfid.asciiprotocol;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_launcher = 2131165337;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131689518;
    }

    public static final class style {
        private style() {
        }

        public static final int AppBaseTheme = 2131755020;
        public static final int AppTheme = 2131755021;
    }
}
