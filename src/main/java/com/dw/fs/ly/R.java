package com.dw.fs.ly;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070091;
        public static final int activity_vertical_margin=0x7f070092;
        public static final int pading_frame_icon=0x7f070093;
        public static final int padding_large=0x7f070098;
        public static final int padding_medium=0x7f070097;
        public static final int padding_small=0x7f070096;
        public static final int ly_pay_head_back_iv_width=0x7f07009b;
        public static final int ly_pay_head_back_iv_height=0x7f07009c;
        public static final int ly_pay_head_title_size=0x7f07009a;
        public static final int ly_pay_head_height=0x7f070099;
        public static final int ly_pay_head_item_padding=0x7f07009d;
        
        public static final int width_toolbar=0x7f070094;
        public static final int width_toolbar_two=0x7f070095;
        public static final int ly_pay_main_order_frame_height=0x7f07009e;
        public static final int ly_pay_main_order_frame_margin=0x7f07009f;
        public static final int ly_pay_main_order_frame_padding=0x7f0700a0;
        public static final int ly_pay_main_order_frame_amount_margin_top=0x7f0700a1;
        public static final int ly_pay_main_order_frame_amount_tips_padding_bottom=0x7f0700a2;
        public static final int ly_pay_main_order_frame_amount_tips_margin_left=0x7f0700a3;
        public static final int ly_pay_main_order_frame_amount_tips_text_size=0x7f0700a4;
        public static final int ly_pay_main_order_iv_width=0x7f0700a5;
        public static final int ly_pay_main_order_iv_height=0x7f0700a6;
        public static final int ly_pay_main_order_iv_margin_left=0x7f0700a7;
        public static final int ly_pay_main_order_iv_margin_right=0x7f0700a8;
        public static final int ly_pay_main_order_item_title_pay_amount_text_size=0x7f0700a9;
        public static final int ly_pay_main_order_item_amount_unit_text_size=0x7f0700aa;
        public static final int ly_pay_main_order_item_order_amount_text_size=0x7f0700ab;
        public static final int ly_pay_main_order_item_username_margin_top=0x7f0700ac;
        public static final int ly_pay_main_order_item_title_username_text_size=0x7f0700ad;
        public static final int ly_pay_main_order_item_username_text_size=0x7f0700ae;            
        public static final int ly_pay_main_order_item_username_line_margin_top=0x7f0700af;            
        public static final int ly_pay_main_order_item_title_product_description_text_size=0x7f0700b0;            
        public static final int ly_pay_main_order_item_product_description_content_text_size=0x7f0700b1;
        public static final int ly_pay_main_order_item_product_description_content_text_padding=0x7f0700b2;
        public static final int ly_pay_main_order_item_code_height=0x7f0700b3;            
        public static final int ly_pay_main_order_item_code_margin_top=0x7f0700b4;
        public static final int ly_pay_main_order_item_code_margin_left=0x7f0700b5;
        public static final int ly_pay_main_order_item_code_margin_right=0x7f0700b6;
        public static final int ly_pay_main_order_item_code_margin_bottom=0x7f0700b7;

        public static final int ly_pay_main_pay_method_item_height=0x7f0700b8;
        public static final int ly_pay_main_pay_method_item_margin_left=0x7f0700b9;
        public static final int ly_pay_main_pay_method_item_margin_right=0x7f0700ba;
        public static final int ly_pay_main_pay_method_item_margin_top=0x7f0700bb;
        public static final int ly_pay_main_pay_method_item_padding=0x7f0700bc;            
        public static final int ly_pay_main_pay_method_item_title_text_size=0x7f0700bd;            

        public static final int ly_pay_main_pay_method_arrow_width=0x7f0700be;
        public static final int ly_pay_main_pay_method_arrow_height=0x7f0700bf;            

        public static final int ly_pay_main_pay_method_pay_img_width=0x7f0700c0;                     
        public static final int ly_pay_main_pay_method_pay_img_height=0x7f0700c1;            
        public static final int ly_pay_main_pay_method_pay_img_margin_right=0x7f0700c2;            

        public static final int ly_pay_main_sure_pay_btn_height=0x7f0700c3;            
        public static final int ly_pay_main_sure_pay_btn_margin=0x7f0700c4;            
        public static final int ly_pay_main_sure_pay_btn_text_size=0x7f0700c5;            

        public static final int big_setting_popup_window_width=0x7f070015;
        public static final int effect_setting_clear_text_min_height=0x7f07001c;
        public static final int effect_setting_clear_text_size=0x7f07001b;
        public static final int effect_setting_item_icon_width=0x7f070017;
        public static final int effect_setting_item_text_size=0x7f070018;
        public static final int effect_setting_type_text_left_padding=0x7f07001d;
        public static final int effect_setting_type_text_min_height=0x7f07001a;
        public static final int effect_setting_type_text_size=0x7f070019;
        
        public static final int effect_tool_panel_padding_bottom=0x7f07008b;
        public static final int effect_tool_panel_padding_top=0x7f07008a;
        public static final int effects_container_padding=0x7f070081;
        public static final int effects_menu_container_width=0x7f070089;
        public static final int effect_icon_size=0x7f07007f;
        public static final int effect_label_margin_top=0x7f07007e;
        public static final int effect_label_text_size=0x7f07007c;
        public static final int effect_label_width=0x7f07007d;
        public static final int effect_padding_horizontal=0x7f070080;
        public static final int onscreen_exposure_indicator_text_size=0x7f07001f;
        
        public static final int onscreen_indicators_height=0x7f07001e;
        public static final int cache_pin_margin=0x7f070070;
        public static final int cache_pin_size=0x7f07006f;
        public static final int camera_controls_size=0x7f07005d;
        public static final int camera_film_strip_gap=0x7f07005e;
        public static final int capture_border=0x7f07005a;
        public static final int capture_margin_right=0x7f07005b;
        public static final int capture_margin_top=0x7f07005c;
        public static final int capture_size=0x7f070059;
        public static final int crop_indicator_size=0x7f070090;
        public static final int crop_min_side=0x7f070002;
        public static final int crop_touch_tolerance=0x7f070003;
        public static final int face_circle_stroke=0x7f070052;
        public static final int focus_inner_offset=0x7f07004d;
        public static final int focus_inner_stroke=0x7f07004f;
        public static final int focus_outer_stroke=0x7f07004e;
        public static final int focus_radius_offset=0x7f07004c;
        public static final int hint_y_offset=0x7f070006;
        public static final int indicator_bar_width_large=0x7f070028;
        public static final int popup_title_frame_min_height_xlarge=0x7f070036;
        public static final int popup_title_text_size_xlarge=0x7f070035;
        
        public static final int big_setting_popup_window_width_xlarge=0x7f070037;
        public static final int indicator_bar_width_xlarge=0x7f070034;
        
        public static final int effect_setting_clear_text_size_xlarge=0x7f07003d;
        
        public static final int effect_setting_clear_text_min_height_xlarge=0x7f07003e;
        
        public static final int effect_setting_type_text_size_xlarge=0x7f07003b;
        public static final int effect_setting_item_text_size_xlarge=0x7f07003a;
        public static final int onscreen_exposure_indicator_text_size_xlarge=0x7f070041;
        public static final int onscreen_indicators_height_large=0x7f07002a;
        
        public static final int effect_setting_type_text_min_height_xlarge=0x7f07003c;
        public static final int effect_setting_type_text_left_padding_xlarge=0x7f07003f;
        public static final int effect_setting_item_icon_width_xlarge=0x7f070039;
        public static final int onscreen_indicators_height_xlarge=0x7f070040;
        public static final int photoeditor_original_text_margin=0x7f07007b;
        public static final int photoeditor_original_text_size=0x7f07007a;
        public static final int photoeditor_text_padding=0x7f070079;
        public static final int photoeditor_text_size=0x7f070078;
        public static final int pie_anglezone_width=0x7f07004b;
        public static final int appwidget_height=0x7f070060;
        public static final int appwidget_width=0x7f07005f;
        
        public static final int pano_mosaic_surface_height=0x7f070007;
        public static final int pano_mosaic_surface_height_xlarge=0x7f07002b;
        public static final int pano_review_button_height=0x7f070009;
        public static final int pano_review_button_height_xlarge=0x7f07002d;
        
        public static final int pano_review_button_width=0x7f070008;
        public static final int pano_review_button_width_xlarge=0x7f07002c;
        public static final int pie_arc_offset=0x7f070047;
        public static final int setting_item_icon_width_large=0x7f070029;
        public static final int setting_item_icon_width_xlarge=0x7f070038;
        
        public static final int setting_knob_width_xlarge=0x7f070030;
        public static final int setting_popup_right_margin_large=0x7f070025;
        public static final int setting_popup_window_width_xlarge=0x7f070032;
        public static final int setting_item_list_margin_xlarge=0x7f070033;
        
        public static final int setting_item_text_size_xlarge=0x7f07002f;
        public static final int setting_item_text_width_xlarge=0x7f070031;
        public static final int setting_row_height_xlarge=0x7f07002e;
        public static final int pie_arc_radius=0x7f070049;
        public static final int pie_deadzone_width=0x7f07004a;
        
        public static final int album_slot_gap=0x7f07006e;
        public static final int albumset_left_margin=0x7f07006b;
        public static final int albumset_title_right_margin=0x7f07006c;
        public static final int albumset_icon_size=0x7f07006d;
        public static final int albumset_slot_gap=0x7f070065;
        public static final int albumset_count_font_size=0x7f07006a;
        public static final int albumset_count_offset=0x7f070068;
        public static final int albumset_title_font_size=0x7f070069;
        public static final int albumset_padding_top=0x7f070063;
        public static final int albumset_padding_bottom=0x7f070064;
        
        public static final int albumset_label_background_height=0x7f070066;
        
        public static final int album_set_item_width=0x7f070077;
        public static final int album_set_item_image_height=0x7f070076;
        public static final int touch_circle_size=0x7f070075;
        public static final int navigation_bar_height=0x7f070057;
        public static final int navigation_bar_width=0x7f070058;
        public static final int preview_margin=0x7f070000;
        public static final int shadow_margin=0x7f070001;
        public static final int shutter_offset=0x7f070054;
        public static final int size_preview=0x7f070056;
        public static final int size_thumbnail=0x7f070055;
        
        public static final int stack_photo_height=0x7f070062;
        public static final int stack_photo_width=0x7f070061;
        public static final int switch_text_max_width=0x7f070022;
        public static final int switcher_size=0x7f070051;
        public static final int action_button_padding_horizontal=0x7f070088;
        public static final int action_button_padding_vertical=0x7f070087;
        public static final int action_item_height=0x7f070074;
        
        public static final int action_bar_arrow_margin_left=0x7f070082;
        public static final int action_bar_arrow_margin_right=0x7f070083;
        public static final int action_bar_icon_padding_left=0x7f070085;
        public static final int action_bar_icon_padding_right=0x7f070086;
        public static final int action_bar_icon_padding_vertical=0x7f070084;
        public static final int wp_selector_dash_length=0x7f070004;
        public static final int wp_selector_off_length=0x7f070005;
        public static final int albumset_title_offset=0x7f070067;
        public static final int indicator_bar_width=0x7f070012;
        public static final int manage_cache_bottom_height=0x7f070071;
        public static final int pie_item_radius=0x7f070048;
        public static final int pie_radius_increment=0x7f070043;
        public static final int pie_radius_start=0x7f070042;
        public static final int pie_touch_offset=0x7f070045;
        public static final int pie_touch_slop=0x7f070044;
        public static final int pie_view_size=0x7f070046;
        public static final int popup_title_frame_min_height=0x7f070014;
        public static final int popup_title_text_size=0x7f070013;
        public static final int seekbar_height=0x7f07008d;
        public static final int seekbar_padding_horizontal=0x7f07008e;
        public static final int seekbar_padding_vertical=0x7f07008f;
        public static final int seekbar_width=0x7f07008c;
        public static final int setting_item_icon_width=0x7f070016;
        public static final int setting_item_list_margin=0x7f070011;
        public static final int setting_item_text_size=0x7f07000c;
        public static final int setting_item_text_width=0x7f07000f;
        public static final int setting_knob_text_size=0x7f07000e;
        public static final int setting_knob_width=0x7f07000d;
        public static final int setting_popup_right_margin=0x7f07000a;
        public static final int setting_popup_window_width=0x7f070010;
        public static final int setting_popup_window_width_large=0x7f070027;
        public static final int setting_row_height=0x7f07000b;
        public static final int setting_row_height_large=0x7f070026;
        public static final int switch_min_width=0x7f070021;
        public static final int switch_padding=0x7f070020;
        public static final int thumb_text_padding=0x7f070023;
        public static final int thumb_text_size=0x7f070024;
        public static final int thumbnail_margin=0x7f070073;
        public static final int thumbnail_size=0x7f070072;
        public static final int zoom_font_size=0x7f070053;
        public static final int zoom_ring_min=0x7f070050;
    }
    public static final class drawable {
        
        public static final int ly_zhifu_nor=0x7f02006b;
        public static final int ly_zhifu_sel=0x7f02006c;
        public static final int alipay_nor=0x7f020004;
        public static final int alipay_sel=0x7f020005;
        public static final int upmp_nor=0x7f0200b0;
        public static final int upmp_sel=0x7f0200b1;
        public static final int ten_nor=0x7f02009a;
        public static final int ten_sel=0x7f02009b;
        public static final int app_icon=0x7f02000e;
        public static final int camera_crop=0x7f02002a;
        public static final int confirm=0x7f02002b;
        public static final int geometry_shadow=0x7f020037;
        public static final int ic_menu_cancel_holo_light=0x7f02003d;
        public static final int logo=0x7f02006a;
        public static final int mmtitle_bg_alpha=0x7f02007d;
        public static final int preference_first_item=0x7f02008d;
        public static final int preference_item=0x7f02008e;
        public static final int preference_last_item=0x7f02008f;
        public static final int title_bar=0x7f02009c;
        public static final int white_bar=0x7f0200b3;
        public static final int api_item_background=0x7f020008;
        public static final int api_item_disclosure_arrow=0x7f020009;
        public static final int api_item_disclosure_arrow_normal=0x7f02000a;
        public static final int api_item_disclosure_arrow_pressed=0x7f02000b;
        public static final int api_item_normal=0x7f02000c;
        public static final int api_item_selected=0x7f02000d;
        public static final int back=0x7f020016;
        public static final int bg_icons=0x7f020017;
        public static final int bg_message=0x7f020018;
        public static final int bg_switcher=0x7f020019;
        public static final int btn_capture=0x7f02001f;
        public static final int btn_capture2=0x7f020020;
        public static final int btn_shutter=0x7f020023;
        public static final int btn_style_green=0x7f020024;
        public static final int filtershow_button_background=0x7f020035;
        public static final int filtershow_button_selected_background=0x7f020036;
        public static final int help_me=0x7f020039;
        public static final int ic_preference_first_normal=0x7f020041;
        public static final int ic_preference_first_pressed=0x7f020042;
        public static final int ic_preference_last_normal=0x7f020043;
        public static final int ic_preference_last_pressed=0x7f020044;
        public static final int ic_preference_normal=0x7f020045;
        public static final int ic_preference_pressed=0x7f020046;
        public static final int overbtnbottom=0x7f020080;
        public static final int popup_bg=0x7f02008c;
        public static final int pay_background=0x7f020085;
        public static final int continue_game_button_bg=0x7f02002c;
        public static final int exit_game_button_bg=0x7f020034;
        public static final int hidden_x_image=0x7f02003a;
        public static final int icon_drag=0x7f020048;
        public static final int ilong_arrow_return=0x7f020050;
        public static final int ilong_alpha_bg=0x7f02004f;
        public static final int ilong_bg_switch_account=0x7f020051;
        public static final int ilong_btn_go_into=0x7f020052;
        public static final int ilong_btn_go_into_not_register=0x7f020053;
        public static final int ilong_btn_login_normal=0x7f020054;
        public static final int ilong_btn_login_normal_not_register=0x7f020055;
        public static final int ilong_btn_login_pressed=0x7f020056;
        public static final int ilong_btn_login_pressed_not_register=0x7f020057;
        public static final int ilong_dilag_bg=0x7f020058;
        public static final int ilong_icon_gift=0x7f020059;
        public static final int ilong_icon_sign=0x7f02005a;
        public static final int ilong_loading_blue=0x7f02005b;
        public static final int ilong_login_bg=0x7f02005c;
        public static final int ilong_login_loading_blue=0x7f02005d;
        public static final int ilong_onekey_regist_small_btn_bg=0x7f02005e;
        public static final int ilong_pay_bg=0x7f02005f;
        public static final int ilong_pay_head_bg=0x7f020060;
        public static final int ilong_pay_info_bg=0x7f020061;
        public static final int ilong_radius_white_bg=0x7f020062;
        public static final int login_edit_normal=0x7f020066;
        public static final int login_edit_pressed=0x7f020067;
        public static final int pay_bottom_left_bg=0x7f020086;
        public static final int pay_bottom_right=0x7f020087;
        public static final int pay_bottom_right_bg=0x7f020088;
        public static final int pay_bottom_right_bg_sel=0x7f020089;
        public static final int pay_ic_back=0x7f02008a;
        public static final int reg_p_open=0x7f020095;

        public static final int p_alipay_selector=0x7f020081;
        public static final int p_ten_selector=0x7f020083;
        public static final int p_uni_selector=0x7f020084;
        public static final int u_activie_nor=0x7f02009e;
        public static final int u_activie_sel=0x7f02009f;
        public static final int u_activie_selector=0x7f0200a0;
        
        public static final int u_forum_selector=0x7f0200a1;
        public static final int u_fourm_nor=0x7f0200a2;
        public static final int u_fourm_sel=0x7f0200a3;
        public static final int u_gift_nor=0x7f0200a4;
        public static final int u_gift_sel=0x7f0200a5;
        public static final int u_gift_selector=0x7f0200a6;
        public static final int u_help_nor=0x7f0200a7;
        public static final int u_help_sel=0x7f0200a8;
        public static final int u_help_selector=0x7f0200a9;
        public static final int u_sign_nor=0x7f0200aa;
        public static final int u_sign_sel=0x7f0200ab;
        public static final int u_sign_selector=0x7f0200ac;
        public static final int u_user_center_nor=0x7f0200ad;
        public static final int u_user_center_sel=0x7f0200ae;
        public static final int u_user_center_selector=0x7f0200af;
        
        public static final int ic_launcher=0x7f02003c;
        
        public static final int app_updata_can_canle_bottom=0x7f02000f;
        public static final int app_updata_cancle_normol=0x7f020010;
        public static final int app_updata_cancle_pressed=0x7f020011;
        public static final int app_updata_ok_normol=0x7f020012;
        public static final int app_updata_ok_pressed=0x7f020013;
        public static final int app_updata_title_bg=0x7f020014;
        
        public static final int img_loading_login=0x7f020063;
        
        public static final int progress_loading=0x7f020090;
        public static final int refresh_push=0x7f020094;
        public static final int splash=0x7f020099;
        
        public static final int p_beltevik_selector=0x7f020082;
        public static final int abc_ic_ab_back_holo_dark=0x7f020000;
        public static final int abc_ic_ab_back_holo_light=0x7f020001;
        public static final int abc_ic_menu_moreoverflow_normal_holo_dark=0x7f020002;
        public static final int abc_ic_menu_moreoverflow_normal_holo_light=0x7f020003;
        public static final int alipay_title=0x7f020006;
        public static final int alipay_title_background=0x7f020007;
        public static final int arrow=0x7f020015;
        public static final int btn_back=0x7f02001a;
        public static final int btn_back_normal=0x7f02001b;
        public static final int btn_back_press=0x7f02001c;
        public static final int btn_camera_shutter_holo=0x7f02001d;
        public static final int btn_camera_shutter_pressed_holo=0x7f02001e;
        public static final int btn_capture_press=0x7f020021;
        public static final int btn_change=0x7f020022;
        public static final int btn_style_one_disabled=0x7f020025;
        public static final int btn_style_one_focused=0x7f020026;
        public static final int btn_style_one_normal=0x7f020027;
        public static final int btn_style_one_pressed=0x7f020028;
        public static final int btn_switch_photo_highlightt=0x7f020029;
        public static final int dialog_bg_click=0x7f02002d;
        public static final int dialog_bg_normal=0x7f02002e;
        public static final int dialog_button_colorlist=0x7f02002f;
        public static final int dialog_button_submit=0x7f020030;
        public static final int dialog_cut_line=0x7f020031;
        public static final int dialog_split_h=0x7f020032;
        public static final int dialog_split_v=0x7f020033;
        public static final int get_gift=0x7f020038;
        public static final int ic_action_search=0x7f02003b;
        public static final int ic_menu_savephoto=0x7f02003e;
        public static final int ic_menu_savephoto_disabled=0x7f02003f;
        public static final int ic_pano_left=0x7f020040;
        public static final int ic_switch_photo_facing_holo_light=0x7f020047;
        public static final int icon_line=0x7f020049;
        public static final int icon_msg=0x7f02004a;
        public static final int icon_password=0x7f02004b;
        public static final int icon_phone=0x7f02004c;
        public static final int icon_self=0x7f02004d;
        public static final int icon_user=0x7f02004e;
        public static final int level_bg=0x7f020064;
        public static final int level_icon=0x7f020065;
        public static final int login_editbox=0x7f020068;
        public static final int login_p_lock=0x7f020069;
        public static final int menu_save_photo=0x7f02006d;
        public static final int mm_submenu=0x7f02006e;
        public static final int mm_submenu_normal=0x7f02006f;
        public static final int mm_submenu_pressed=0x7f020070;
        public static final int mm_title_back_btn=0x7f020071;
        public static final int mm_title_back_focused=0x7f020072;
        public static final int mm_title_back_focused_=0x7f020073;
        public static final int mm_title_back_normal=0x7f020074;
        public static final int mm_title_back_normal_=0x7f020075;
        public static final int mm_title_back_pressed=0x7f020076;
        public static final int mm_title_back_pressed_=0x7f020077;
        public static final int mm_title_btn_focused=0x7f020078;
        public static final int mm_title_btn_menu_normal=0x7f020079;
        public static final int mm_title_btn_normal=0x7f02007a;
        public static final int mm_title_btn_pressed=0x7f02007b;
        public static final int mm_title_right_btn=0x7f02007c;
        public static final int money_icon=0x7f02007e;
        public static final int more=0x7f02007f;
        public static final int phone=0x7f02008b;
        public static final int qrcode_scan_line=0x7f020091;
        public static final int refresh=0x7f020092;
        public static final int refresh_button=0x7f020093;
        public static final int right=0x7f020096;
        public static final int sele_app_updata_page_cancle_btn=0x7f020097;
        public static final int sele_app_updata_page_ok_btn=0x7f020098;
        public static final int title_btn_back=0x7f02009d;
        public static final int user_center_title_bg=0x7f0200b2;
    }
    public static final class id {
        public static final int ilong_back_login_btn = 0x7f090072;
        
        public static final int include1=0x7f090012;
        
        public static final int float_imageview=0x7f090069;
        
        public static final int ilong_auto_login_username_textview=0x7f09006a;
        public static final int ilong_auto_login_btn=0x7f09006b;
        
        public static final int dialog_view=0x7f09008f;
        public static final int ilong_exit_sdk_out_btn=0x7f09003a;
        public static final int ilong_exit_sdk_continue_btn=0x7f09003b;
        
        public static final int decode = 0x7f090001;
        public static final int alipay_layout = 0x7f09004d;
        public static final int tecent_pay_layout = 0x7f09004f;
        public static final int now_pay_button = 0x7f090052;
        public static final int pay_method_text = 0x7f090049;
        public static final int detail = 0x7f090048;
        public static final int ilong_pay_password=0x7f09004b;
        public static final int product_name = 0x7f090046;
        public static final int text_products = 0x7f090047;
        public static final int btn_alipay = 0x7f09004e;
        public static final int decode_failed = 0x7f090002;
        public static final int decode_succeeded = 0x7f090003;
        public static final int encode_failed = 0x7f090004;
        public static final int encode_succeeded = 0x7f090005;
        public static final int launch_product_query = 0x7f090006;
        public static final int quit = 0x7f090007;
        public static final int restart_preview = 0x7f090008;
        public static final int return_scan_result = 0x7f090009;
        public static final int search_book_contents_failed = 0x7f09000a;
        public static final int search_book_contents_succeeded = 0x7f09000b;
        public static final int btn_refresh = 0x7f090019;
        public static final int auto_focus = 0x7f090000;
        public static final int gridview = 0x7f09000c;
        public static final int webview = 0x7f09000d;
        public static final int preview_view = 0x7f090010;
        public static final int viewfinder_view = 0x7f090011;
        public static final int split=0x7f09000f;
        public static final int AlipayTitle=0x7f090018;
        public static final int webView=0x7f090017;
        
        public static final int button_back=0x7f090013;
        public static final int textview_title=0x7f090014;
        public static final int button_function=0x7f090015;
        public static final int mainView=0x7f090016;
        
        public static final int mainPanel=0x7f09001e;
        public static final int button_change=0x7f09001d;
        public static final int cropView=0x7f090020;
        public static final int loading=0x7f090021;
        public static final int image=0x7f090022;
        public static final int discard=0x7f090024;
        public static final int save=0x7f090023;
        public static final int filtershow_save=0x7f090025;
        public static final int filtershow_cancel=0x7f090026;
        public static final int button_photo=0x7f09001c;

        public static final int v_icon=0x7f09002e;
        public static final int v_edittext=0x7f090030;
        public static final int get_verif_button=0x7f09002f;
        public static final int ilong_reg_usernme=0x7f09002b;
        public static final int ilong_reg_pwd=0x7f09002d;
        public static final int name_icon=0x7f09002a;
        public static final int p_icon=0x7f09002c;
        
        public static final int hidden_image=0x7f090027;
        
        public static final int ilong_update_content = 0x7f090065;
        public static final int ilong_user_web = 0x7f090064;
        public static final int appUpdataCancle=0x7f090067;
        public static final int appUpdataOk=0x7f090068;
        
        public static final int ixintui_custom_notif_icon=0x7f09007a;
        public static final int ixintui_custom_notif_time=0x7f09007b;
        public static final int ixintui_custom_notif_title=0x7f09007c;
        public static final int ixintui_custom_notif_content=0x7f09007d;                
        
        public static final int ixintui_push_download_icon=0x7f09007e;
        public static final int ixintui_push_download_title=0x7f09007f;
        public static final int ixintui_push_download_message=0x7f090082;
        public static final int ixintui_push_download_progress=0x7f090080;
        public static final int ixintui_push_download_percent=0x7f090081;
        
        public static final int beltevik_pay_layout = 0x7f090051;
        
        public static final int ilong_username_edittext = 0x7f09006c;
        public static final int ilong_password_edittext = 0x7f09006d;
        public static final int ilong_go_into_game_btn_not_register=0x7f09006e;
        public static final int ilong_onkey_regist_finished=0x7f090031;
        public static final int ilong_go_into_game_btn = 0x7f09006f;
        public static final int fast_reg_text = 0x7f090071;
        public static final int forget_password = 0x7f090070;
        
        public static final int ilong_onkey_regist_finish_username_textview=0x7f090073;
        public static final int ilong_onkey_regist_finish_password_textview=0x7f090074;
        public static final int ilong_onkey_regist_finish_intergame_btn=0x7f090075;
        
        public static final int btn_confirm=0x7f090076;
        
        public static final int tel_bar=0x7f09003f;
        public static final int text_telephone=0x7f090040;
        public static final int bottom_bar=0x7f090041;
        public static final int close_button=0x7f090042;
        public static final int order_bar=0x7f090043;
        public static final int text_sum=0x7f090044;
        public static final int order_number_text=0x7f090045;
        public static final int m_listview=0x7f09003d;
        public static final int CancleBtnfatherReleLayout=0x7f090066;
        public static final int about_version_code=0x7f09000e;
        public static final int action_bar=0x7f09001f;
        public static final int active_layout=0x7f090062;
        public static final int actual_pay_money=0x7f090053;
        public static final int back=0x7f09003c;
        public static final int camera_preview=0x7f09001b;
        public static final int choose_bar=0x7f09004c;
        public static final int content=0x7f090032;
        public static final int exchange_bar=0x7f09003e;
        public static final int forum_layout=0x7f090061;
        public static final int full_contianer=0x7f090055;
        public static final int function_layout=0x7f09005f;
        public static final int gift_layout=0x7f090036;
        public static final int help_layout=0x7f090038;
        public static final int hidden_tip_text=0x7f090028;
        public static final int icon_get_gift=0x7f090037;
        public static final int icon_help=0x7f090039;
        public static final int icon_image=0x7f090034;
        public static final int ilong_auto_login_view=0x7f090054;
        public static final int ilong_btn_back=0x7f090029;
        public static final int ilong_dialog_container=0x7f090056;
        public static final int level_tag_image=0x7f090059;
        public static final int level_tag_text=0x7f09005a;
        public static final int level_text=0x7f09005b;
        public static final int beltevik_id=0x7f090058;
        public static final int longyuanbi_tag_image=0x7f09005c;
        public static final int longyuanbi_tag_text=0x7f09005d;
        public static final int longyuanbi_text=0x7f09005e;
        public static final int ly_cft_tips=0x7f090084;
        public static final int ly_cft_webview=0x7f090083;
        public static final int ly_pay_head_back_btn=0x7f090085;
        public static final int ly_welcome_toast_username=0x7f090086;
        public static final int password_layout=0x7f09004a;
        public static final int progressBar1=0x7f090090;
        public static final int sign_layout=0x7f090063;
        public static final int splash_btn=0x7f090088;
        public static final int splash_img=0x7f090087;
        public static final int text_date=0x7f090079;
        public static final int text_name=0x7f090077;
        public static final int text_total=0x7f090078;
        public static final int title=0x7f090035;
        public static final int title_bar=0x7f090033;
        public static final int title_image=0x7f090057;
        public static final int tool_btn_1=0x7f090089;
        public static final int tool_btn_2=0x7f09008b;
        public static final int tool_btn_3=0x7f09008c;
        public static final int tool_btn_4=0x7f09008e;
        public static final int tool_line_1=0x7f09008a;
        public static final int tool_line_2=0x7f09008d;
        public static final int unin_pay_layout=0x7f090050;
        public static final int user_center_layout=0x7f090060;
        public static final int wrapper=0x7f09001a;
    }
    public static final class string {
        public static final int title_activity_main=0x7f0a0056;
        
        public static final int info_update=0x7f0a0044;
        public static final int not_enough_space=0x7f0a000f;
        public static final int preparing_sd=0x7f0a000d;
        public final static int JumpOver=0x7f0a0018;
        public final static int runningFaceDetection=0x7f0a000c;
        public final static int camera_permission_error=0x7f0a0013;
        public final static int alipay=0x7f0a0026;
        public final static int alipay_pay=0x7f0a0027;
        public final static int crop_label=0x7f0a0006;
        public final static int manage=0x7f0a002d;
        public final static int mark_money=0x7f0a0032;
        
        public final static int crop_save_text=0x7f0a000a;
        public final static int crop_discard_text=0x7f0a000b;
        public final static int save=0x7f0a0010;
        public final static int multiface_crop_help=0x7f0a0009;
        public final static int wallpaper=0x7f0a0007;
        public final static int no_storage=0x7f0a000e;
        public final static int cancel=0x7f0a0011;
        public final static int crop=0x7f0a0012;
        
        public final static int sysserver_choose=0x7f0a0014;
        public final static int sysserver_Camera=0x7f0a0015;
        public final static int sysserver_Gallery=0x7f0a0016;
        public static final int sysserver_Back=0x7f0a0017;

        public static final int hint_password_1=0x7f0a0034;
        public static final int hint_password_2=0x7f0a0035;
        public static final int hint_password_old=0x7f0a0033;
        public static final int reset_password_title=0x7f0a0036;
        public static final int tenpay_pay=0x7f0a002c;
    
        public static final int ly_pay_head_title_text=0x7f0a0019;
        
        public static final int ly_pay_main_order_frame_amount_tips_text=0x7f0a001a;
        public static final int ly_pay_main_order_item_amount_unit_text=0x7f0a001c;
        public static final int ly_pay_main_order_item_title_pay_amount_text=0x7f0a001b;
        public static final int ly_pay_main_order_item_title_username_text=0x7f0a001d;
        public static final int ly_pay_main_order_item_title_product_description_text=0x7f0a001e;
        public static final int ly_pay_main_pay_method_item_title_text=0x7f0a001f;
        public static final int ly_pay_main_sure_pay_btn_title_text=0x7f0a0020;
        public static final int cancel_install_msp=0x7f0a004d;
        public static final int cancel_install_alipay=0x7f0a004e;
        public static final int charge_button_namee=0x7f0a0053;
        public static final int login_button_name=0x7f0a0052;
        public static final int install_msp=0x7f0a0050;
        public static final int install_alipay=0x7f0a0051;
        
        
        public static final int lypay=0x7f0a002b;
        public static final int upay=0x7f0a0028;
        public static final int upay_pay=0x7f0a0029;
        public static final int phone_title=0x7f0a0030;
        public static final int trade_record=0x7f0a0031;
        public final static int zxing_QRcode_scan=0x7f0a0003;
        
        public static final int account_title=0x7f0a003b;
        public static final int reset_password_label_1=0x7f0a0037;
        public static final int reset_password_label_2=0x7f0a0038;
        public static final int reset_password_label_3=0x7f0a0039;
        public static final int reset_password_update=0x7f0a003a;
        public static final int app_name=0x7f0a0000;
        public final static int zxing_scaning=0x7f0a0005;
        public final static int zxing_return=0x7f0a0002;
        public final static int zxing_select_QR_img=0x7f0a0004;
        
        public static final int trade_manage=0x7f0a002e;
        public static final int processing=0x7f0a004a;
        public static final int btn_confirm=0x7f0a0045;
        public static final int download=0x7f0a004b;
        public static final int download_fail=0x7f0a004c;
        
        public static final int redo=0x7f0a004f;
        public static final int ensure=0x7f0a0047;
        public static final int account_label_3=0x7f0a003e;
        public static final int account_phone_set=0x7f0a0040;
        
        public static final int action_settings=0x7f0a0042;
        
        public static final int init_failed=0x7f0a0043;
        public static final int account_label_1=0x7f0a003c;
        public static final int account_label_2=0x7f0a003d;
        public static final int account_label_4=0x7f0a003f;
        public static final int account_phone_set_not=0x7f0a0041;
        
        public static final int hello_world=0x7f0a0054;
        public static final int menu_settings=0x7f0a0055;
        
        public final static int scan_text=0x7f0a0001;
        public static final int confirm_title=0x7f0a0046;
        public static final int content_description_icon=0x7f0a0048;
        public static final int pay_activity_account=0x7f0a0025;
        public static final int pay_activity_game=0x7f0a0024;
        public static final int pay_activity_order=0x7f0a0022;
        public static final int pay_activity_order_unit=0x7f0a0023;
        public static final int pay_activity_title=0x7f0a0021;
        public static final int refresh=0x7f0a0049;
        public static final int reset_password=0x7f0a002f;
        public static final int savingImage=0x7f0a0008;
        public static final int tenpay=0x7f0a002a;
    }
    public static final class integer {
        public static final int albumset_rows_port = 0x7f080001;
        public static final int albumset_rows_land = 0x7f080000;
        public static final int album_rows_port = 0x7f080003;
        public static final int album_rows_land = 0x7f080002;
    }
    public static final class layout {
        public static final int cropimage=0x7f030007;
        
        public static final int view_progress_dialog_main=0x7f030024;
        
        public static final int view_lypay_tool=0x7f030023;
        
        public static final int splash=0x7f030022;
        
        public static final int ly_cft_layout=0x7f03001f;
        
        public static final int ixintui_custom_notification=0x7f03001d;
        public static final int ixintui_push_download=0x7f03001e;
        
        public static final int item_pay_record=0x7f03001c;
        public static final int ly_pay_head=0x7f030020;
        
        public static final int filtershow_actionbar=0x7f030008;
        
        public static final int hidden_tipview=0x7f030009;
        
        public static final int alipay=0x7f030002;
        public static final int camera_title=0x7f030005;
        
        public static final int ilong_layout_update=0x7f03001a;
        public static final int ilong_layout_exitsdk=0x7f030015;
        
        public static final int ilong_activity_web=0x7f030011;
        public static final int ilong_activity_user_info=0x7f030010;
        public static final int ilong_activity_bind_phone=0x7f03000a;
        
        public static final int ilong_activity_pay=0x7f03000d;
        
        public static final int ilong_layout_onekey_regist=0x7f030018;
        public static final int ilong_layout_onekey_regist_finish=0x7f030019;
        
        public static final int ilong_float_view=0x7f030014;
        
        public static final int ilong_activity_sdk=0x7f03000e;
        public static final int ilong_activity_update_sdk=0x7f03000f;
         
        public static final int activity_title=0x7f030001;
        
        public static final int ilong_layout_login_normal=0x7f030017;
        public static final int ilong_layout_loading=0x7f030016;
        
        public static final int alipay_title=0x7f030003;
        
        public static final int ilong_app_updata_can_cancle_dialog=0x7f030012;
        
        public static final int ilong_progress=0x7f03001b;
        
        public static final int activity_capture=0x7f030000;
        public static final int camera=0x7f030004;
        public static final int crop_activity=0x7f030006;
        public static final int ilong_activity_exit_sdk=0x7f03000b;
        public static final int ilong_activity_manage=0x7f03000c;
        public static final int ilong_float_menu=0x7f030013;
        public static final int ly_toast_view=0x7f030021;
    }
    public static final class anim{
        public static final int slide_left_in=0x7f040000;
        public static final int slide_left_out=0x7f040001;
        public static final int slide_right_in=0x7f040002;
        public static final int slide_right_out=0x7f040003;
    }
    public static final class color{
        public final static int ToastBgColor=0x7f060031;
        public final static int TextColorBlack=0x7f06002e;
        public final static int TextColorWhite=0x7f06002f;
        public final static int result_view=0x7f060000;
        public final static int default_background=0x7f060003;
        public final static int bitmap_screennail_placeholder=0x7f06000f;
        
        public final static int dialog_tiltle_blue=0x7f06003c;
        public final static int gray=0x7f06002a;
        
        
        public final static int bgColor=0x7f060036;
        public final static int btnColor=0x7f060032;
        public final static int TextColorGray=0x7f060030;
        
        public final static int downLoadTextPressed=0x7f060038;
        public final static int downLoadTextNomal=0x7f060037;
        public final static int downLoadBackNomal=0x7f060039;
        public final static int downLoadBackPressed=0x7f06003b;
        public final static int downLoadBackFocus=0x7f06003a;
        
        public final static int textColorforItemTitle=0x7f060033;
        public final static int secondbtntextColor=0x7f060034;
        public final static int textColorforCheckBox=0x7f060035;
        
        public final static int transparent=0x7f060040;
    
        public static final int pay_mthod_text_colist=0x7f060042;
        public static final int exit_button_text_colist=0x7f060041;
        
        public final static int new_login_blue_textcolor=0x7f06003d;
        
        public final static int gray_deep=0x7f06003e;
        public final static int gray_light=0x7f06003f;
        
        
    
        public static final int u_funtion_text_colist=0x7f060043;
        public final static int album_background=0x7f060009;
        public final static int album_placeholder=0x7f06000a;
        public final static int albumset_background=0x7f060004;
        public final static int albumset_label_background=0x7f060006;
        public final static int albumset_label_count=0x7f060008;
        public final static int albumset_label_title=0x7f060007;
        public final static int albumset_placeholder=0x7f060005;
        public final static int bright_foreground_disabled_holo_dark=0x7f060025;
        public final static int bright_foreground_holo_dark=0x7f060026;
        public final static int button_dark_transparent_background=0x7f060011;
        public final static int cache_background=0x7f06000d;
        public final static int cache_placeholder=0x7f06000e;
        public final static int crop_shadow_color=0x7f06002b;
        public final static int crop_shadow_wp_color=0x7f06002c;
        public final static int crop_wp_markers=0x7f06002d;
        public final static int face_detect_fail=0x7f060029;
        public final static int face_detect_start=0x7f060027;
        public final static int face_detect_success=0x7f060028;
        public final static int holo_blue_light=0x7f060024;
        public final static int icon_disabled_color=0x7f06001a;
        public final static int indicator_background=0x7f06001c;
        public final static int ingest_date_tile_text=0x7f060013;
        public final static int ingest_highlight_semitransparent=0x7f060012;
        public final static int mode_selection_border=0x7f060023;
        public final static int on_viewfinder_label_background_color=0x7f060016;
        public final static int pano_progress_done=0x7f060020;
        public final static int pano_progress_empty=0x7f06001f;
        public final static int pano_progress_indication=0x7f060021;
        public final static int pano_progress_indication_fast=0x7f060022;
        public final static int photo_background=0x7f06000b;
        public final static int photo_placeholder=0x7f06000c;
        public final static int popup_background=0x7f06001e;
        public final static int popup_title_color=0x7f06001d;
        public final static int possible_result_points=0x7f060002;
        public final static int recording_time_elapsed_text=0x7f060014;
        public final static int recording_time_remaining_text=0x7f060015;
        public final static int review_background=0x7f060019;
        public final static int review_control_pressed_color=0x7f060017;
        public final static int review_control_pressed_fan_color=0x7f060018;
        public final static int slideshow_background=0x7f060010;
        public final static int time_lapse_arc=0x7f06001b;
        public final static int viewfinder_mask=0x7f060001;
    }
    public static final class style {
        public static final int AlertDialog=0x7f0b0004;
        public static final int Anim_style2=0x7f0b0013;
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
        public static final int Dialog_update=0x7f0b0005;
        public static final int activityAnimation=0x7f0b0014;
        public static final int dialogStyle=0x7f0b0006;
        public static final int ilong_btn_exit_sdk=0x7f0b0012;
        public static final int ilong_btn_go_into=0x7f0b0007;
        public static final int ilong_btn_go_into_not_register=0x7f0b0008;
        public static final int ilong_dialog_container_frame_landscape=0x7f0b000b;
        public static final int ilong_dialog_container_frame_portait=0x7f0b000a;
        public static final int ilong_dialog_edittext=0x7f0b0010;
        public static final int ilong_dialog_edittext_normal=0x7f0b0011;
        public static final int ilong_dialog_frame_landscape=0x7f0b000c;
        public static final int ilong_dialog_frame_portait=0x7f0b0009;
        public static final int ilong_dialog_logo_layout=0x7f0b000d;
        public static final int ilong_dialog_logo_layout_line=0x7f0b000f;
        public static final int ilong_dialog_logo_layout_text=0x7f0b000e;
        public static final int ilongyuanAppUpdataCanCancle=0x7f0b0003;
        public static final int loading_dialog=0x7f0b0002;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
        public static final int realm_properties=0x7f050001;
    }
}
