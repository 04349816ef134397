package com.garsadex.sdk;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int bg_font_normal = 2131099736;
        public static final int blue = 2131099745;
        public static final int randcode_fail_confirm = 2131101675;
        public static final int randcode_fail_message = 2131101676;
        public static final int randcode_fail_title = 2131101677;
        public static final int randcode_progress = 2131101678;
        public static final int red = 2131101682;
        public static final int toast_bg = 2131101893;
        public static final int white = 2131101974;
    }

    public static final class drawable {
        private drawable() {}

        public static final int check_sdk_fail = 2131231232;
        public static final int fresh_sdk_button = 2131232220;
        public static final int randcode_sdk_back = 2131234759;
        public static final int shape_sdk_check_fail = 2131235221;
        public static final int shape_sdk_check_fl = 2131235222;
        public static final int shape_sdk_check_runtime = 2131235223;
        public static final int shape_sdk_circle_select = 2131235224;
        public static final int toast_bg = 2131235491;
        public static final int toast_cancel3x = 2131235492;
    }

    public static final class id {
        private id() {}

        public static final int back = 2131362052;
        public static final int check_code_fail = 2131362331;
        public static final int check_code_fl = 2131362332;
        public static final int check_code_progress = 2131362333;
        public static final int content_layout = 2131362433;
        public static final int fresh_randcode = 2131363375;
        public static final int iv_graphCode = 2131363822;
        public static final int rand_flayout = 2131364871;
        public static final int randcode_imgError = 2131364872;
        public static final int toast_cancel_layout = 2131365805;
        public static final int toast_message = 2131365807;
        public static final int tvNum = 2131365880;
    }

    public static final class layout {
        private layout() {}

        public static final int dialog_sdk_graph_check_sdp = 2131558609;
        public static final int randcode_sdk_cricle_view = 2131559240;
        public static final int toast_layout = 2131559341;
    }

    public static final class string {
        private string() {}

        public static final int info = 2131954542;
        public static final int ok = 2131955766;
        public static final int rand_code_cancel_message = 2131956428;
        public static final int rand_code_check_fail = 2131956429;
        public static final int rand_code_null_message = 2131956430;
        public static final int rand_code_refresh_fali_message = 2131956431;
        public static final int rand_code_sub_title = 2131956432;
        public static final int rand_code_title = 2131956433;
        public static final int terminal_cancle_unbind_message = 2131957865;
        public static final int terminal_unbind_unspport = 2131957866;
    }

    public static final class style {
        private style() {}

        public static final int CornerDialog = 2132017571;
    }

    public static final class xml {
        private xml() {}

        public static final int garsadex_file_provider_paths = 2132148235;
    }
}
