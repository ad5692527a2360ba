package com.dalviren.hongjing.aligames;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int sdk_file_paths = 2131099648;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int bg_loading_view = 2130771968;
        public static final int ic_launcher = 2130771969;
        public static final int sdk_init_loading = 2130771970;
    }

    public static final class id {
        private id() {
        }

        public static final int iv_icon = 2130837504;
        public static final int ll_content = 2130837505;
        public static final int tv_text = 2130837506;
    }

    public static final class style {
        private style() {
        }

        public static final int UnityThemeSelector = 2131034112;
    }

    public static final class layout {
        private layout() {
        }

        public static final int loading_view = 2130903040;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2130968576;
    }
}
