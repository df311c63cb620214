package com.alviro.xui_1;

public final class R {

    public static final class anim {
        public static final int in_bottom_to_top = 2130968582;
        public static final int in_left_to_right = 2130968583;
        public static final int in_right_to_left = 2130968584;
        public static final int out_left_to_right = 2130968585;
        public static final int out_right_to_left = 2130968586;
        public static final int out_top_to_buttom = 2130968587;
    }

    public static final class attr {
        public static final int checked_drawable = 2130772011;
        public static final int checked_text_color = 2130772014;
        public static final int civ_border_color = 2130772008;
        public static final int civ_border_overlay = 2130772009;
        public static final int civ_border_width = 2130772007;
        public static final int civ_fill_color = 2130772010;
        public static final int drawable_position = 2130772016;
        public static final int max = 2130772004;
        public static final int notice_drawable = 2130772013;
        public static final int roundColor = 2130771999;
        public static final int roundProgressColor = 2130772000;
        public static final int roundWidth = 2130772001;
        public static final int style = 2130772006;
        public static final int textColor = 2130772002;
        public static final int textIsDisplayable = 2130772005;
        public static final int textSize = 2130772003;
        public static final int unchecked_drawable = 2130772012;
        public static final int unchecked_text_color = 2130772015;
    }

    public static final class color {
        public static final int mediacontroller_bg = 2131034114;
        public static final int mediacontroller_bg_pressed = 2131034113;
        public static final int transparent = 2131034112;
        public static final int xui_blue = 2131034141;
        public static final int xui_blue_deep = 2131034142;
        public static final int xui_head_background = 2131034134;
        public static final int xui_head_menu_icon_pressed = 2131034157;
        public static final int xui_head_menu_text = 2131034156;
        public static final int xui_head_title = 2131034135;
        public static final int xui_hint = 2131034143;
        public static final int xui_layout = 2131034136;
        public static final int xui_line = 2131034137;
        public static final int xui_list_item_pressed = 2131034138;
        public static final int xui_list_view_line = 2131034133;
        public static final int xui_nick_name_blue = 2131034132;
        public static final int xui_picture_menu_button = 2131034159;
        public static final int xui_picture_menu_button_pressed = 2131034158;
        public static final int xui_text_black_3d = 2131034154;
        public static final int xui_text_black_4b = 2131034153;
        public static final int xui_text_blue_81ccea = 2131034144;
        public static final int xui_text_gray_46 = 2131034145;
        public static final int xui_text_gray_8d = 2131034146;
        public static final int xui_text_gray_d6 = 2131034147;
        public static final int xui_text_gray_f4 = 2131034148;
        public static final int xui_text_gray_f6 = 2131034149;
        public static final int xui_text_green_75cf43 = 2131034150;
        public static final int xui_text_orange_ffc13d = 2131034151;
        public static final int xui_text_red_f48368 = 2131034152;
        public static final int xui_white = 2131034155;
        public static final int xui_yellow = 2131034140;
        public static final int xui_yellow_active = 2131034139;
    }

    public static final class dimen {
        public static final int xui_auto_list_view_footer_height = 2131361817;
        public static final int xui_content = 2131361811;
        public static final int xui_fillet_button_radius_l = 2131361820;
        public static final int xui_header_button_length = 2131361807;
        public static final int xui_header_height = 2131361805;
        public static final int xui_header_menu_icon_length = 2131361818;
        public static final int xui_header_menu_padding = 2131361819;
        public static final int xui_header_title = 2131361806;
        public static final int xui_input_edit_height = 2131361814;
        public static final int xui_input_layout_height = 2131361813;
        public static final int xui_mark = 2131361812;
        public static final int xui_popup_menu_radius = 2131361821;
        public static final int xui_text_padding = 2131361809;
        public static final int xui_text_padding_2X = 2131361810;
        public static final int xui_view_padding = 2131361808;
        public static final int xui_yellow_button_height = 2131361815;
        public static final int xui_yellow_button_margin_top = 2131361816;
    }

