package com.mivetec.qyslivenessbridge;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int qys_liveness_cancle = 2131956396;
        public static final int qys_liveness_install_alipay = 2131956397;
        public static final int qys_liveness_install_weichat = 2131956398;
        public static final int qys_liveness_notice = 2131956399;
        public static final int qys_liveness_ok = 2131956400;
        public static final int qys_liveness_open_camera_permission = 2131956401;
        public static final int qys_liveness_open_sdcard_and_camera_permission = 2131956402;
        public static final int qys_liveness_open_sdcard_permission = 2131956403;
       
    }
}
