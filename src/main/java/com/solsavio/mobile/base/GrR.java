/*
 * Holds the SDK's resource ids as mutable static ints resolved at runtime by reflection rather
 * than as compile-time constants. init walks every nested class and uses its simple name as the
 * resource type and each field's name as the resource name. It writes back the id that
 * Resources.getIdentifier finds under the context's package. Every field reads 0 until init has
 * run, and any name with no matching resource still reads 0 afterwards, so init must run before
 * any of these ids is used.
 */
package com.solsavio.mobile.base;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * Resource ids of the SDK, looked up by name at runtime: each nested class is named after a
 * resource type and each of its fields after a resource of that type. init fills them in.
 */
public class GrR {

    /**
     * Fills every field from the resources of the context's package.
     */
    public static void init(Context context) {
        // Both come from the context given, so the lookup covers only resources packaged under
        // that context's package name.
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // Nested classes come back in no guaranteed order; order does not matter, since each field
        // is written on its own.
        for (Class<?> type : GrR.class.getDeclaredClasses()) {
            // Every declared field of a nested class is treated as a resource name and written
            // with setInt, so each one must be a static, non-final int.
            for (Field field : type.getDeclaredFields()) {
                try {
                    // Example: field id.gr_title is looked up as name "gr_title" of type "id".
                    // getIdentifier returns 0 for a name it cannot find, so a misspelt field or a
                    // renamed resource leaves 0 rather than raising an error.
                    field.setInt(null, resources.getIdentifier(field.getName(), type.getSimpleName(), packageName));
                } catch (IllegalAccessException e) {
                    // The fields are public, so this branch is not reached for them; if it were,
                    // that field would keep its old value and the loop would go on.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The simple name "id" is passed as the resource type, so the class name must stay exactly as
     * written, lowercase included.
     */
    public static final class id {
        /**
         * Adding a field to any nested class is enough for init to resolve it. Field names are the
         * lookup keys and must stay spelled exactly like the resource names, including any unusual
         * spellings.
         */
        public static int gr_account_forgetpwd_log_dialog;
        public static int gr_account_is_select;
        public static int gr_account_layout;
        public static int gr_account_login_account;
        public static int gr_account_login_log;
        public static int gr_account_login_more;
        public static int gr_account_login_password;
        public static int gr_account_login_reg;
        public static int gr_account_register_account_dialog;
        public static int gr_account_register_log_dialog;
        public static int gr_account_register_password_dialog;
        public static int gr_agreement_register_cancel;
        public static int gr_agreement_register_confirm;
        public static int gr_agreement_register_layout;
        public static int gr_bindingphone_code_btn;
        public static int gr_bindingphone_code_edit;
        public static int gr_bindingphone_gift_icon;
        public static int gr_bindingphone_gift_tips;
        public static int gr_bindingphone_phone_Btn;
        public static int gr_bindingphone_phone_edit;
        public static int gr_btn_download;
        public static int gr_btn_getgift;
        public static int gr_btn_lookforgamecode;
        public static int gr_cbox_register_agreement;
        public static int gr_cbox_showpwd;
        public static int gr_changepwd_confirm_btn;
        public static int gr_changepwd_confirm_pwd;
        public static int gr_changepwd_new_pwd;
        public static int gr_changepwd_old_pwd;
        public static int gr_code_forgetpwd_dialog;
        public static int gr_current_account;
        public static int gr_dialog_title_bar_button;
        public static int gr_dialog_title_bar_button_left;
        public static int gr_dialog_title_bar_button_right;
        public static int gr_error_desc;
        public static int gr_exit_cencal;
        public static int gr_exit_sure;
        public static int gr_fcm_confirm_btn;
        public static int gr_fcm_limt_confirm_btn;
        public static int gr_fcm_limt_tips_content;
        public static int gr_float_menu_gift;
        public static int gr_float_menu_homepage;
        public static int gr_float_menu_kf;
        public static int gr_float_menu_msg;
        public static int gr_forget_password_layout;
        public static int gr_forgetpwd_account_dialog;
        public static int gr_forgetpwd_phone_dialog;
        public static int gr_game_error_layout;
        public static int gr_getcode_forgetpwd_dialog;
        public static int gr_getgiftcode_copy;
        public static int gr_gift_gameicon;
        public static int gr_gift_gameicon_detail;
        public static int gr_gift_part_logo;
        public static int gr_giftcode;
        public static int gr_giftname_detail;
        public static int gr_history_account;
        public static int gr_huawei_dialog_pay_money;
        public static int gr_huawei_dialog_title_bar_button_back;
        public static int gr_huawei_dialog_will_pay_money;
        public static int gr_huawei_pay_comfirm;
        public static int gr_huawei_pay_part_layout_alipay;
        public static int gr_huawei_pay_part_layout_wechat;
        public static int gr_huawei_select_alipay;
        public static int gr_huawei_select_wechat;
        public static int gr_idCard;
        public static int gr_img_gameicon;
        public static int gr_img_gamenotife;
        public static int gr_img_icon_giftdetail;
        public static int gr_kefu_online_layout_dialog;
        public static int gr_kefu_phone_layout_dialog;
        public static int gr_kefu_phone_tv_dialog;
        public static int gr_kefu_qqonline_layout_dialog;
        public static int gr_kefu_sdkversion;
        public static int gr_listview_fragment_gift;
        public static int gr_listview_fragment_msg;
        public static int gr_ll_getgiftdata;
        public static int gr_ll_login_progress;
        public static int gr_login_del_account;
        public static int gr_login_del_password;
        public static int gr_login_forget_password;
        public static int gr_login_progress;
        public static int gr_login_remote;
        public static int gr_logout_account;
        public static int gr_msg_gotomsg;
        public static int gr_msg_img;
        public static int gr_msg_part_logo;
        public static int gr_online_service_forgetpwd;
        public static int gr_oppo_dialog_pay_money;
        public static int gr_oppo_dialog_title_bar_button_back;
        public static int gr_oppo_pay_comfirm;
        public static int gr_oppo_pay_part_layout_alipay;
        public static int gr_oppo_pay_part_layout_weichat;
        public static int gr_oppo_select_alipay;
        public static int gr_oppo_select_weichat;
        public static int gr_pay_gamename_solsavio;
        public static int gr_pay_intercept_msg;
        public static int gr_pay_intercept_okButtom;
        public static int gr_pay_paymoney_solsavio;
        public static int gr_pay_rolename_solsavio;
        public static int gr_pay_sdkversion;
        public static int gr_pay_solsavio_kf_phone;
        public static int gr_pay_solsavio_layout_alipay;
        public static int gr_pay_solsavio_layout_alipay_discount;
        public static int gr_pay_solsavio_layout_wechat;
        public static int gr_pay_solsavio_layout_wechat_discount;
        public static int gr_personal_center_changebindphone_layout;
        public static int gr_personal_center_changebindphone_status;
        public static int gr_personal_center_changepwd_layout;
        public static int gr_personal_center_fcm_layout;
        public static int gr_personal_center_fcm_status;
        public static int gr_personcenter_fragment;
        public static int gr_progress_tip;
        public static int gr_rbtn_gift_allgift;
        public static int gr_rbtn_gift_alreadygift;
        public static int gr_realname_edit;
        public static int gr_realname_repeat;
        public static int gr_register_del_account_dialog;
        public static int gr_register_del_password_dialog;
        public static int gr_relat_getgift_getting;
        public static int gr_relat_giftcode;
        public static int gr_relat_gifttitle;
        public static int gr_setpwd_account_dialog;
        public static int gr_setpwd_del_account_dialog;
        public static int gr_setpwd_del_password_dialog;
        public static int gr_setpwd_log_dialog;
        public static int gr_setpwd_password_dialog;
        public static int gr_solsavio_dialog_title_bar_button_close;
        public static int gr_solsavio_dialog_title_bar_titletext;
        public static int gr_time;
        public static int gr_tip_dialogfragment_cancel_btn;
        public static int gr_tip_dialogfragment_confirm_btn;
        public static int gr_tip_dialogfragment_msg;
        public static int gr_title;
        public static int gr_title_bar_button_left;
        public static int gr_title_bar_title;
        public static int gr_tv_back_detail;
        public static int gr_tv_game_introduce;
        public static int gr_tv_gamename;
        public static int gr_tv_gift_content_detail;
        public static int gr_tv_gift_deadline;
        public static int gr_tv_gift_deadline_detail;
        public static int gr_tv_gift_getgift_detail;
        public static int gr_tv_gift_name;
        public static int gr_tv_gift_name_detail;
        public static int gr_tv_gift_surplus;
        public static int gr_tv_gift_surplus_detail;
        public static int gr_tv_login_agreement;
        public static int gr_tv_msg_back_detail;
        public static int gr_tv_msg_content;
        public static int gr_tv_msg_content_detail;
        public static int gr_tv_msg_date;
        public static int gr_tv_msg_title;
        public static int gr_tv_register_agreement;
        public static int gr_version_update;
        public static int gr_vivo_dialog_title_bar_button_close;
        public static int gr_vivo_dialog_title_bar_titletext;
        public static int gr_vivo_pay_comfirm;
        public static int gr_vivo_pay_game_coin;
        public static int gr_vivo_pay_part_layout_alipay;
        public static int gr_vivo_pay_part_layout_weichat;
        public static int gr_vivo_select_alipay;
        public static int gr_vivo_select_weichat;
        public static int gr_web_load_progress;
        public static int gr_web_recharge;
        public static int gr_web_recharge_close;
        public static int gr_web_recharge_layout;
        public static int gr_webview_register_agreement;
        public static int gr_xiaomi_pay_comfirm;
        public static int gr_xiaomi_pay_comfirm_text;
        public static int gr_xiaomi_pay_game_coin;
        public static int gr_xiaomi_pay_game_price;
        public static int gr_xiaomi_pay_part_layout_alipay;
        public static int gr_xiaomi_pay_part_layout_weichat;
        public static int gr_xiaomi_pay_select_iv_alipay;
        public static int gr_xiaomi_pay_select_iv_weichat;
        public static int gr_ysdk_dialog_title_bar_button_close;
        public static int gr_ysdk_dialog_title_bar_titletext;
        public static int gr_ysdk_pay_game_coin;
        public static int gr_ysdk_pay_part_layout_alipay;
        public static int gr_ysdk_pay_part_layout_phonecard;
        public static int gr_ysdk_pay_part_layout_qqcard;
        public static int gr_ysdk_pay_part_layout_qqcoin;
        public static int gr_ysdk_pay_part_layout_qqwallet;
        public static int gr_ysdk_pay_part_layout_weichat;
        public static int gr_ysdk_pay_rmb_coin;
        /**
         * The one field here without the gr_ prefix; it is resolved the same way, so its resource
         * must carry exactly this name.
         */
        public static int img_floatwindows;
    }

    /**
     * Resolved as type "layout"; a 0 here after init means no layout of that name exists under the
     * package.
     */
    public static final class layout {
        public static int gr_bindingphone;
        public static int gr_changepwd;
        public static int gr_exit_fragment;
        public static int gr_fcm;
        public static int gr_fcm_limt_tips;
        public static int gr_float_menu;
        public static int gr_forgetpwd;
        public static int gr_gamenotice;
        public static int gr_getgiftcode_pop;
        public static int gr_gift;
        public static int gr_gift_fragment_detail;
        public static int gr_homepage;
        public static int gr_kefu;
        public static int gr_listview_fragment_personcenter_download;
        public static int gr_listview_fragment_personcenter_gift;
        public static int gr_listview_fragment_personcenter_msg;
        public static int gr_login;
        public static int gr_login_history_popup;
        public static int gr_msg;
        public static int gr_msg_fragment_detail;
        public static int gr_pay_frame_huawei;
        public static int gr_pay_frame_oppo;
        public static int gr_pay_frame_solsavio;
        public static int gr_pay_frame_vivo;
        public static int gr_pay_frame_xiaomi;
        public static int gr_pay_frame_ysdk;
        public static int gr_pay_intercept;
        public static int gr_pay_intercept_ysdk;
        public static int gr_personcenter_gift_fragment;
        public static int gr_personcenter_msg_fragment;
        public static int gr_register;
        public static int gr_register_agreement;
        public static int gr_service_floatwindow;
        public static int gr_setpwd;
        public static int gr_tip_dialogfragment;
        public static int gr_version_update;
        public static int gr_web_recharge;
    }

    /**
     * Resolved as type "string"; the values are resource ids, not text, and the text is read
     * through the Context.
     */
    public static final class string {
        public static int gr_cancel;
        public static int gr_error_input;
        public static int gr_error_parameters;
        public static int gr_grAcount_check;
        public static int gr_important_update;
        public static int gr_input_form_error;
        public static int gr_is_logining;
        public static int gr_is_registering;
        public static int gr_network_error;
        public static int gr_password_null;
        public static int gr_progress_wait;
        public static int gr_register_success;
        public static int gr_update_now;
        public static int gr_update_tip;
        public static int gr_version_download_progress;
        public static int gr_version_download_progress_2;
        public static int gr_version_update_loaded;
        public static int gr_version_update_loading;
    }

    /**
     * Resolved as type "drawable"; each value is the drawable's resource id.
     */
    public static final class drawable {
        public static int gr_already_gotomsg;
        public static int gr_bbs_logo;
        public static int gr_demo_u16_original;
        public static int gr_gotomsg;
        public static int gr_login_logo_tab;
        public static int gr_msg_notice;
        public static int gr_msg_notice_already;
        public static int gr_pay_select_false_huawei;
        public static int gr_pay_select_false_oppo;
        public static int gr_pay_select_false_vivo;
        public static int gr_pay_select_true_huawei;
        public static int gr_pay_select_true_oppo;
        public static int gr_pay_select_true_vivo;
        public static int gr_pop_back;
        public static int gr_register_auto_selector;
        public static int gr_toolbar_normalbtn;
        public static int gr_toolbar_normalbtn_left;
        public static int gr_xiaomi_pay_select_background;
        public static int gr_xiaomi_pay_unselected_background;
    }

    /**
     * Resolved as type "style", so each value is a style resource id of the kind a Dialog theme
     * argument takes.
     */
    public static final class style {
        public static int gr_LoginDialog;
        public static int gr_LoginDialog_red;
        public static int gr_PayDialog_vivo;
        public static int gr_PayDialog_ysdk;
        public static int gr_dialogWindowAnim;
    }

    /**
     * Resolved as type "color"; the value is the color's resource id, not an ARGB color value.
     */
    public static final class color {
        public static int gr_black;
    }

    /**
     * Resolved as type "anim"; each value is an animation resource id.
     */
    public static final class anim {
        public static int gr_login_anim;
    }

    /**
     * Resolved as type "raw"; the id names a file packaged under res/raw, which
     * Resources.openRawResource can open.
     */
    public static final class raw {
        public static int main_theme;
    }
}