    public static final class drawable {
        public static final int fillet_picture_menu_background = 2130837774;
        public static final int frame_buttom_gray = 2130837793;
        public static final int ic_launcher = 2130837798;
        public static final int img_edittext_right = 2130837853;
        public static final int loading_0 = 2130837872;
        public static final int loading_1 = 2130837873;
        public static final int loading_2 = 2130837874;
        public static final int loading_3 = 2130837875;
        public static final int loading_4 = 2130837876;
        public static final int loading_5 = 2130837877;
        public static final int loading_6 = 2130837878;
        public static final int loading_7 = 2130837879;
        public static final int mediacontroller_button = 2130837882;
        public static final int mediacontroller_pause = 2130837883;
        public static final int mediacontroller_play = 2130837884;
        public static final int pull_to_refresh_arrow = 2130837903;
        public static final int scrubber_control_disabled_holo = 2130838076;
        public static final int scrubber_control_focused_holo = 2130838077;
        public static final int scrubber_control_normal_holo = 2130838078;
        public static final int scrubber_control_pressed_holo = 2130838079;
        public static final int scrubber_control_selector_holo = 2130838080;
        public static final int scrubber_primary_holo = 2130838081;
        public static final int scrubber_progress_horizontal_holo_dark = 2130838082;
        public static final int scrubber_secondary_holo = 2130838083;
        public static final int scrubber_track_holo_dark = 2130838084;
        public static final int shap_top_corner_no_buttom_line = 2130838097;
        public static final int shape_bottom_corner_content = 2130838098;
        public static final int shape_bottom_corner_no_top_line = 2130838099;
        public static final int shape_no_corner_with_bottom = 2130838102;
        public static final int xui_action_back_black = 2130838260;
        public static final int xui_action_back_white = 2130838261;
        public static final int xui_comment_list_view_background = 2130838263;
        public static final int xui_custom_progress_bar = 2130838264;
        public static final int xui_header_menu_background = 2130838265;
        public static final int xui_icon_extend_normal = 2130838266;
        public static final int xui_icon_extend_selected = 2130838267;
        public static final int xui_icon_keyboard_normal = 2130838268;
        public static final int xui_icon_keyboard_selected = 2130838269;
        public static final int xui_icon_voice_normal = 2130838270;
        public static final int xui_icon_voice_selected = 2130838271;
        public static final int xui_like_icon = 2130838272;
        public static final int xui_plus = 2130838273;
        public static final int xui_progress_bar = 2130838274;
        public static final int xui_pull_to_refresh_arrow = 2130838275;
        public static final int xui_radio_button_notice_icon = 2130838276;
        public static final int xui_wide_yellow_button = 2130838277;
    }

