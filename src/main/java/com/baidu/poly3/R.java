package com.baidu.poly3;

public final class R {
    private R() {}

    public static final class anim {
        public static final int loading_rotate = 0x7f01000e;
        private anim() {}

        public static final int poly_sdk_common_dialog_fragment_in = 0x7f01000f;
        public static final int poly_sdk_common_dialog_fragment_out = 0x7f010010;
        public static final int popupwindow_grow_fade_in = 0x7f010011;
        public static final int popupwindow_grow_fade_in_from_bottom = 0x7f010012;
        public static final int popupwindow_shrink_fade_out = 0x7f010013;
        public static final int popupwindow_shrink_fade_out_from_bottom = 0x7f010014;
        public static final int slide_in_bottom = 0x7f01001f;
        public static final int slide_left_2_right = 0x7f010020;
        public static final int slide_out_bottom = 0x7f010021;
        public static final int slide_right_2_left = 0x7f010022;
    }

    public static final class attr {
        private attr() {}

        public static final int kswAnimationDuration = 0x7f03001a;
        public static final int kswBackColor = 0x7f03001b;
        public static final int kswBackDrawable = 0x7f03001c;
        public static final int kswBackRadius = 0x7f03001d;
        public static final int kswFadeBack = 0x7f03001e;
        public static final int kswTextAdjust = 0x7f03001f;
        public static final int kswTextExtra = 0x7f030020;
        public static final int kswTextOff = 0x7f030021;
        public static final int kswTextOn = 0x7f030022;
        public static final int kswTextThumbInset = 0x7f030023;
        public static final int kswThumbColor = 0x7f030024;
        public static final int kswThumbDrawable = 0x7f030025;
        public static final int kswThumbHeight = 0x7f030026;
        public static final int kswThumbMargin = 0x7f030027;
        public static final int kswThumbMarginBottom = 0x7f030028;
        public static final int kswThumbMarginLeft = 0x7f030029;
        public static final int kswThumbMarginRight = 0x7f03002a;
        public static final int kswThumbMarginTop = 0x7f03002b;
        public static final int kswThumbRadius = 0x7f03002c;
        public static final int kswThumbRangeRatio = 0x7f03002d;
        public static final int kswThumbWidth = 0x7f03002e;
        public static final int kswTintColor = 0x7f03002f;
        public static final int popupAnimationStyle = 0x7f030037;
        public static final int popupBackground = 0x7f030038;
        public static final int textColor = 0x7f03004a;
        public static final int vcv_et_bg = 0x7f03004d;
        public static final int vcv_et_cursor = 0x7f03004e;
        public static final int vcv_et_cursor_visible = 0x7f03004f;
        public static final int vcv_et_number = 0x7f030050;
        public static final int vcv_et_spacing = 0x7f030051;
        public static final int vcv_et_text_color = 0x7f030052;
        public static final int vcv_et_text_size = 0x7f030053;
        public static final int vcv_et_width = 0x7f030054;
    }

    public static final class color {
        public static final int black = 0x7f050044;
        public static final int cashersdk_divide_line = 0x7f050045;
        public static final int cashier_sdk_coupon_price_background = 0x7f050046;
        public static final int cashier_sdk_dialog_background_color = 0x7f050047;
        public static final int cashiersdk_common_dialog_title_content_color = 0x7f05004b;
        public static final int cashiersdk_common_dialog_title_text_color = 0x7f05004c;
        public static final int channel_bg = 0x7f05004d;
        public static final int coupon_description = 0x7f05004e;
        public static final int coupon_item_subtitle_color = 0x7f05004f;
        public static final int coupon_item_title_color = 0x7f050050;
        public static final int coupon_subtitle_icon_color = 0x7f050053;
        public static final int divider_color = 0x7f050057;
        public static final int duxiaomancolor = 0x7f050058;
        public static final int ksw_md_back_color = 0x7f050059;
        public static final int ksw_md_ripple_checked = 0x7f05005a;
        public static final int ksw_md_ripple_normal = 0x7f05005b;
        public static final int ksw_md_solid_checked = 0x7f05005c;
        public static final int ksw_md_solid_checked_disable = 0x7f05005d;
        public static final int ksw_md_solid_disable = 0x7f05005e;
        public static final int ksw_md_solid_normal = 0x7f05005f;
        public static final int ksw_md_solid_shadow = 0x7f050060;
        public static final int money_color = 0x7f050061;
        public static final int poly_color_1F1F1F = 0x7f050073;
        public static final int poly_color_858585 = 0x7f050074;
        public static final int pop_tips_content_color = 0x7f050076;
        public static final int right_action_btn_text_color = 0x7f05007b;
        public static final int subtitle_color = 0x7f0500d2;
        public static final int text_color_open_channel_list_fold = 0x7f0500d3;
        private color() {}

