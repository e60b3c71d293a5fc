package com.esri.bao.baomobile;

public final class R {
    private R() {}
    public static final class drawable {
        private drawable() {}

        public static int android_robot = 0x7f070055;
        public static int esri_busy = 0x7f07006e;
        public static int esri_busy_frame_00 = 0x7f07006f;
        public static int esri_busy_frame_01 = 0x7f070070;
        public static int esri_busy_frame_02 = 0x7f070071;
        public static int esri_busy_frame_03 = 0x7f070072;
        public static int esri_busy_frame_04 = 0x7f070073;
        public static int esri_busy_frame_05 = 0x7f070074;
        public static int esri_busy_frame_06 = 0x7f070075;
        public static int esri_busy_frame_07 = 0x7f070076;
        public static int esri_busy_frame_08 = 0x7f070077;
        public static int esri_busy_frame_09 = 0x7f070078;
        public static int esri_busy_frame_10 = 0x7f070079;
        public static int esri_busy_frame_11 = 0x7f07007a;
        public static int esri_busy_frame_12 = 0x7f07007b;
        public static int esri_busy_frame_13 = 0x7f07007c;
        public static int esri_busy_frame_14 = 0x7f07007d;
        public static int esri_busy_frame_15 = 0x7f07007e;
        public static int esri_busy_frame_16 = 0x7f07007f;
        public static int esri_busy_frame_17 = 0x7f070080;
        public static int esri_busy_frame_18 = 0x7f070081;
        public static int esri_busy_frame_19 = 0x7f070082;
        public static int esri_busy_frame_20 = 0x7f070083;
        public static int esri_busy_frame_21 = 0x7f070084;
        public static int esri_busy_frame_22 = 0x7f070085;
        public static int esri_busy_frame_23 = 0x7f070086;
        public static int esri_busy_frame_24 = 0x7f070087;
        public static int esri_busy_frame_25 = 0x7f070088;
        public static int esri_busy_frame_26 = 0x7f070089;
        public static int esri_busy_frame_27 = 0x7f07008a;
        public static int esri_busy_frame_28 = 0x7f07008b;
        public static int esri_busy_frame_29 = 0x7f07008c;
        public static int ic_action_next_item = 0x7f07008d;
        public static int ic_action_previous_item = 0x7f07008e;
        public static int ic_action_remove = 0x7f07008f;
        public static int ic_cdv_splashscreen = 0x7f070094;
        public static int ic_fingerprint_error = 0x7f070097;
        public static int ic_fingerprint_success = 0x7f070098;
        public static int ic_fp_40px = 0x7f070099;
    }
    public static final class id {
        private id() {}

        public static int buttonPanel = 0x7f080045;
        public static int cancel_button = 0x7f080048;
        public static int fingerprint_auth_dialog_title = 0x7f08007c;
        public static int fingerprint_container = 0x7f08007d;
        public static int fingerprint_description = 0x7f08007e;
        public static int fingerprint_icon = 0x7f08007f;
        public static int fingerprint_status = 0x7f080080;
        public static int loadProgressBar = 0x7f0800a5;
        public static int second_dialog_button = 0x7f0800f0;
        public static int spacer = 0x7f0800fe;
        public static int statusPanel = 0x7f080109;
        public static int toolbar = 0x7f08012c;
        public static int webView = 0x7f08014f;
    }
    public static final class bool {
        private bool() {}

        public static int portrait_only = 0x7f040003;
    }
    public static final class layout {
        private layout() {}

        public static int bam_oauth_activity = 0x7f0b001e;
        public static int bam_webview_activity = 0x7f0b001f;
        public static int fingerprint_dialog_container = 0x7f0b0030;
        public static int fingerprint_dialog_content = 0x7f0b0031;
    }
    public static final class string {
        private string() {}

        public static int accept = 0x7f0e001b;
        public static int access_denied = 0x7f0e001c;
        public static int activity_name = 0x7f0e001d;
        public static int app_name = 0x7f0e001f;
        public static int app_not_found = 0x7f0e0020;
        public static int auth_cancelled = 0x7f0e0022;
        public static int bao_ok = 0x7f0e0023;
        public static int cancel = 0x7f0e0025;
        public static int deny = 0x7f0e002b;
        public static int facts_for = 0x7f0e002f;
        public static int file_not_found = 0x7f0e0030;
        public static int fingerprint_auth_dialog_title = 0x7f0e0031;
        public static int fingerprint_description = 0x7f0e0032;
        public static int fingerprint_hint = 0x7f0e0033;
        public static int fingerprint_not_recognized = 0x7f0e0034;
        public static int fingerprint_success = 0x7f0e0035;
        public static int fingerprint_too_many_attempts = 0x7f0e0036;
        public static int launcher_name = 0x7f0e0039;
        public static int new_fingerprint_enrolled_description = 0x7f0e0046;
        public static int no_permission_contact_agol = 0x7f0e0047;
        public static int ok = 0x7f0e0048;
        public static int portal_url_restriction_description = 0x7f0e004e;
        public static int portal_url_restriction_title = 0x7f0e004f;
        public static int reader_not_found = 0x7f0e0050;
        public static int report_file_not_found = 0x7f0e0051;
        public static int secure_lock_screen_required = 0x7f0e0053;
        public static int sign_in_title = 0x7f0e0054;
        public static int ted_image_picker_album_all = 0x7f0e0056;
        public static int ted_image_picker_done = 0x7f0e0057;
        public static int ted_image_picker_empty = 0x7f0e0058;
        public static int ted_image_picker_max_count = 0x7f0e0059;
        public static int ted_image_picker_min_count = 0x7f0e005a;
        public static int ted_image_picker_title = 0x7f0e005b;
        public static int untrusted_server = 0x7f0e005f;
        public static int untrusted_server_msg = 0x7f0e0060;
        public static int use_backup = 0x7f0e0061;
    }
    public static final class color {
        private color() {}

        public static int cdv_splashscreen_background = 0x7f050034;
        public static int hint_color = 0x7f050065;
        public static int primary = 0x7f0500ad;
        public static int primary_dark = 0x7f0500ae;
        public static int success_color = 0x7f0500bd;
        public static int warning_color = 0x7f0500d6;
    }
    public static final class xml {
        private xml() {}

        public static int app_restrictions = 0x7f110000;
        public static int bam_provider_paths = 0x7f110001;
        public static int camera_provider_paths = 0x7f110002;
        public static int cdv_core_file_provider_paths = 0x7f110003;
        public static int config = 0x7f110004;
        public static int network_security_config = 0x7f110005;
    }
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_background = 0x7f0c0001;
        public static int ic_launcher_foreground = 0x7f0c0002;
    }
    public static final class style {
        private style() {}

        public static int AppTheme = 0x7f0f0007;
        public static int AppTheme_Base = 0x7f0f0008;
        public static int SimpleTheme = 0x7f0f011e;
        public static int Theme_App_SplashScreen = 0x7f0f0175;
    }
}
