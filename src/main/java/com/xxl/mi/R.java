package com.xxl.mi;


public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int transparent_background=0x7f040000;
    }
    public static final class drawable {
        public static final int btn_close=0x7f020000;
        public static final int common_btn_close00=0x7f020001;
        public static final int common_btn_close01=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int notice_close_selector=0x7f020004;
        public static final int notice_title=0x7f020005;
        public static final int ui_ad=0x7f020006;
        public static final int webview_background=0x7f020007;
    }
    public static final class id {
        public static final int image_ad=0x7f070004;
        public static final int image_close=0x7f070003;
        public static final int notice_btn_close=0x7f070002;
        public static final int notice_webView=0x7f070001;
        public static final int notice_webview_parent=0x7f070000;
        public static final int password=0x7f070007;
        public static final int txt_password=0x7f070008;
        public static final int txt_username=0x7f070006;
        public static final int username=0x7f070005;
    }
    public static final class layout {
        public static final int activity_web_notice=0x7f030000;
        public static final int plugin_ads=0x7f030001;
        public static final int plugin_login=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f050014;
        public static final int noti_enery_contenttext=0x7f050017;
        public static final int noti_enery_ticker=0x7f050015;
        public static final int noti_enery_title=0x7f050016;
        public static final int plugin_accountSwitch=0x7f050011;
        public static final int plugin_achievement=0x7f050008;
        public static final int plugin_antiAddictionQuery=0x7f05000d;
        public static final int plugin_cancel=0x7f050004;
        public static final int plugin_center=0x7f050009;
        public static final int plugin_exit=0x7f05000e;
        public static final int plugin_hideTool=0x7f05000b;
        public static final int plugin_login=0x7f050003;
        public static final int plugin_login_account=0x7f050001;
        public static final int plugin_login_password=0x7f050002;
        public static final int plugin_login_title=0x7f050000;
        public static final int plugin_logout=0x7f050012;
        public static final int plugin_pause=0x7f05000f;
        public static final int plugin_pay=0x7f050006;
        public static final int plugin_pay_content=0x7f050005;
        public static final int plugin_rank=0x7f050007;
        public static final int plugin_realNameRegister=0x7f05000c;
        public static final int plugin_showTool=0x7f05000a;
        public static final int plugin_submitLoginGameRole=0x7f050013;
        public static final int plugin_sure=0x7f050010;
        public static final int xiaomi_bytes_unit=0x7f05001c;
        public static final int xiaomi_connect_download_manager_fail=0x7f05001f;
        public static final int xiaomi_external_storage_unavailable=0x7f05001b;
        public static final int xiaomi_kilobytes_unit=0x7f05001d;
        public static final int xiaomi_megabytes_unit=0x7f05001e;
        public static final int xiaomi_update_dialog_message=0x7f050019;
        public static final int xiaomi_update_dialog_message_diff=0x7f05001a;
        public static final int xiaomi_update_dialog_title=0x7f050018;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;

        public static final int Transparent=0x7f060001;
    }
}