        public static final int cashiersdk_common_dialog_leftbtn_text_color = 0x7f050048;
        public static final int cashiersdk_common_dialog_line_color = 0x7f050049;
        public static final int cashiersdk_common_dialog_rightbtn_text_color = 0x7f05004a;
        public static final int coupon_subtitle_color = 0x7f050051;
        public static final int coupon_subtitle_color_unselected = 0x7f050052;
        public static final int period_item_checked_color = 0x7f050071;
        public static final int period_item_sub_title_color = 0x7f050072;
        public static final int poly_title_count_down_color = 0x7f050075;
        public static final int title_color = 0x7f0500d4;
    }

    public static final class dimen {
        public static final int cashiersdk_common_dialog_button_height = 0x7f060025;
        public static final int cashiersdk_common_dialog_content_margin = 0x7f060026;
        public static final int cashiersdk_common_dialog_line = 0x7f060027;
        public static final int channel_list_icon_size = 0x7f060028;
        public static final int channel_list_icon_title_margin = 0x7f060029;
        public static final int channel_list_item_height = 0x7f06002a;
        public static final int channel_list_item_left_margin = 0x7f06002b;
        public static final int channel_list_item_right_margin = 0x7f06002c;
        public static final int channel_list_landscape_margin = 0x7f06002d;
        public static final int channel_list_open_fold = 0x7f06002e;
        public static final int channel_list_portrait_default_height = 0x7f06002f;
        public static final int channel_list_subtitle_text_size = 0x7f060030;
        public static final int channel_list_title_subtitle_margin = 0x7f060031;
        public static final int channel_list_title_text_size = 0x7f060032;
        public static final int confirm_pay_button_height = 0x7f06003b;
        public static final int confirm_pay_button_hor_margin = 0x7f06003c;
        public static final int confirm_pay_button_top_shadow_height = 0x7f06003d;
        public static final int confirm_pay_button_ver_margin = 0x7f06003e;
        public static final int ksw_md_thumb_ripple_size = 0x7f060042;
        public static final int ksw_md_thumb_shadow_inset = 0x7f060043;
        public static final int ksw_md_thumb_shadow_inset_bottom = 0x7f060044;
        public static final int ksw_md_thumb_shadow_inset_top = 0x7f060045;
        public static final int ksw_md_thumb_shadow_offset = 0x7f060046;
        public static final int ksw_md_thumb_shadow_size = 0x7f060047;
        public static final int ksw_md_thumb_solid_inset = 0x7f060048;
        public static final int ksw_md_thumb_solid_size = 0x7f060049;
        public static final int pay_money_layout_height = 0x7f06005a;
        public static final int poly_auto_sign_loading_height = 0x7f06005b;
        public static final int poly_dimens_1 = 0x7f06005c;
        public static final int poly_dimens_10 = 0x7f06005d;
        public static final int poly_dimens_104 = 0x7f06005e;
        public static final int poly_dimens_11 = 0x7f06005f;
        public static final int poly_dimens_12 = 0x7f060060;
        public static final int poly_dimens_13 = 0x7f060061;
        public static final int poly_dimens_14 = 0x7f060062;
        public static final int poly_dimens_145 = 0x7f060063;
        public static final int poly_dimens_15 = 0x7f060064;
        public static final int poly_dimens_16 = 0x7f060065;
        public static final int poly_dimens_17 = 0x7f060066;
        public static final int poly_dimens_18 = 0x7f060067;
        public static final int poly_dimens_19 = 0x7f060068;
        public static final int poly_dimens_20 = 0x7f060069;
        public static final int poly_dimens_23 = 0x7f06006a;
        public static final int poly_dimens_24 = 0x7f06006b;
        public static final int poly_dimens_26 = 0x7f06006c;
        public static final int poly_dimens_27 = 0x7f06006d;
        public static final int poly_dimens_32 = 0x7f06006e;
        public static final int poly_dimens_35 = 0x7f06006f;
        public static final int poly_dimens_36 = 0x7f060070;
        public static final int poly_dimens_40 = 0x7f060071;
        public static final int poly_dimens_45 = 0x7f060072;
        public static final int poly_dimens_49 = 0x7f060073;
        public static final int poly_dimens_5 = 0x7f060074;
        public static final int poly_dimens_50 = 0x7f060075;
        public static final int poly_dimens_52 = 0x7f060076;
        public static final int poly_dimens_55 = 0x7f060077;
        public static final int poly_sp_13 = 0x7f060078;
        public static final int poly_sp_3 = 0x7f060079;
        public static final int real_pay_money_size = 0x7f06007a;
        public static final int text_size_open_channel_list_flod = 0x7f060099;
        public static final int title_height = 0x7f06009a;
        public static final int title_size = 0x7f06009b;
        public static final int title_top_margin = 0x7f06009c;
        public static final int total_pay_money_size = 0x7f06009d;
        private dimen() {}