    public static final class id {
        public static final int FILL = 2131492920;
        public static final int STROKE = 2131492921;
        public static final int bottom = 2131492918;
        public static final int btn_head_right = 2131493505;
        public static final int btn_picture_menu_camera = 2131493515;
        public static final int btn_picture_menu_cancel = 2131493517;
        public static final int btn_picture_menu_gallery = 2131493516;
        public static final int img_head_left = 2131493075;
        public static final int img_head_right = 2131493086;
        public static final int img_header_left_1 = 2131493506;
        public static final int img_picture = 2131493262;
        public static final int img_voice = 2131493503;
        public static final int layout = 2131493270;
        public static final int left = 2131492922;
        public static final int lsv_message = 2131493504;
        public static final int mediacontroller_file_name = 2131493331;
        public static final int mediacontroller_play_pause = 2131493327;
        public static final int mediacontroller_seekbar = 2131493330;
        public static final int mediacontroller_time_current = 2131493328;
        public static final int mediacontroller_time_total = 2131493329;
        public static final int right = 2131492923;
        public static final int top = 2131492919;
        public static final int txt_head_title = 2131493076;
        public static final int view_head = 2131492952;
        public static final int view_message_input = 2131493502;
        public static final int view_video = 2131493106;
        public static final int xui_arrow = 2131493497;
        public static final int xui_btn_input_right = 2131493509;
        public static final int xui_comment_list_view = 2131493501;
        public static final int xui_confirm_password = 2131493484;
        public static final int xui_container = 2131493476;
        public static final int xui_edt_input = 2131493508;
        public static final int xui_img_zone_image = 2131493486;
        public static final int xui_last_update_time = 2131493462;
        public static final int xui_layout_head_icon = 2131493499;
        public static final int xui_layout_like = 2131493498;
        public static final int xui_layout_like_line = 2131493500;
        public static final int xui_like_icon = 2131493507;
        public static final int xui_list_view = 2131493514;
        public static final int xui_load_full = 2131493492;
        public static final int xui_load_more = 2131493494;
        public static final int xui_loading = 2131493495;
        public static final int xui_no_data = 2131493493;
        public static final int xui_pager = 2131493480;
        public static final int xui_password = 2131493483;
        public static final int xui_phone_number = 2131493481;
        public static final int xui_progress_bar = 2131493519;
        public static final int xui_refreshing = 2131493496;
        public static final int xui_submit = 2131493485;
        public static final int xui_tip = 2131493461;
        public static final int xui_txt_comment_content = 2131493513;
        public static final int xui_txt_comment_creator_name = 2131493510;
        public static final int xui_txt_comment_feedback_content = 2131493511;
        public static final int xui_txt_comment_to_name = 2131493512;
        public static final int xui_txt_nick_name = 2131493518;
        public static final int xui_verification_code = 2131493482;
        public static final int xui_web_view = 2131493520;
    }

    public static final class layout {
        public static final int mediacontroller = 2130903188;
        public static final int xui_activity_container = 2130903297;
        public static final int xui_activity_image_viewer = 2130903299;
        public static final int xui_activity_reset_password = 2130903301;
        public static final int xui_activity_sign_in = 2130903302;
        public static final int xui_activity_sign_up = 2130903303;
        public static final int xui_common_list_view = 2130903304;
        public static final int xui_item_image_grid_view = 2130903305;
        public static final int xui_look_video_activity = 2130903306;
        public static final int xui_pull_to_refresh_footer = 2130903309;
        public static final int xui_pull_to_refresh_header = 2130903310;
        public static final int xui_view_comment_and_like_container = 2130903311;
        public static final int xui_view_conversation = 2130903312;
        public static final int xui_view_head = 2130903313;
        public static final int xui_view_head_1 = 2130903314;
        public static final int xui_view_head_2 = 2130903315;
        public static final int xui_view_head_title = 2130903316;
        public static final int xui_view_image_viewer_image = 2130903317;
        public static final int xui_view_img_like_icon = 2130903318;
        public static final int xui_view_input = 2130903319;
        public static final int xui_view_input_with_blue_button = 2130903320;
        public static final int xui_view_item_comment = 2130903321;
        public static final int xui_view_line = 2130903322;
        public static final int xui_view_list_view = 2130903323;
        public static final int xui_view_picture_menu = 2130903324;
        public static final int xui_view_popup_menu = 2130903325;
        public static final int xui_view_popup_menu_item = 2130903326;
        public static final int xui_view_popup_menu_item_cancel = 2130903327;
        public static final int xui_view_pull_to_refresh = 2130903328;
        public static final int xui_view_txt_comment_and_like = 2130903329;
        public static final int xui_view_txt_user_name = 2130903330;
        public static final int xui_view_wide_yellow_button = 2130903331;
        public static final int xui_web_view = 2130903332;
    }

