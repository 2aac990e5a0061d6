/*
 * Holds resource names as string constants, grouped in nested classes named after Android resource
 * kinds: string, drawable, color, layout, id and style. Each field's value is the same text as its
 * field name, so a name can be passed to a lookup by name at run time instead of a compiled
 * resource id. The dialog classes in this document pass the same names as string literals, for
 * example "gr_progressdialog_bg" and "gr_progress_wait", so renaming a constant here does not
 * change them, and renaming a resource means editing both places.
 */
package com.solsavio.mobile.base;

/**
 * Has no instance state; every member is a static final String inside a static nested class, so
 * callers write RConstants.string.gr_progress_wait and so on.
 */
public class RConstants {
    public static final class string {
        /**
         * Network state labels from none to mobile, plus an error label; each value is a resource
         * key, not the text shown.
         */
        public static final String gr_network_none = "gr_network_none";
        public static final String gr_network_wifi = "gr_network_wifi";
        public static final String gr_network_2g = "gr_network_2g";
        public static final String gr_network_3g = "gr_network_3g";
        public static final String gr_network_4g = "gr_network_4g";
        public static final String gr_network_mobile = "gr_network_mobile";
        public static final String gr_network_error = "gr_network_error";


        public static final String gr_loginfail = "gr_loginfail";


        /**
         * Account and password-setting keys; the new and confirm fields each have a not_null and a
         * lower_six key.
         */
        public static final String gr_no_account_obtained = "gr_no_account_obtained";
        public static final String gr_save_account_to_phone = "gr_save_account_to_phone";
        public static final String gr_setpwd_new_pwd_not_null = "gr_setpwd_new_pwd_not_null";
        public static final String gr_setpwd_new_pwd_lower_six = "gr_setpwd_new_pwd_lower_six";
        public static final String gr_setpwd_comfirm_pwd_not_null = "gr_setpwd_comfirm_pwd_not_null";
        public static final String gr_setpwd_comfirm_pwd_lower_six = "gr_setpwd_comfirm_pwd_lower_six";
        public static final String gr_setpwd_pwd_not_same = "gr_setpwd_pwd_not_same";


        /**
         * gr_progress_wait is the name GrProgressDialog looks up for its default message when no
         * message is given.
         */
        public static final String gr_progress_wait = "gr_progress_wait";
        public static final String gr_fcm_tips = "gr_fcm_tips";/**fcm相关内容*/
        public static final String gr_please_certification_now = "gr_please_certification_now";
        public static final String gr_real_name_not_null = "gr_real_name_not_null";
        public static final String gr_real_name_limt = "gr_real_name_limt";
        public static final String gr_idcard_not_null = "gr_idcard_not_null";
        public static final String gr_please_input_eighteen_idcard = "gr_please_input_eighteen_idcard";
        public static final String gr_fcm_tips_limt_title = "gr_fcm_tips_limt_title";
        public static final String gr_fcm_tips_0_17_years_limt = "gr_fcm_tips_0_17_years_limt";
        public static final String gr_fcm_tips_hours_limt = "gr_fcm_tips_hours_limt";
        public static final String gr_no_login = "gr_no_login";
        public static final String gr_user_agreement_right = "gr_user_agreement_right";
        public static final String gr_ordering_please_do_not_repeat = "gr_ordering_please_do_not_repeat";
        public static final String gr_certification_now = "gr_certification_now";
        public static final String gr_certification_cancel = "gr_certification_cancel";
        public static final String gr_msg_back = "gr_msg_back";
        public static final String gr_coming_soon = "gr_coming_soon";
        public static final String gr_install_qq = "gr_install_qq";

        public static final String gr_gift_back = "gr_gift_back";
        public static final String gr_network_error_get_fail = "gr_network_error_get_fail";
        public static final String gr_error_get_gift_fail = "gr_error_get_gift_fail";
        public static final String gr_copy_code_success = "gr_copy_code_success";
        public static final String gr_gift_code = "gr_gift_code";

        public static final String gr_bindphone_attention = "gr_bindphone_attention";
        public static final String gr_bindphone_now = "gr_bindphone_now";
        public static final String gr_bindphone_cancel = "gr_bindphone_cancel";
        public static final String gr_bindphone_tips = "gr_bindphone_tips";
        public static final String gr_bind_phone_gift_tips_text = "gr_bind_phone_gift_tips_text";

        public static final String gr_register_agreement_title = "gr_register_agreement_title";

        public static final String gr_register_no = "gr_register_no";
        public static final String gr_register_agree = "gr_register_agree";
        public static final String gr_register_agree_count = "gr_register_agree_count";

    }
    /**
     * gr_progressdialog_bg and gr_progressdialog_icon are the names CustProgressDialog uses;
     * gr_progress_black and gr_progress_black_ring are GrProgressDialog's defaults, and the ring
     * is also GrCircleProgressDialog's default.
     */
    public static final class drawable {

        public static final String gr_progress_black_ring = "gr_progress_black_ring";
        public static final String gr_progress_black = "gr_progress_black";
        public static final String gr_progress_white_background = "gr_progress_white_background";
        public static final String gr_progress_game_pad_ring = "gr_progress_game_pad_ring";

        public static final String gr_progressdialog_bg = "gr_progressdialog_bg";
        public static final String gr_progressdialog_icon = "gr_progressdialog_icon";
        public static final String gr_grey_selector = "gr_grey_selector";

        public static final String gr_red_selector = "gr_red_selector";
        public static final String gr_bind_phone_gift_tips = "gr_bind_phone_gift_tips";

        public static final String gr_bind_phone_gift_icon = "gr_bind_phone_gift_icon";

    }
    /**
     * gr_progress_text is GrProgressDialog's default text color and ends up in
     * ContextCompat.getColor in ProgressDialogView, so it must name a color resource.
     */
    public static final class color {
        public static final String gr_progress_text = "gr_progress_text";
        public static final String gr_black = "gr_black";
        public static final String gr_transport = "gr_transport";

    }
    /**
     * The gr_bind_phone_gift_tips name appears under drawable and under layout; this is allowed
     * because each resource kind has its own namespace.
     */
    public static final class layout {
        public static final String gr_bind_phone_gift_tips = "gr_bind_phone_gift_tips";
    }

    public static final class id {
        public static final String gr_iv_bind_phone_gift_tips = "gr_iv_bind_phone_gift_tips";
        public static final String gr_tv_bind_phone_gift_tips = "gr_tv_bind_phone_gift_tips";
    }

    /**
     * Style names become themes only once resolved to an int id, since the dialog constructors in
     * this document take the theme as an int.
     */
    public static final class style {
        public static final String gr_custom_progress_dialog = "gr_custom_progress_dialog";
        public static final String gr_circle_progress_dialog = "gr_circle_progress_dialog";
    }
}