        public static final int channel_loading_icon_size = 0x7f060033;
        public static final int pay_loading_icon_size = 0x7f060059;
    }

    public static final class drawable {
        public static final int cashersdk_common_dialog_background_shape = 0x7f0701a1;
        public static final int cashersdk_common_dialog_background_shape_buttom = 0x7f0701a2;
        public static final int cashersdk_common_skeleton_load_eeeeee_oval_shape = 0x7f0701a3;
        public static final int cashersdk_common_skeleton_load_eeeeee_r_5_shape = 0x7f0701a4;
        public static final int cashersdk_common_skeleton_load_eeeeee_r_8_shape = 0x7f0701a5;
        public static final int cashersdk_common_skeleton_move_light = 0x7f0701a6;
        public static final int cashersdk_coupon_buttom_shadow = 0x7f0701a9;
        public static final int cashersdk_dash_line_horizontal = 0x7f0701aa;
        public static final int channel_closenew = 0x7f0701ac;
        public static final int channel_list_installment_shape = 0x7f0701ad;
        public static final int channel_list_installment_shape_selected = 0x7f0701ae;
        public static final int conpon_item_checked = 0x7f0701b0;
        public static final int conpon_item_unchecked = 0x7f0701b1;
        public static final int coupon_more = 0x7f0701b3;
        public static final int coupon_selector = 0x7f0701b4;
        public static final int cut = 0x7f0701b5;
        public static final int guide_no_pwd_pay_window_bg = 0x7f0701b9;
        public static final int huabei_price_background_shape = 0x7f0701ba;
        public static final int ic_loading_for_dialog = 0x7f0701bc;
        public static final int ic_no_pwd_pay_guide = 0x7f0701bd;
        public static final int ic_pay_back = 0x7f0701be;
        public static final int icon_back = 0x7f0701c1;
        public static final int icon_more_channel_list = 0x7f0701c2;
        public static final int installment_to_change = 0x7f0701c3;
        public static final int ksw_md_thumb = 0x7f0701c4;
        public static final int loading = 0x7f0701c5;
        public static final int miui_back_drawable = 0x7f0701c6;
        public static final int miui_thumb_drawable = 0x7f0701c7;
        public static final int more = 0x7f0701c8;
        public static final int oval_top_left_right = 0x7f0701d5;
        public static final int pay_button_top_shape = 0x7f0701e2;
        public static final int pay_success = 0x7f0701e3;
        public static final int pay_view_bg = 0x7f0701e4;
        public static final int period_background_shape = 0x7f0701e5;
        public static final int period_item_checked_background_shape = 0x7f0701e6;
        public static final int period_list_confirm_button_enable_background_shape = 0x7f0701e7;
        public static final int period_list_confirm_button_pressed_background_shape = 0x7f0701e8;
        public static final int period_list_confirm_button_selector = 0x7f0701e9;
        public static final int period_list_confirm_button_unenable_background_shape = 0x7f0701ea;
        public static final int poly_black_back_arrow = 0x7f0701eb;
        public static final int poly_sdk_common_light_toast_bg = 0x7f0701ed;
        public static final int poly_sdk_conpon_item_background_nouse_left = 0x7f0701ee;
        public static final int poly_sdk_conpon_item_background_nouse_right = 0x7f0701ef;
        public static final int poly_sdk_coupon_item_nouse_line = 0x7f0701f2;
        public static final int poly_sdk_coupon_nouse_selector = 0x7f0701f4;
        public static final int poly_sdk_dialog_right_info_background_shape = 0x7f0701f5;
        public static final int poly_sdk_du_vip_coupon_tag_bg = 0x7f0701f6;
        public static final int poly_sdk_du_vip_guide_bg = 0x7f0701f7;
        public static final int poly_sdk_du_vip_item_arrows_down = 0x7f0701f8;
        public static final int poly_sdk_du_vip_item_bg = 0x7f0701f9;
        public static final int poly_sdk_du_vip_item_bg_img = 0x7f0701fa;
        public static final int poly_sdk_du_vip_item_decorate_img = 0x7f0701fb;
        public static final int poly_sdk_du_vip_item_dot_line = 0x7f0701fc;
        public static final int poly_sdk_na_inner_arrows_down = 0x7f0701fd;
        public static final int poly_sdk_pay_back_view_bg = 0x7f0701fe;
        public static final int poly_sdk_simple_toast_bg = 0x7f0701ff;
        public static final int poly_shape_inner_bg = 0x7f070205;
        public static final int pop_window_bg = 0x7f070206;
        public static final int popup_view_bg = 0x7f070207;
        public static final int success = 0x7f07024c;
        public static final int tip_view_bg = 0x7f07024d;
        public static final int tips_loading = 0x7f07024e;
        public static final int toast_loading_view_bg = 0x7f07024f;
        public static final int wechat_sign_bottom_back = 0x7f070253;
        private drawable() {}