    public static final class string {
        public static final int VideoView_error_button = 2131099659;
        public static final int VideoView_error_text_invalid_progressive_playback = 2131099657;
        public static final int VideoView_error_text_unknown = 2131099658;
        public static final int VideoView_error_title = 2131099656;
        public static final int mediacontroller_play_pause = 2131099660;
        public static final int permission_group_tools_description = 2131099651;
        public static final int permission_group_tools_label = 2131099650;
        public static final int permission_receive_messages_description = 2131099653;
        public static final int permission_receive_messages_label = 2131099652;
        public static final int permission_write_providers_description = 2131099655;
        public static final int permission_write_providers_label = 2131099654;
        public static final int vitamio_init_decoders = 2131099649;
        public static final int vitamio_library_app_name = 2131099648;
        public static final int xui_colon = 2131099662;
        public static final int xui_connect_failed = 2131099681;
        public static final int xui_content_description = 2131099661;
        public static final int xui_feedback = 2131099663;
        public static final int xui_forget_password = 2131099667;
        public static final int xui_header_title_reset_password = 2131099674;
        public static final int xui_header_title_sign_in = 2131099664;
        public static final int xui_input_new_password_confirm_hint = 2131099671;
        public static final int xui_input_new_password_hint = 2131099670;
        public static final int xui_input_password_hint = 2131099669;
        public static final int xui_input_phone_number_hint = 2131099668;
        public static final int xui_input_verification_code_hint = 2131099672;
        public static final int xui_last_update_time = 2131099679;
        public static final int xui_load_more = 2131099676;
        public static final int xui_more = 2131099678;
        public static final int xui_no_more = 2131099677;
        public static final int xui_picture_menu_camera = 2131099683;
        public static final int xui_picture_menu_cancel = 2131099684;
        public static final int xui_picture_menu_gallery = 2131099682;
        public static final int xui_pull_to_refresh = 2131099680;
        public static final int xui_request_verification_code = 2131099673;
        public static final int xui_sign_in = 2131099665;
        public static final int xui_sign_up = 2131099666;
        public static final int xui_submit = 2131099675;
    }

    public static final class style {
        public static final int MediaController_SeekBar = 2131165184;
        public static final int MediaController_Text = 2131165185;
        public static final int animation_bottom_fade = 2131165204;
        public static final int animation_left_fade = 2131165202;
        public static final int animation_right_fade = 2131165203;
        public static final int auto_list_footer_text_view = 2131165197;
        public static final int customProgressBar = 2131165196;
        public static final int header_text_view = 2131165199;
        public static final int picture_menu_button = 2131165205;
        public static final int wrap_view = 2131165198;
        public static final int xui_comment_list_view_item_text_view = 2131165192;
        public static final int xui_default_layout = 2131165194;
        public static final int xui_default_view = 2131165191;
        public static final int xui_header_menu_button = 2131165201;
        public static final int xui_header_menu_icon = 2131165200;
        public static final int xui_header_side_button = 2131165193;
        public static final int xui_layout_match_wrap = 2131165195;
    }

    public static final class styleable {
        public static final int CircleImageView_civ_border_color = 1;
        public static final int CircleImageView_civ_border_overlay = 2;
        public static final int CircleImageView_civ_border_width = 0;
        public static final int CircleImageView_civ_fill_color = 3;
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_style = 7;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 4;
        public static final int xui_radio_button_style_checked_drawable = 0;
        public static final int xui_radio_button_style_checked_text_color = 3;
        public static final int xui_radio_button_style_drawable_position = 5;
        public static final int xui_radio_button_style_notice_drawable = 2;
        public static final int xui_radio_button_style_unchecked_drawable = 1;
        public static final int xui_radio_button_style_unchecked_text_color = 4;
        public static final int[] CircleImageView = {R.attr.civ_border_width, R.attr.civ_border_color, R.attr.civ_border_overlay, R.attr.civ_fill_color};
        public static final int[] RoundProgressBar = {R.attr.roundColor, R.attr.roundProgressColor, R.attr.roundWidth, R.attr.textColor, R.attr.textSize, R.attr.max, R.attr.textIsDisplayable, R.attr.style, 2130772017};
        public static final int[] xui_radio_button_style = {R.attr.checked_drawable, R.attr.unchecked_drawable, R.attr.notice_drawable, R.attr.checked_text_color, R.attr.unchecked_text_color, R.attr.drawable_position, 2130772018};
    }
}