        public static final int cashersdk_conpon_item_background_left = 0x7f0701a7;
        public static final int cashersdk_conpon_item_background_right = 0x7f0701a8;
        public static final int channel_checked = 0x7f0701ab;
        public static final int channel_list_installment_shape_selector = 0x7f0701af;
        public static final int coupon_item_line = 0x7f0701b2;
        public static final int discount_coupon_background_vip_tag = 0x7f0701b6;
        public static final int ic_loading_4_toast = 0x7f0701bb;
        public static final int ic_poly_sdk_drmb_pay_fail = 0x7f0701bf;
        public static final int ic_success_4_toast = 0x7f0701c0;
        public static final int poly_inner_item_channel_checked = 0x7f0701ec;
        public static final int poly_sdk_conpon_item_background_vip_left = 0x7f0701f0;
        public static final int poly_sdk_conpon_item_background_vip_right = 0x7f0701f1;
        public static final int poly_sdk_coupon_item_vip_line = 0x7f0701f3;
        public static final int poly_sdk_verification_code_cursor_bg = 0x7f070200;
        public static final int poly_sdk_verification_code_et_bg = 0x7f070201;
        public static final int poly_sdk_verification_code_et_error_bg = 0x7f070202;
        public static final int poly_sdk_vip_checked = 0x7f070203;
        public static final int poly_sdk_vip_unchecked = 0x7f070204;
        public static final int unchecked = 0x7f070250;
        public static final int wechat_sign_query_doing = 0x7f070254;
        public static final int wechat_sign_query_fail = 0x7f070255;
        public static final int wechat_sign_query_success = 0x7f070256;
    }

    public static final class id {
        public static final int agree_no_pwd_pay_btn = 0x7f080007;
        public static final int back = 0x7f08000f;
        public static final int bg_view = 0x7f0800d4;
        public static final int bt_pay_already_finish = 0x7f0800d7;
        public static final int bt_pay_meet_problems = 0x7f0800d8;
        public static final int bt_radio = 0x7f0800d9;
        public static final int cashersdk_tv_coupon_price = 0x7f0800f9;
        public static final int cashier_couponlist_view = 0x7f0800fa;
        public static final int cashier_fl_title_content = 0x7f0800fb;
        public static final int cashiersdk_btn_view_group = 0x7f0800fc;
        public static final int cashiersdk_common_dialog_tv_content = 0x7f0800fd;
        public static final int cashiersdk_common_dialog_tv_title = 0x7f0800fe;
        public static final int cashiersdk_conmon_dialog_btn_left = 0x7f0800ff;
        public static final int cashiersdk_conmon_dialog_btn_right = 0x7f080100;
        public static final int cashiersdk_conmon_dialog_line = 0x7f080101;
        public static final int cashiersdk_dialog_rightinfo__btn_right = 0x7f080102;
        public static final int cashiersdk_dialog_rightinfo_btn_left = 0x7f080103;
        public static final int cashiersdk_dialog_rightinfo_tv_content = 0x7f080104;
        public static final int cashiersdk_dialog_rightinfo_tv_title = 0x7f080105;
        public static final int channel_desc_view = 0x7f08010a;
        public static final int channel_icon_view = 0x7f08010b;
        public static final int channel_list_container = 0x7f08010c;
        public static final int channel_list_scroll_view = 0x7f08010d;
        public static final int channel_list_view = 0x7f08010e;
        public static final int channel_name_view = 0x7f08010f;
        public static final int channel_pop_view = 0x7f080110;
        public static final int channel_select_view = 0x7f080111;
        public static final int close_button = 0x7f080119;
        public static final int coupon = 0x7f08011f;
        public static final int coupon_duvip_explain_item = 0x7f080120;
        public static final int coupon_item_ll = 0x7f080121;
        public static final int coupon_layout = 0x7f080122;
        public static final int coupon_list_layout = 0x7f080123;
        public static final int coupon_no_use_item_ll = 0x7f080124;
        public static final int coupon_no_use_title = 0x7f080125;
        public static final int coupon_subtitle = 0x7f080126;
        public static final int coupon_subtitle_icon = 0x7f080127;
        public static final int coupon_tag = 0x7f080128;
        public static final int coupon_title = 0x7f080129;
        public static final int cut = 0x7f08012a;
        public static final int du_vip_item_arrows = 0x7f080131;
        public static final int du_vip_view = 0x7f080132;
        public static final int fl_du_vip_item_content = 0x7f080147;
        public static final int fl_right_content = 0x7f080148;
        public static final int hostmarket = 0x7f080153;
        public static final int icon_more = 0x7f080157;
        public static final int iv_close = 0x7f080185;
        public static final int iv_du_vip_item_select_view = 0x7f080186;
        public static final int iv_guide_icon = 0x7f080189;
        public static final int iv_pay_back = 0x7f08018a;
        public static final int left_action_btn = 0x7f080190;
        public static final int line = 0x7f0801ac;
        public static final int ll_channel_list_content = 0x7f0801b3;
        public static final int ll_du_vip_assist_content = 0x7f0801b6;
        public static final int ll_du_vip_detail_item = 0x7f0801b7;
        public static final int ll_du_vip_selector = 0x7f0801b8;
        public static final int ll_installment_group = 0x7f0801bc;
        public static final int ll_instalment_detail = 0x7f0801bd;
        public static final int ll_instalment_money = 0x7f0801be;
        public static final int ll_left_content = 0x7f0801bf;
        public static final int move_light = 0x7f0801c9;
        public static final int no_pwd_img = 0x7f0801cc;
        public static final int pay_button = 0x7f0801da;
        public static final int pay_money_layout = 0x7f0801db;
        public static final int poly_apply_sign_success_view = 0x7f0801e3;
        public static final int poly_apply_sign_title = 0x7f0801e4;
        public static final int poly_apply_sign_view = 0x7f0801e5;
        public static final int poly_back_business_page = 0x7f0801e6;
        public static final int poly_back_icon = 0x7f0801e7;
        public static final int poly_bg = 0x7f0801e8;
        public static final int poly_channel_board = 0x7f0801ea;
        public static final int poly_channel_pop_view = 0x7f0801eb;
        public static final int poly_channel_second_icon = 0x7f0801ec;
        public static final int poly_content_view = 0x7f0801ed;
        public static final int poly_guide_agree_no_pwd_close = 0x7f0801ee;
        public static final int poly_inner_select_bg = 0x7f0801ef;
        public static final int poly_layout_action_of_btn = 0x7f0801f1;
        public static final int poly_market_view = 0x7f0801f2;
        public static final int poly_notice_dialog_left_action_btn = 0x7f0801f4;
        public static final int poly_notice_dialog_progress_view = 0x7f0801f5;
        public static final int poly_notice_dialog_right_action_btn = 0x7f0801f6;
        public static final int poly_notice_dialog_single_btn = 0x7f0801f7;
        public static final int poly_notice_dialog_tips = 0x7f0801f8;
        public static final int poly_notice_dialog_title = 0x7f0801f9;
        public static final int poly_notice_known_single_btn = 0x7f0801fa;
        public static final int poly_pay_inner_channel_content = 0x7f0801fb;
        public static final int poly_pay_inner_loading_content = 0x7f0801fc;
        public static final int poly_pay_inner_top_content = 0x7f0801fe;
        public static final int poly_pay_inner_top_more = 0x7f0801ff;
        public static final int poly_pay_inner_top_title = 0x7f080200;
        public static final int poly_pay_title_text = 0x7f080201;
        public static final int poly_query_sign_renew_status = 0x7f080202;
        public static final int poly_random_market_subtitle = 0x7f080203;
        public static final int poly_random_market_title = 0x7f080204;
        public static final int poly_sdk_bank_icon = 0x7f080205;
        public static final int poly_sdk_bank_layout = 0x7f080206;
        public static final int poly_sdk_bank_list_back = 0x7f080207;
        public static final int poly_sdk_bank_list_view = 0x7f080208;
        public static final int poly_sdk_bank_name = 0x7f080209;
        public static final int poly_sdk_bank_select_view = 0x7f08020a;
        public static final int poly_sdk_channel_list_back = 0x7f08020b;
        public static final int poly_sdk_choose_other_bank = 0x7f08020c;
        public static final int poly_sdk_digital_bank_pay = 0x7f08020d;
        public static final int poly_sdk_digital_bank_view = 0x7f08020e;
        public static final int poly_sdk_digital_dynamic_code_view = 0x7f08020f;
        public static final int poly_sdk_layout_agree_notice = 0x7f080210;
        public static final int poly_sdk_layout_agree_result = 0x7f080211;
        public static final int poly_sdk_no_pwd_img_tip = 0x7f080212;
        public static final int poly_sdk_no_pwd_tip_detail = 0x7f080213;
        public static final int poly_sdk_pay_channel_disable_desc = 0x7f080214;
        public static final int poly_sdk_retry_get_verify_code = 0x7f080215;
        public static final int poly_sdk_toast_msg_icon = 0x7f080216;
        public static final int poly_sdk_toast_msg_tv = 0x7f080217;
        public static final int poly_sdk_tv_verify_code_tip = 0x7f080218;
        public static final int poly_sdk_verify_code_view = 0x7f080219;
        public static final int poly_sdk_verify_mobile_tip = 0x7f08021a;
        public static final int poly_sign_auto_renew_back_btn = 0x7f08021b;
        public static final int poly_sign_auto_renew_query_layout = 0x7f08021c;
        public static final int poly_sign_bg_view = 0x7f08021d;
        public static final int poly_sign_button = 0x7f08021e;
        public static final int poly_sign_channel_desc_view = 0x7f08021f;
        public static final int poly_sign_close_button = 0x7f080220;
        public static final int poly_sign_item_image = 0x7f080221;
        public static final int poly_sign_item_name = 0x7f080222;
        public static final int poly_sign_item_select_view = 0x7f080223;
        public static final int poly_sign_loading = 0x7f080224;
        public static final int poly_sign_mid_content = 0x7f080225;
        public static final int poly_sign_price_layout = 0x7f080226;
        public static final int poly_sign_price_text = 0x7f080227;
        public static final int poly_sign_renew_confirm = 0x7f080228;
        public static final int poly_sign_renew_notice = 0x7f080229;
        public static final int poly_sign_renew_status = 0x7f08022a;
        public static final int poly_sign_renew_status_img = 0x7f08022b;
        public static final int poly_sign_renew_success = 0x7f08022c;
        public static final int poly_sign_renew_tip_layout = 0x7f08022d;
        public static final int poly_sign_tip_content = 0x7f08022e;
        public static final int poly_sign_title_text = 0x7f08022f;
        public static final int poly_sing_tip_text = 0x7f080230;
        public static final int poly_web_view = 0x7f080231;
        public static final int pop_button = 0x7f080232;
        public static final int pop_tips = 0x7f080233;
        public static final int pop_title = 0x7f080234;
        public static final int popup_view = 0x7f080235;
        public static final int price_text = 0x7f080237;
        public static final int progress_bar = 0x7f080239;
        public static final int right_action_btn = 0x7f080242;
        public static final int root_layout = 0x7f080246;
        public static final int select_icon = 0x7f08029a;
        public static final int select_no_use_icon = 0x7f08029b;
        public static final int switch_button = 0x7f0802a9;
        public static final int text_view = 0x7f0802b1;
        public static final int tip_loading_progress_parent = 0x7f0802b4;
        public static final int tip_loading_view = 0x7f0802b5;
        public static final int tip_skeleton_screen_loading_view = 0x7f0802b6;
        public static final int tip_text_view = 0x7f0802b7;
        public static final int tip_view = 0x7f0802b8;
        public static final int title = 0x7f0802b9;
        public static final int title_layout = 0x7f0802bf;
        public static final int toast_loading_view = 0x7f0802c2;
        public static final int toast_text_view = 0x7f0802c3;
        public static final int tv_du_vip_agreement = 0x7f0802cf;
        public static final int tv_du_vip_assist_title = 0x7f0802d0;
        public static final int tv_du_vip_price = 0x7f0802d1;
        public static final int tv_du_vip_price_unit = 0x7f0802d2;
        public static final int tv_du_vip_title = 0x7f0802d3;
        public static final int tv_guide_btn = 0x7f0802d7;
        public static final int tv_guide_msg = 0x7f0802d8;
        public static final int tv_installment_total = 0x7f0802da;
        public static final int tv_instalment_money = 0x7f0802db;
        public static final int tv_service_charge = 0x7f0802e1;
        public static final int view_du_vip_bg = 0x7f080317;
        public static final int view_line = 0x7f080318;
        public static final int view_right_info_dot_line = 0x7f080319;
        public static final int view_translucence_shade = 0x7f08031a;
        public static final int vip_guide_view = 0x7f08031b;
        public static final int webView = 0x7f08031d;
        private id() {}

        public static final int installmentTitle = 0x7f08017b;
        public static final int commission = 0x7f08011b;
        public static final int commissionText = 0x7f08011c;
        public static final int installmentTotal = 0x7f08017c;
        public static final int installmentTotalText = 0x7f08017d;
        public static final int chosePeriod = 0x7f080113;
        public static final int finish_payment = 0x7f080146;
        public static final int layout_check_order_status = 0x7f08018e;
        public static final int poly_bottom_bar = 0x7f0801e9;
        public static final int poly_name_content = 0x7f0801f3;
        public static final int poly_pay_inner_root = 0x7f0801fd;
        public static final int ll_total_price = 0x7f0801c1;
        public static final int loading_progress_view = 0x7f0801c4;
        public static final int tv_open_fold = 0x7f0802dd;
        public static final int money = 0x7f0801c8;
        public static final int repayment = 0x7f08023e;
        public static final int subtitle = 0x7f0802a4;
        public static final int sub_text = 0x7f0802a3;
        public static final int period_item_view = 0x7f0801dd;
        public static final int period_layout = 0x7f0801de;
        public static final int period_list = 0x7f0801df;
        public static final int period_sub_title = 0x7f0801e0;
        public static final int period_title = 0x7f0801e1;
    }

    public static final class integer {
        public static final int animation_default_duration = 0x7f090000;
        private integer() {}
    }

    public static final class layout {
        public static final int button_progress = 0x7f0a009e;
        public static final int coupon_entrance = 0x7f0a009f;
        public static final int coupon_list = 0x7f0a00a0;
        public static final int coupon_list_item = 0x7f0a00a1;
        public static final int default_pop_window = 0x7f0a00a2;
        public static final int dialog_common_cashiersdk = 0x7f0a00a3;
        public static final int dialog_couponlist_cashiersdk = 0x7f0a00a4;
        public static final int hostmarket_item = 0x7f0a00a6;
        public static final int pay_confirm = 0x7f0a00d9;
        public static final int pay_success = 0x7f0a00da;
        public static final int period_list = 0x7f0a00db;
        public static final int period_list_item = 0x7f0a00dc;
        public static final int poly_notice_dialog_window = 0x7f0a00df;
        public static final int poly_sdk_bank_list = 0x7f0a00e0;
        public static final int poly_sdk_right_info_view = 0x7f0a00e2;
        public static final int poly_view_apply_sign = 0x7f0a00e3;
        public static final int poly_view_apply_sign_success = 0x7f0a00e4;
        public static final int poly_view_channel_list_inner_item = 0x7f0a00e7;
        public static final int poly_view_market = 0x7f0a00e8;
        public static final int poly_view_pay_inner = 0x7f0a00e9;
        public static final int poly_view_sign_skeleton_screen_loading = 0x7f0a00eb;
        public static final int view_channel_list = 0x7f0a00ec;
        public static final int view_channel_list_item = 0x7f0a00ed;
        public static final int view_confirm_finish = 0x7f0a00ee;
        public static final int view_du_vip_guide = 0x7f0a00ef;
        public static final int view_radio_window = 0x7f0a00f0;
        public static final int view_skeleton_screen_loading = 0x7f0a00f1;
        public static final int view_tip = 0x7f0a00f2;
        public static final int view_toast_loading = 0x7f0a00f3;
        private layout() {}

        public static final int activity_guide_agree_no_pwd_pay = 0x7f0a0000;
        public static final int activity_pay_web = 0x7f0a0001;
        public static final int activity_poly = 0x7f0a0002;
        public static final int activity_poly_web_view = 0x7f0a0003;
        public static final int activity_sign_auto_renew = 0x7f0a0004;
        public static final int layout_poly_digital_wallet_view = 0x7f0a00a8;
        public static final int layout_poly_sdk_common_toast = 0x7f0a00a9;
        public static final int layout_poly_sdk_simple_toast = 0x7f0a00aa;
        public static final int poly_activity_apply_sign_ability = 0x7f0a00dd;
        public static final int poly_dialog_guide_no_secret_pay_dialog = 0x7f0a00de;
        public static final int poly_sdk_dialog_right_info = 0x7f0a00e1;
        public static final int poly_view_auto_sign_channel_item = 0x7f0a00e5;
        public static final int poly_view_auto_sign_channel_list = 0x7f0a00e6;
        public static final int poly_view_random_marekt = 0x7f0a00ea;

        public static final int digital_bank_channel_list_item = 0x7f0a00a5;
    }

    public static final class string {
        public static final int app_name = 0x7f0d0000;
        public static final int commission = 0x7f0d0275;
        public static final int finish = 0x7f0d027e;
        public static final int finish_already = 0x7f0d027f;
        public static final int open_channel_list = 0x7f0d0286;
        public static final int order_tracking = 0x7f0d0287;
        public static final int pay_confirm = 0x7f0d0288;
        public static final int pay_confirm_sub_text = 0x7f0d0289;
        public static final int pay_fail_please_tran_again = 0x7f0d028a;
        public static final int pay_meet_problems = 0x7f0d028e;
        public static final int paying = 0x7f0d0292;
        public static final int paying_4_no_pwd = 0x7f0d0293;
        public static final int poly_sign_dialog_content = 0x7f0d0296;
        public static final int poly_sign_dialog_title = 0x7f0d0297;
        public static final int poly_sign_success_know = 0x7f0d0298;
        public static final int poly_sign_success_tip = 0x7f0d0299;
        public static final int poly_sign_tip = 0x7f0d029a;
        public static final int repayment = 0x7f0d029b;
        public static final int user_know = 0x7f0d040e;
        public static final int wechat_not_available = 0x7f0d040f;
        private string() {}

        public static final int calculate_price_default_error = 0x7f0d0274;
        public static final int common_error_tips = 0x7f0d0276;
        public static final int coupon_calculate_error = 0x7f0d0277;
        public static final int get_channel_fail = 0x7f0d0280;
        public static final int host_market_calculate_error = 0x7f0d0282;
        public static final int installment_total = 0x7f0d0283;
        public static final int pay_failed = 0x7f0d028b;
        public static final int pay_failed_sub_text = 0x7f0d028c;
        public static final int pay_first_interface_fail = 0x7f0d028d;
        public static final int pay_second_interface_fail = 0x7f0d0291;
        public static final int poly_error_tips = 0x7f0d0294;
        public static final int poly_fast_pay_loading = 0x7f0d0295;
        public static final int wx_h5_trade_fail = 0x7f0d0411;
    }

    public static final class style {
        public static final int CashierSDK_CommonDialog = 0x7f0e0002;
        public static final int PolyTranslucentTheme = 0x7f0e0008;
        public static final int PolyTheme = 0x7f0e0007;
        public static final int PopupWindow_DropDownDown = 0x7f0e0009;
        public static final int PopupWindow_DropDownUp = 0x7f0e000a;
        public static final int poly_sdk_result_proxy_activity = 0x7f0e0035;
        public static final int cashier_coupon_dialog_anim = 0x7f0e0031;
        public static final int poly_sdk_dialog_fragment_anim = 0x7f0e0033;
        public static final int poly_sdk_dialog_fragment_theme = 0x7f0e0034;
        private style() {}
    }

    public static final class styleable {
        public static final int[] PolyVerificationCodeView = {
                0x7f03004d, 0x7f03004e, 0x7f03004f, 0x7f030050, 0x7f030051, 0x7f030052, 0x7f030053, 0x7f030054
        };

        public static final int PolyVerificationCodeView_vcv_et_bg = 0;
        public static final int PolyVerificationCodeView_vcv_et_cursor = 1;
        public static final int PolyVerificationCodeView_vcv_et_cursor_visible = 2;
        public static final int PolyVerificationCodeView_vcv_et_number = 3;

        public static final int PopupWindow_popupAnimationStyle = 0;
        public static final int PolyVerificationCodeView_vcv_et_spacing = 4;
        public static final int PolyVerificationCodeView_vcv_et_text_color = 5;
        public static final int PolyVerificationCodeView_vcv_et_text_size = 6;
        public static final int PolyVerificationCodeView_vcv_et_width = 7;

        public static final int ProgressButton_textColor = 0;
        public static final int[] PopupWindow = {
                0x7f030037, 0x7f030038
        };
        public static final int PopupWindow_popupBackground = 1;

        public static final int[] ProgressButton = {
                0x7f03004a
        };

        public static final int[] SwitchButton = {
                0x7f03001a, 0x7f03001b, 0x7f03001c, 0x7f03001d, 0x7f03001e, 0x7f03001f,
                0x7f030020, 0x7f030021, 0x7f030022, 0x7f030023, 0x7f030024,
                0x7f030025, 0x7f030026, 0x7f030027, 0x7f030028, 0x7f030029,
                0x7f03002a, 0x7f03002b, 0x7f03002c, 0x7f03002d, 0x7f03002e, 0x7f03002f
        };
        public static final int SwitchButton_kswAnimationDuration = 0;
        public static final int SwitchButton_kswBackColor = 1;
        public static final int SwitchButton_kswBackDrawable = 2;
        public static final int SwitchButton_kswBackRadius = 3;
        public static final int SwitchButton_kswFadeBack = 4;
        public static final int SwitchButton_kswTextAdjust = 5;
        public static final int SwitchButton_kswTextExtra = 6;
        public static final int SwitchButton_kswTextOff = 7;
        public static final int SwitchButton_kswTextOn = 8;
        public static final int SwitchButton_kswTextThumbInset = 9;
        public static final int SwitchButton_kswThumbColor = 10;
        public static final int SwitchButton_kswThumbDrawable = 11;
        public static final int SwitchButton_kswThumbHeight = 12;
        public static final int SwitchButton_kswThumbMargin = 13;
        public static final int SwitchButton_kswThumbMarginBottom = 14;
        public static final int SwitchButton_kswThumbMarginLeft = 15;
        public static final int SwitchButton_kswThumbMarginRight = 16;
        public static final int SwitchButton_kswThumbMarginTop = 17;
        public static final int SwitchButton_kswThumbRadius = 18;
        public static final int SwitchButton_kswThumbRangeRatio = 19;
        public static final int SwitchButton_kswThumbWidth = 20;
        public static final int SwitchButton_kswTintColor = 21;
        private styleable() {}
    }
}
