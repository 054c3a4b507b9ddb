package com.ixsarex.idook;

public final class R {
	public static final class anim {
		public static final int fade_in = 2130968576;
		public static final int fade_out = 2130968577;
		/* Activity动画 */
		public static final int head_in = 2130968578;
		public static final int head_out = 2130968579;
		public static final int inuptodown = 2130968580;
		public static final int load_arrow_rotate = 2130968581;
		public static final int outdowntoup = 2130968582;
		public static final int push_in_left = 2130968583;
		public static final int push_in_right = 2130968584;
		public static final int push_out_left = 2130968585;
		public static final int push_out_right = 2130968586;
		public static final int rotate_in = 2130968587;
		public static final int rotate_out = 2130968588;
		public static final int slide_in_from_bottom = 2130968589;
		public static final int slide_in_from_top = 2130968590;
		public static final int slide_out_to_bottom = 2130968591;
		public static final int slide_out_to_top = 2130968592;
	}

	public static final class attr {
		public static final int animationBitmapFormat = 2130771974;
		/**
		 * <p/>
		 * Aspect ratio of crop frame.
		 * <p/>
		 * Must be accompanied with Y ratio.
		 * <p/>
		 * Must be float.
		 * <p/>
		 *
		 * @attr ref R.styleable#CropImageView_aspectRatioX
		 */
		public static final int aspectRatioX = 2130772006;
		/**
		 * <p/>
		 * Aspect ratio of crop frame.
		 * <p/>
		 * Must be accompanied with X ratio.
		 * <p/>
		 * Must be float.
		 * <p/>
		 *
		 * @attr ref R.styleable#CropImageView_aspectRatioY
		 */
		public static final int aspectRatioY = 2130772007;
		public static final int auto_play = 2130772013;
		public static final int bgColor = 2130772000;
		public static final int borderBottom = 2130771997;
		public static final int borderColor = 2130771999;
		public static final int borderLeft = 2130771994;
		public static final int borderRight = 2130771996;
		public static final int borderTop = 2130771995;
		public static final int borderWidth = 2130771998;
		public static final int border_inside_color = 2130772002;
		public static final int border_outside_color = 2130772003;
		public static final int border_thickness = 2130772001;
		public static final int duration = 2130771970;
		public static final int emojiconSize = 2130772009;
		public static final int emojiconTextLength = 2130772011;
		public static final int emojiconTextStart = 2130772010;
		public static final int emojiconUseSystemDefault = 2130772012;
		/**
		 * <p/>
		 * Boolean that fixes the aspect ratio for the crop frame.
		 * <p/>
		 *
		 * @attr ref R.styleable#CropImageView_fixAspectRatio
		 */
		public static final int fixAspectRatio = 2130772005;
		/**
		 * <p/>
		 * Guidelines parameter for CropImageView.
		 * <p/>
		 *
		 * @attr ref R.styleable#CropImageView_guidelines
		 */
		public static final int guidelines = 2130772004;
		public static final int height = 2130771972;
		public static final int imageResource = 2130772008;
		public static final int maxValue = 2130771969;
		public static final int minValue = 2130771968;
		public static final int orientation = 2130771973;
		public static final int ptrAdapterViewBackground = 2130771991;
		public static final int ptrAnimationStyle = 2130771987;
		public static final int ptrDrawable = 2130771981;
		public static final int ptrDrawableBottom = 2130771993;
		public static final int ptrDrawableEnd = 2130771983;
		public static final int ptrDrawableStart = 2130771982;
		public static final int ptrDrawableTop = 2130771992;
		public static final int ptrHeaderBackground = 2130771976;
		public static final int ptrHeaderSubTextColor = 2130771978;
		public static final int ptrHeaderTextAppearance = 2130771985;
		public static final int ptrHeaderTextColor = 2130771977;
		public static final int ptrListViewExtrasEnabled = 2130771989;
		public static final int ptrMode = 2130771979;
		public static final int ptrOverScroll = 2130771984;
		public static final int ptrRefreshableViewBackground = 2130771975;
		public static final int ptrRotateDrawableWhilePulling = 2130771990;
		public static final int ptrScrollingWhileRefreshingEnabled = 2130771988;
		public static final int ptrShowIndicator = 2130771980;
		public static final int ptrSubHeaderTextAppearance = 2130771986;
		public static final int width = 2130771971;
	}

	public static final class color {
		public static final int background = 2131034166;
		public static final int big_sp_line = 2131034153; //内容大分割线
		public static final int blackColor = 2131034112;
		public static final int black_translucent = 2131034161;
		public static final int blueColor = 2131034135;
		public static final int blue_corner_line = 2131034120;
		public static final int blue_dark_corner_line = 2131034122;
		public static final int brownColor = 2131034141;
		public static final int browse_filter_left_bg = 2131034162;
		public static final int browse_filter_select_bar = 2131034163;
		public static final int browse_title_bg = 2131034164;
		public static final int button_pressed_color = 2131034158;
		public static final int chart_raise_color = 2131034177;
		public static final int chart_read_color = 2131034178;
		public static final int chart_reply_color = 2131034179;
		public static final int chart_share_color = 2131034180;
		public static final int clearColor = 2131034142;
		public static final int common_bg = 2131034156; //背景色
		public static final int content_sp_line = 2131034155; // 内容小分割线
		public static final int control_back = 2131034167;
		public static final int cyanColor = 2131034136;
		public static final int darkGrayColor = 2131034113;
		public static final int dialog_back = 2131034168;
		public static final int dialog_bg = 2131034159;
		public static final int fashionColor = 2131034145;
		public static final int fashionFontColor = 2131034146;
		public static final int feature_padding_color = 2131034154; // 内容与分割线的分隔色
		public static final int grayColor = 2131034117;
		public static final int greenColor = 2131034134;
		public static final int green_corner_line = 2131034119;
		public static final int group_disable_bg = 2131034169;
		public static final int group_line_bg = 2131034172;
		public static final int horizontal_divider = 2131034170;
		public static final int horizontal_vertical = 2131034171;
		public static final int image_place_holder = 2131034160;
		public static final int item_pressed_color = 2131034157;
		public static final int lightGrayColor = 2131034114;
		public static final int magentaColor = 2131034138;
		public static final int many_distance_color = 2131034174;
		public static final int one_distance_color = 2131034173;
		public static final int orangeColor = 2131034139;
		public static final int orange_corner_line = 2131034121;
		public static final int pop_sp_line = 2131034152; //弹出分割线
		public static final int purpleColor = 2131034140;
		public static final int purple_corner_line = 2131034123;
		public static final int redColor = 2131034118;
		public static final int red_corner_line = 2131034124;
		public static final int relation_list_item_distance_color = 2131034176;
		public static final int reserve_finish_title_bg = 2131034165;

		public static final int search_spot_place = 2131034147;

		// 文字颜色
		public static final int tab_select_text_color = 2131034150; // tab选中时的字体颜色
		public static final int tb_munion_item_force = 2131034181;
		public static final int text_color_black = 2131034149;
		public static final int text_color_gray = 2131034148;
		public static final int text_color_theme = 2131034175; // 主体的主字色
		public static final int theme_dark_blue = 2131034131;
		/**
		 * ************************************************************************
		 * 主题色
		 */
		public static final int theme_green = 2131034128;

		public static final int theme_light_blue = 2131034130;
		public static final int theme_light_green = 2131034129;
		public static final int theme_orange = 2131034126;
		public static final int theme_pink = 2131034133;
		public static final int theme_purple = 2131034132;
		public static final int theme_red = 2131034125;
		public static final int theme_yellow = 2131034127;
		public static final int title_sp_line = 2131034151; //小分割线
		public static final int transparent = 2131034144;
		public static final int transparent_background = 2131034143;
		public static final int whiteColor = 2131034115;
		public static final int whiteColor1 = 2131034116;
		public static final int yellowColor = 2131034137;
	}

	public static final class dimen {
		public static final int audio_bottom_height = 2131165190;
		public static final int camera_bottom_height = 2131165184;
		public static final int common_title_height = 2131165187;
		public static final int group_empty_view_width = 2131165189;
		public static final int group_profile_margain_left = 2131165188;

		public static final int header_footer_left_right_padding = 2131165194;
		public static final int header_footer_top_bottom_padding = 2131165195;
		public static final int indicator_corner_radius = 2131165192;
		public static final int indicator_internal_padding = 2131165193;
		public static final int indicator_right_padding = 2131165191;
		public static final int my_community_record_img_size = 2131165185;

		public static final int video_control_height = 2131165186;
	}

	public static final class drawable {
		public static final int album_choice = 2130837504;
		public static final int album_listchoice = 2130837505;
		public static final int album_openlist = 2130837506;
		public static final int audio_button_pressed = 2130837507;
		public static final int audio_button_selector = 2130837508;
		public static final int audio_view_disable = 2130837509;
		public static final int back_selector = 2130837510;
		public static final int blue_corner_view = 2130837511;
		// 底部
		public static final int bottommenu_active_selected = 2130837512;
		public static final int bottommenu_active_unselected = 2130837513;
		public static final int bottommenu_clue_selected = 2130837514;
		public static final int bottommenu_clue_unselected = 2130837515;
		// 底部
		public static final int bottommenu_profile_selected = 2130837516;
		public static final int bottommenu_profile_unselected = 2130837517;
		public static final int button_action = 2130837518;
		public static final int button_pressed = 2130837519;
		public static final int button_selector = 2130837520;
		public static final int camera_album = 2130837521;
		public static final int camera_cancel = 2130837522;
		public static final int camera_crop = 2130837523;
		public static final int camera_rotate = 2130837524;
		public static final int camera_take = 2130837525;
		public static final int comment_ext_corner_view = 2130837526;
		public static final int date_begin = 2130837527;
		// 时间
		public static final int date_end = 2130837528;
		public static final int default_ptr_flip = 2130837529;
		public static final int default_ptr_rotate = 2130837530;
		public static final int dialog_bg = 2130837531;
		public static final int entermail_bg = 2130837532;
		public static final int entermail_hint = 2130837533;
		public static final int entermail_icon = 2130837534;
		public static final int go_topleft = 2130837535;
		public static final int guide_nav_selector = 2130837536;
		public static final int header_back_icon = 2130837537;
		public static final int header_back_selector = 2130837538;
		public static final int header_camera_icon = 2130837539;
		public static final int header_camera_selector = 2130837540;
		public static final int header_edit_selector = 2130837541;
		public static final int header_icon01_cur = 2130837542;
		public static final int header_icon02_cur = 2130837543;
		/* header */
		public static final int header_icon03_cur = 2130837544;
		public static final int header_icon05_cur = 2130837545;
		public static final int header_loading = 2130837546;
		public static final int header_more_icon = 2130837547;
		public static final int header_search_icon = 2130837548;
		public static final int header_search_selector = 2130837549;
		public static final int header_share_icon = 2130837550;
		public static final int header_share_selector = 2130837551;
		/* 数据 */
		public static final int history_raise = 2130837552;
		public static final int history_read = 2130837553;
		public static final int history_share = 2130837554;
		public static final int homepage_pager_selected = 2130837555;
		// 首页分页标识
		public static final int homepage_pager_selector = 2130837556;
		public static final int homepage_pager_unselected = 2130837557;
		public static final int icon_delete = 2130837558;
		public static final int icon_edit = 2130837559;
		public static final int icon_empty = 2130837560;
		public static final int icon_goright = 2130837561;
		public static final int icon_search_lit = 2130837562;
		public static final int icon_select = 2130837563;
		public static final int icon_xiala = 2130837564;
		public static final int icon_xiala_sm = 2130837565;
		public static final int imgfont_shadow = 2130837566;
		public static final int index_tab_active_selector = 2130837567;
		public static final int index_tab_clue_selector = 2130837568;
		// 首页底部菜单
		public static final int index_tab_profile_selector = 2130837569;
		public static final int indicator_arrow = 2130837570;
		public static final int indicator_bg_bottom = 2130837571;
		public static final int indicator_bg_top = 2130837572;
		public static final int input_botline = 2130837573;
		public static final int list_edit = 2130837574;
		// 列表item点击时的背景
		public static final int list_item_selector = 2130837575;
		/* 列表 */
		public static final int list_report = 2130837576;
		public static final int list_share = 2130837577;
		public static final int listope_chart = 2130837578;
		public static final int listope_chart_cur = 2130837579;
		public static final int listope_chart_selector = 2130837580;
		public static final int listope_edit = 2130837581;
		public static final int listope_edit_cur = 2130837582;
		public static final int listope_edit_selector = 2130837583;
		/* 列表操作 */
		public static final int listope_share = 2130837584;
		public static final int listope_share_cur = 2130837585;
		public static final int listope_share_selector = 2130837586;
		public static final int loading_progress = 2130837587;
		/* 登录页面 */
		public static final int login_action_corner = 2130837588;
		public static final int login_bg = 2130837589;
		// success
		public static final int login_success_button_selector = 2130837590;
		public static final int login_success_corner = 2130837591;
		public static final int login_success_pressed_corner = 2130837592;
		public static final int login_weixin = 2130837593;
		public static final int login_weixin_cur = 2130837594;
		public static final int login_weixin_selector = 2130837595;
		public static final int logo = 2130837596;
		public static final int many_distance_corner = 2130837597;
		public static final int my_love = 2130837598;
		public static final int my_replay = 2130837599;
		public static final int my_report = 2130837600;
		public static final int my_setting = 2130837601;

		/* 个人 */
		public static final int my_share = 2130837602;
		public static final int nav_icon = 2130837603;
		public static final int nav_icon_cur = 2130837604;
		public static final int newopen_btn = 2130837605;
		public static final int null_img = 2130837606;
		public static final int null_search = 2130837607;
		public static final int num_bg = 2130837608;
		public static final int pass_loading = 2130837609;
		public static final int photo_delete = 2130837610;
		public static final int profile_avatar_default = 2130837611;
		public static final int recording_bg = 2130837612;
		public static final int recording_bg_lg = 2130837613;
		public static final int recording_bg_slg = 2130837614;
		public static final int recording_ing = 2130837615;
		public static final int recording_nostart = 2130837616;
		public static final int red_corner_view = 2130837617;
		public static final int relationship_arrow = 2130837618;
		public static final int release_addimg = 2130837619;
		// 评论配置
		public static final int release_audio_icon_selected = 2130837620;
		public static final int release_audio_icon_unselected = 2130837621;
		public static final int release_location_icon_selected = 2130837622;
		public static final int release_location_icon_unselected = 2130837623;
		public static final int release_share_icon_selected = 2130837624;
		public static final int release_share_icon_unselected = 2130837625;
		public static final int right_arrow_big = 2130837626;
		public static final int select_bg_selector = 2130837627;
		public static final int seting_off = 2130837628;

		// 设置
		public static final int seting_on = 2130837629;
		public static final int sex_female = 2130837630;
		public static final int sex_male = 2130837631;
		public static final int share_01 = 2130837632;
		public static final int share_01_cur = 2130837633;
		public static final int share_02 = 2130837634;
		public static final int share_02_cur = 2130837635;
		public static final int skip_loading_progress = 2130837636;
		public static final int sound_button = 2130837637;
		public static final int sound_state = 2130837638;
		public static final int sound_state_play = 2130837639;
		public static final int splash = 2130837640;
		public static final int switch_off = 2130837641;
		public static final int switch_on = 2130837642;
		public static final int switch_selector = 2130837643;
		// 淘宝联盟
		public static final int tb_munion_icon = 2130837644;
		public static final int tb_munion_item_selector = 2130837645;
		public static final int umeng_common_gradient_green = 2130837646;
		public static final int umeng_common_gradient_orange = 2130837647;
		public static final int umeng_common_gradient_red = 2130837648;
		public static final int umeng_update_btn_check_off_focused_holo_light = 2130837649;
		public static final int umeng_update_btn_check_off_holo_light = 2130837650;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837651;
		// check
		public static final int umeng_update_btn_check_on_focused_holo_light = 2130837652;
		public static final int umeng_update_btn_check_on_holo_light = 2130837653;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837654;
		// popup
		public static final int umeng_update_button_cancel_bg_focused = 2130837655;
		public static final int umeng_update_button_cancel_bg_normal = 2130837656;
		public static final int umeng_update_button_cancel_bg_selector = 2130837657;
		public static final int umeng_update_button_cancel_bg_tap = 2130837658;
		public static final int umeng_update_button_check_selector = 2130837659;
		public static final int umeng_update_button_close_bg_selector = 2130837660;
		public static final int umeng_update_button_ok_bg_focused = 2130837661;
		public static final int umeng_update_button_ok_bg_normal = 2130837662;
		public static final int umeng_update_button_ok_bg_selector = 2130837663;
		public static final int umeng_update_button_ok_bg_tap = 2130837664;
		public static final int umeng_update_close_bg_normal = 2130837665;
		// 更新
		public static final int umeng_update_close_bg_tap = 2130837666;
		public static final int umeng_update_dialog_bg = 2130837667;
		public static final int umeng_update_title_bg = 2130837668;
		public static final int umeng_update_wifi_disable = 2130837669;
		public static final int volume_01 = 2130837670;
		public static final int volume_02 = 2130837671;
		public static final int volume_03 = 2130837672;
		public static final int volume_04 = 2130837673;
		public static final int volume_05 = 2130837674;
		public static final int volume_06 = 2130837675;
		public static final int volume_07 = 2130837676;
		public static final int wechat_friend_selector = 2130837677;
		public static final int wechat_timeline_selector = 2130837678;
		public static final int weidu_00 = 2130837679;
		public static final int weidu_01 = 2130837680;
		public static final int weidu_02 = 2130837681;
		public static final int weidu_03 = 2130837682;
		// 未读信息
		public static final int weidu_04 = 2130837683;
		public static final int weidu_05 = 2130837684;
		public static final int weidu_06 = 2130837685;
		public static final int weidu_xx = 2130837686;
		public static final int welcome_01 = 2130837687;

		// 引导页
		public static final int welcome_02 = 2130837688;
		public static final int welcome_03 = 2130837689;
		public static final int welcome_04 = 2130837690;
		public static final int welcome_passbtn = 2130837691;
		public static final int wheel_bg = 2130837692;
		// 时间选择控件
		public static final int wheel_val = 2130837693;
		public static final int white_corner_view = 2130837694;
	}

	public static final class id {
		public static final int ARGB_4444 = 2131230728;
		public static final int ARGB_8888 = 2131230729;
		public static final int CropOverlayView = 2131230923;
		public static final int ImageView_image = 2131230922;
		public static final int RGB_565 = 2131230730;
		public static final int active_detail_back = 2131230745;
		/* 动态详情 */
		public static final int active_detail_info = 2131230748;
		public static final int active_detail_progress = 2131230749;
		public static final int active_detail_root = 2131230743;
		public static final int active_detail_title = 2131230746;
		public static final int active_detail_title_action = 2131230747;
		public static final int active_detail_title_layout = 2131230744;
		/* 动态对话框 */
		public static final int active_dialog_item_root = 2131230752;
		public static final int active_dialog_item_sp = 2131230754;
		public static final int active_dialog_item_title = 2131230753;
		public static final int active_dialog_list = 2131230751;
		public static final int active_dialog_root = 2131230750;
		/* 空数据 */
		public static final int active_empty_action = 2131230758;
		public static final int active_empty_desc = 2131230757;
		public static final int active_empty_icon = 2131230756;
		public static final int active_empty_root = 2131230755;
		/* 动态首页 */
		public static final int active_list_empty = 2131230766;
		public static final int active_list_item_action_edit = 2131230771;
		public static final int active_list_item_action_report = 2131230772;
		public static final int active_list_item_action_share = 2131230770;
		public static final int active_list_item_count_sp = 2131230776;
		/* 动态item */
		public static final int active_list_item_pic = 2131230768;
		public static final int active_list_item_read_count = 2131230777;
		public static final int active_list_item_root = 2131230767;
		public static final int active_list_item_share_count = 2131230775;
		public static final int active_list_item_time = 2131230774;
		public static final int active_list_item_title = 2131230773;
		public static final int active_list_list = 2131230763;
		public static final int active_list_progress = 2131230765;
		public static final int active_list_root = 2131230759;
		public static final int active_list_title = 2131230761;
		public static final int active_list_title_action = 2131230762;
		public static final int active_list_title_layout = 2131230760;
		public static final int active_list_title_sp = 2131230764;
		/* 发布相关配置 */
		/* 音频相关 */
		public static final int active_publish_audio_action = 2131230794;
		public static final int active_publish_audio_delete_icon = 2131230799;
		public static final int active_publish_audio_delete_layaout = 2131230795;
		public static final int active_publish_audio_delete_title = 2131230798;
		public static final int active_publish_audio_icon = 2131230792;
		public static final int active_publish_audio_layout = 2131230791;
		public static final int active_publish_audio_state_gif = 2131230796;
		public static final int active_publish_audio_state_img = 2131230797;
		public static final int active_publish_audio_title = 2131230793;
		public static final int active_publish_back = 2131230780;
		/* 发布动态 */
		public static final int active_publish_content = 2131230785;
		public static final int active_publish_img_layout = 2131230786;
		/* 位置相关 */
		public static final int active_publish_location = 2131230789;
		public static final int active_publish_location_icon = 2131230788;
		public static final int active_publish_location_layaout = 2131230787;
		public static final int active_publish_location_remove = 2131230790;
		public static final int active_publish_progress = 2131230804;
		public static final int active_publish_root = 2131230778;
		public static final int active_publish_scroller = 2131230783;
		public static final int active_publish_scroller_sub_layout = 2131230784;
		/* 分享相关 */
		public static final int active_publish_share_action = 2131230803;
		public static final int active_publish_share_icon = 2131230801;
		public static final int active_publish_share_layaout = 2131230800;
		public static final int active_publish_share_title = 2131230802;
		public static final int active_publish_title = 2131230781;
		public static final int active_publish_title_action = 2131230782;
		public static final int active_publish_title_layout = 2131230779;
		public static final int ad_image = 2131231142;
		public static final int advertise_back = 2131230807;
		/* WEBVIEW */
		public static final int advertise_progress = 2131230810;
		public static final int advertise_root = 2131230805;
		public static final int advertise_title_layout = 2131230806;
		public static final int advertise_title_txt = 2131230808;
		public static final int advertise_webview = 2131230809;
		/* 选择图片相关 */
		public static final int album_bottom_layout = 2131230817;
		public static final int album_finish = 2131230815;
		public static final int album_grid_view = 2131230816;
		/* 选择相册弹出框 */
		public static final int album_pop_item_count = 2131230824;
		public static final int album_pop_item_cover = 2131230822;
		public static final int album_pop_item_name = 2131230823;
		public static final int album_pop_item_select_icon = 2131230825;
		public static final int album_pop_list = 2131230821;
		public static final int album_progress = 2131230820;
		public static final int album_root = 2131230811;
		public static final int album_select = 2131230818;
		public static final int album_select_icon = 2131230819;
		public static final int album_title = 2131230814;
		public static final int album_title_back = 2131230813;
		public static final int album_title_layout = 2131230812;
		public static final int audio_back = 2131230828;
		/* 发声操作 */
		public static final int audio_bottom_action = 2131230830;
		public static final int audio_nostart_img = 2131230837;
		/* 音量显示 */
		public static final int audio_pop_desc = 2131230836;
		public static final int audio_pop_icon = 2131230833;
		public static final int audio_pop_layout = 2131230832;
		public static final int audio_pop_time = 2131230835;
		public static final int audio_pop_volume = 2131230834;
		public static final int audio_progress = 2131230831;
		public static final int audio_root = 2131230826;
		public static final int audio_title = 2131230829;
		public static final int audio_title_layout = 2131230827;
		/* 大头像 */
		public static final int big_header_image = 2131230839;
		public static final int big_header_progress = 2131230840;
		public static final int big_header_root = 2131230838;
		public static final int both = 2131230731;
		/* 选择图片相关 */
		public static final int camera_button_album = 2131230844;
		public static final int camera_button_cancel = 2131230846;
		public static final int camera_button_layout = 2131230843;
		public static final int camera_button_take = 2131230845;
		public static final int camera_preview = 2131230842;
		public static final int camera_root = 2131230841;
		public static final int camera_select_dialog = 2131230847;
		public static final int camera_select_dialog_action_layout = 2131230850;
		public static final int camera_select_dialog_album = 2131230852;
		public static final int camera_select_dialog_camera = 2131230851;
		public static final int camera_select_dialog_cancel = 2131230853;
		public static final int camera_select_dialog_sp = 2131230849;
		public static final int camera_select_dialog_title = 2131230848;
		public static final int card_add_contact = 2131230887;
		/* 名片信息 */
		public static final int card_address = 2131230865;
		public static final int card_avatar = 2131230861;
		public static final int card_avatar_layout = 2131230860;
		public static final int card_avatar_sp = 2131230867;
		public static final int card_edit = 2131230866;
		public static final int card_email_layout = 2131230872;
		public static final int card_email_more = 2131230875;
		public static final int card_email_name = 2131230873;
		public static final int card_email_value = 2131230874;
		public static final int card_history_record = 2131230885;
		public static final int card_history_record_layout = 2131230884;
		public static final int card_message_icon = 2131230886;
		public static final int card_mobile_layout = 2131230868;
		public static final int card_mobile_more = 2131230871;
		public static final int card_mobile_name = 2131230869;
		public static final int card_mobile_value = 2131230870;
		public static final int card_name = 2131230863;
		public static final int card_name_layout = 2131230862;
		public static final int card_progress = 2131230888;
		public static final int card_relation_distance = 2131230878;
		public static final int card_relation_distance_prefixx = 2131230879;
		public static final int card_relation_image_layout = 2131230881;
		public static final int card_relation_layout = 2131230880;
		public static final int card_relation_more = 2131230882;
		public static final int card_relation_sp = 2131230883;
		public static final int card_relation_title = 2131230877;
		public static final int card_relation_title_layout = 2131230876;
		/* 名片管理 */
		public static final int card_root = 2131230854;
		public static final int card_scroller_layout = 2131230858;
		public static final int card_sex = 2131230864;
		public static final int card_sub_layout = 2131230859;
		public static final int card_title = 2131230857;
		public static final int card_title_back = 2131230856;
		public static final int card_title_layout = 2131230855;
		public static final int check_timeline_supported_btn = 2131231138;
		public static final int clue_empty_action = 2131230892;
		/* 空数据 */
		public static final int clue_empty_desc = 2131230891;
		public static final int clue_empty_icon = 2131230890;
		public static final int clue_empty_root = 2131230889;
		public static final int clue_list_empty = 2131230900;
		public static final int clue_list_item_avatar = 2131230902;
		public static final int clue_list_item_content = 2131230904;
		public static final int clue_list_item_distance = 2131230906;
		/* 线索列表 */
		public static final int clue_list_item_name = 2131230903;
		public static final int clue_list_item_root = 2131230901;
		public static final int clue_list_item_sex = 2131230905;
		public static final int clue_list_item_sp = 2131230907;
		public static final int clue_list_list = 2131230897;
		public static final int clue_list_progress = 2131230899;
		public static final int clue_list_root = 2131230893;
		public static final int clue_list_title = 2131230895;
		public static final int clue_list_title_layout = 2131230894;
		public static final int clue_list_title_search = 2131230896;
		public static final int clue_list_title_sp = 2131230898;
		/* 线索搜索结果页面 */
		public static final int clue_search_back = 2131230910;
		public static final int clue_search_empty_icon = 2131230914;
		public static final int clue_search_empty_layout = 2131230913;
		public static final int clue_search_empty_txt = 2131230915;
		public static final int clue_search_ext = 2131230911;
		public static final int clue_search_layout = 2131230909;
		public static final int clue_search_list = 2131230912;
		public static final int clue_search_progress = 2131230916;
		/* 线索搜索首页 */
		public static final int clue_search_root = 2131230908;
		public static final int common_alert_dialog = 2131230917;
		public static final int common_alert_dialog_action_layout = 2131230919;
		public static final int common_alert_dialog_cancel = 2131230920;

		public static final int common_alert_dialog_confirm = 2131230921;

		public static final int common_alert_dialog_content = 2131230918;
		public static final int cropper_button_cancel = 2131230930;
		public static final int cropper_button_crop = 2131230929;
		public static final int cropper_button_layout = 2131230926;
		public static final int cropper_button_rotate = 2131230928;
		public static final int cropper_imageview = 2131230927;
		/* 选择图片相关 */
		public static final int cropper_preview = 2131230925;
		public static final int cropper_root = 2131230924;
		public static final int date_select_dialog = 2131230931;
		public static final int date_select_dialog_cancel = 2131230933;
		// 时间
		public static final int date_select_dialog_confirm = 2131230932;
		public static final int date_select_dialog_day = 2131230938;
		public static final int date_select_dialog_layout = 2131230935;
		public static final int date_select_dialog_month = 2131230937;
		public static final int date_select_dialog_sp = 2131230934;
		public static final int date_select_dialog_year = 2131230936;
		public static final int delete_active_action = 2131230939;
		public static final int delete_active_cancel = 2131230941;
		public static final int delete_active_sp = 2131230940;
		public static final int dictionary_item_name = 2131230943;
		public static final int dictionary_item_root = 2131230942;
		public static final int dictionary_item_sp = 2131230944;
		public static final int dictionary_popup_list = 2131230946;
		public static final int dictionary_popup_root = 2131230945;
		public static final int disabled = 2131230732;
		public static final int fill_parent = 2131230723;
		public static final int fl_inner = 2131231033;
		public static final int flip = 2131230738;
		public static final int fragment_activity_root = 2131230947;
		public static final int goto_send_btn = 2131231136;
		public static final int gridview = 2131230720;
		/* 引导页 */
		public static final int guide_root = 2131230948;
		public static final int guide_viewpager = 2131230949;
		public static final int guide_viewpager_action = 2131230955;
		public static final int guide_viewpager_select1 = 2131230951;
		public static final int guide_viewpager_select2 = 2131230952;
		public static final int guide_viewpager_select3 = 2131230953;
		public static final int guide_viewpager_select4 = 2131230954;
		public static final int guide_viewpager_select_layout = 2131230950;
		public static final int history_list_item_content = 2131230966;
		public static final int history_list_item_name = 2131230965;
		public static final int history_list_item_pic = 2131230964;
		public static final int history_list_item_root = 2131230963;
		public static final int history_list_item_sp = 2131230969;
		public static final int history_list_item_time = 2131230968;
		public static final int history_list_item_type = 2131230967;
		public static final int history_list_list = 2131230961;
		public static final int history_list_progress = 2131230962;
		/* 历史记录 */
		public static final int history_list_root = 2131230956;
		public static final int history_list_sub_title_category = 2131230960;
		public static final int history_list_title = 2131230959;
		public static final int history_list_title_back = 2131230958;
		public static final int history_list_title_layout = 2131230957;
		public static final int horizontal = 2131230726;
		/* gif加载图 */
		public static final int image = 2131230984;
		public static final int index_fragment_root = 2131230971;
		/* 首页 */
		public static final int index_root = 2131230970;
		/* 首页标签菜单 */
		public static final int index_tab_active_icon = 2131230978;
		public static final int index_tab_active_layout = 2131230977;
		public static final int index_tab_active_txt = 2131230979;
		public static final int index_tab_clue_layout = 2131230973;
		public static final int index_tab_contact_icon = 2131230974;
		public static final int index_tab_contact_message_icon = 2131230976;
		public static final int index_tab_contact_txt = 2131230975;
		public static final int index_tab_layout = 2131230972;
		public static final int index_tab_profile_icon = 2131230981;
		public static final int index_tab_profile_layout = 2131230980;
		public static final int index_tab_profile_txt = 2131230982;
		/* 选择相册页面 */
		public static final int isselected = 2131230985;
		public static final int item_image_grid_text = 2131230983;

		public static final int launch_wx_btn = 2131231137;
		public static final int list_header_pager_shadow = 2131230769;
		/* 上拉加载 */
		public static final int listview_loading_more = 2131230986;
		public static final int listview_loading_more_label = 2131230988;
		public static final int listview_loading_more_progressbar = 2131230987;
		public static final int loading = 2131231146;
		/* 登录页面 */
		public static final int login_bottom_items = 2131230991;
		public static final int login_root = 2131230989;
		public static final int login_success_action = 2131230997;
		public static final int login_success_input_email_ext = 2131230996;
		public static final int login_success_input_email_icon = 2131230994;
		public static final int login_success_input_email_sp = 2131230995;
		public static final int login_success_input_layout = 2131230993;
		public static final int login_success_items = 2131230998;
		public static final int login_success_root = 2131230992;
		public static final int login_title_layout = 2131230990;
		public static final int manualOnly = 2131230733;
		public static final int match_parent = 2131230724;
		/* 修改密码 */
		public static final int modify_password_action = 2131231012;
		public static final int modify_password_back = 2131231001;
		public static final int modify_password_confirm = 2131231011;
		public static final int modify_password_confirm_txt = 2131231010;
		public static final int modify_password_confrim_layout = 2131231009;
		public static final int modify_password_new = 2131231008;
		public static final int modify_password_new_layout = 2131231006;
		public static final int modify_password_new_txt = 2131231007;
		public static final int modify_password_old = 2131231005;
		public static final int modify_password_old_layout = 2131231003;
		public static final int modify_password_old_txt = 2131231004;
		public static final int modify_password_root = 2131230999;
		public static final int modify_password_title = 2131231002;
		public static final int modify_password_title_layout = 2131231000;
		public static final int off = 2131230740;
		public static final int on = 2131230741;
		public static final int onTouch = 2131230742;
		public static final int picture_view_download = 2131231016;
		public static final int picture_view_progress = 2131231017;
		public static final int picture_view_root = 2131231013;
		public static final int picture_view_select_layout = 2131231015;
		/* 图片浏览界面 */
		public static final int picture_view_viewpage = 2131231014;
		public static final int profile_account_layout = 2131231021;
		public static final int profile_account_more = 2131231025;
		public static final int profile_avatar = 2131231022;
		public static final int profile_login_status = 2131231024;
		public static final int profile_love = 2131231027;
		public static final int profile_nick = 2131231023;
		public static final int profile_qq_contact = 2131231032;
		public static final int profile_replay = 2131231028;
		public static final int profile_report = 2131231030;
		public static final int profile_root = 2131231018;
		public static final int profile_setting = 2131231031;
		public static final int profile_share = 2131231029;
		public static final int profile_sub_layout = 2131231026;
		/* 标题 */
		public static final int profile_title = 2131231020;
		public static final int profile_title_layout = 2131231019;
		public static final int progress_frame = 2131231144;
		public static final int promoter_frame = 2131231143;
		public static final int pullDownFromTop = 2131230734;
		public static final int pullFromEnd = 2131230735;
		public static final int pullFromStart = 2131230736;
		public static final int pullUpFromBottom = 2131230737;
		public static final int pull_to_refresh_image = 2131231034;
		public static final int pull_to_refresh_progress = 2131231035;
		public static final int pull_to_refresh_sub_text = 2131231037;
		public static final int pull_to_refresh_text = 2131231036;
		public static final int relation_item_clue_layout = 2131231041;
		public static final int relation_item_root = 2131231038;
		public static final int relation_item_time = 2131231039;
		public static final int relation_item_value = 2131231040;
		/* 列表内容 */
		public static final int relation_list_list = 2131231048;

		public static final int relation_list_progress = 2131231049;
		public static final int relation_list_root = 2131231042;
		public static final int relation_list_sub_name = 2131231046;
		public static final int relation_list_sub_title = 2131231047;
		public static final int relation_list_title = 2131231045;
		/* 标题 */
		public static final int relation_list_title_back = 2131231044;
		public static final int relation_list_title_layout = 2131231043;
		public static final int report_back = 2131231052;
		/* 图表相关 */
		/* 内容 */
		public static final int report_chart_raise = 2131231068;
		public static final int report_chart_read = 2131231064;
		public static final int report_chart_reply = 2131231072;
		public static final int report_chart_share = 2131231076;
		public static final int report_progress = 2131231077;
		public static final int report_raise_title = 2131231066;
		/* 报表相关 */
		/* 评论 */
		public static final int report_raise_title_count = 2131231067;
		public static final int report_raise_title_layout = 2131231065;
		public static final int report_read_share_layout = 2131231073;
		/* 阅读 */
		public static final int report_read_title = 2131231062;
		public static final int report_read_title_count = 2131231063;
		public static final int report_read_title_layout = 2131231061;
		/* 被评 */
		public static final int report_reply_title = 2131231070;
		public static final int report_reply_title_count = 2131231071;
		public static final int report_reply_title_layout = 2131231069;
		public static final int report_root = 2131231050;
		public static final int report_scroll = 2131231055;
		/* 转发 */
		public static final int report_share_title = 2131231074;
		public static final int report_share_title_count = 2131231075;
		public static final int report_sublayout = 2131231056;
		public static final int report_time_end = 2131231060;
		/* 报表查询时间区 */
		public static final int report_time_layout = 2131231057;
		public static final int report_time_sp = 2131231059;

		public static final int report_time_start = 2131231058;
		/* 报表操作标题 */
		public static final int report_title = 2131231054;
		/* 报表页面布局 */
		public static final int report_title_layout = 2131231051;
		public static final int report_title_select_layout = 2131231053;
		public static final int result_tv = 2131231135;
		public static final int rotate = 2131230739;
		public static final int scrollview = 2131230722;
		public static final int search_history_item_name = 2131231079;
		public static final int search_history_item_root = 2131231078;
		public static final int search_history_item_sp = 2131231080;
		public static final int setting_back = 2131231083;

		public static final int setting_cache = 2131231091;
		public static final int setting_change_password = 2131231095;
		public static final int setting_check_cache_layout = 2131231090;
		public static final int setting_check_version = 2131231093;
		public static final int setting_check_version_layout = 2131231092;
		public static final int setting_check_version_value = 2131231094;
		public static final int setting_logout = 2131231096;
		public static final int setting_push = 2131231087;
		public static final int setting_push_desc = 2131231088;
		public static final int setting_push_layout = 2131231086;
		public static final int setting_push_switch = 2131231089;
		public static final int setting_root = 2131231081;
		public static final int setting_title = 2131231084;
		/* 标题 */
		public static final int setting_title_layout = 2131231082;
		public static final int setting_title_sp = 2131231085;
		public static final int sex_select_dialog = 2131231097;
		public static final int sex_select_dialog_action_layout = 2131231100;

		public static final int sex_select_dialog_femail = 2131231102;
		/* 选择性别 */
		public static final int sex_select_dialog_male = 2131231101;
		public static final int sex_select_dialog_sp = 2131231099;
		public static final int sex_select_dialog_title = 2131231098;
		public static final int share_pop_action_layout = 2131231109;
		public static final int share_pop_action_wechat_friend_icon = 2131231112;
		/* 分享相关 */
		/* 分享选择操作 */
		public static final int share_pop_action_wechat_friend_txt = 2131231113;
		public static final int share_pop_action_wechat_timeline_icon = 2131231110;
		public static final int share_pop_action_wechat_timeline_txt = 2131231111;

		public static final int share_pop_cancel = 2131231115;
		/* 分享内容预览 */
		public static final int share_pop_preview_img = 2131231104;
		public static final int share_pop_preview_introduce = 2131231106;
		public static final int share_pop_preview_layout = 2131231103;
		public static final int share_pop_priview_title = 2131231105;
		public static final int share_pop_sp = 2131231107;
		public static final int share_pop_sp1 = 2131231114;
		/* 分享标题 */
		public static final int share_pop_title = 2131231108;
		public static final int share_setting_back = 2131231118;
		/* 分享封面 */
		public static final int share_setting_cover_img = 2131231123;
		public static final int share_setting_cover_layout = 2131231121;
		public static final int share_setting_cover_name = 2131231122;
		/* 分享介绍 */
		public static final int share_setting_introduce_name = 2131231128;
		public static final int share_setting_introduce_value = 2131231129;
		public static final int share_setting_introduct_layout = 2131231127;
		/* 分享预览 */
		public static final int share_setting_preview = 2131231130;
		public static final int share_setting_preview_img = 2131231132;
		public static final int share_setting_preview_introduce = 2131231134;
		public static final int share_setting_preview_layout = 2131231131;
		public static final int share_setting_priview_title = 2131231133;
		/* 发布动态分享设置 */
		public static final int share_setting_root = 2131231116;
		public static final int share_setting_share_title_layout = 2131231124;
		/* 标题 */
		public static final int share_setting_title = 2131231119;
		public static final int share_setting_title_action = 2131231120;
		public static final int share_setting_title_layout = 2131231117;
		/* 分享标题 */
		public static final int share_setting_title_name = 2131231125;
		public static final int share_setting_title_value = 2131231126;
		public static final int skip_loading_progressbar = 2131231141;
		/* 启动界面 */
		public static final int splash_root = 2131231139;
		public static final int splash_skip = 2131231140;
		public static final int status_msg = 2131231145;
		public static final int umeng_common_icon_view = 2131231147;
		public static final int umeng_common_notification = 2131231151;
		public static final int umeng_common_notification_controller = 2131231148;
		public static final int umeng_common_progress_bar = 2131231154;
		public static final int umeng_common_progress_text = 2131231153;
		public static final int umeng_common_rich_notification_cancel = 2131231150;
		public static final int umeng_common_rich_notification_continue = 2131231149;
		public static final int umeng_common_title = 2131231152;
		public static final int umeng_update_content = 2131231158;
		public static final int umeng_update_frame = 2131231155;
		public static final int umeng_update_id_cancel = 2131231161;
		public static final int umeng_update_id_check = 2131231159;
		public static final int umeng_update_id_close = 2131231157;
		public static final int umeng_update_id_ignore = 2131231162;
		public static final int umeng_update_id_ok = 2131231160;
		public static final int umeng_update_wifi_indicator = 2131231156;
		public static final int update_user_back = 2131231165;
		public static final int update_user_confirm = 2131231167;
		public static final int update_user_desc = 2131231170;
		public static final int update_user_new = 2131231169;
		public static final int update_user_root = 2131231163;
		public static final int update_user_title = 2131231166;
		/* 标题 */
		public static final int update_user_title_layout = 2131231164;
		public static final int update_user_title_sp = 2131231168;
		/* 个人资料 */
		public static final int user_info_avatar = 2131231179;
		public static final int user_info_avatar_layout = 2131231177;
		public static final int user_info_avatar_txt = 2131231178;
		public static final int user_info_back = 2131231173;
		public static final int user_info_birthday_layout = 2131231189;
		public static final int user_info_birthday_txt = 2131231190;
		public static final int user_info_birthday_value = 2131231191;
		public static final int user_info_email_layout = 2131231195;
		public static final int user_info_email_txt = 2131231196;
		public static final int user_info_email_value = 2131231197;
		public static final int user_info_mobile_layout = 2131231192;
		public static final int user_info_mobile_txt = 2131231193;
		public static final int user_info_mobile_value = 2131231194;
		public static final int user_info_name_layout = 2131231183;
		public static final int user_info_name_txt = 2131231184;
		public static final int user_info_name_value = 2131231185;
		public static final int user_info_nick_layout = 2131231180;
		public static final int user_info_nick_txt = 2131231181;
		public static final int user_info_nick_value = 2131231182;
		public static final int user_info_root = 2131231171;
		public static final int user_info_scroller_layout = 2131231176;
		public static final int user_info_sex_layout = 2131231186;
		public static final int user_info_sex_txt = 2131231187;
		public static final int user_info_sex_value = 2131231188;
		public static final int user_info_sub_layout = 2131231175;
		public static final int user_info_title = 2131231174;
		/* 标题 */
		public static final int user_info_title_layout = 2131231172;
		public static final int vertical = 2131230727;
		public static final int view_source_item_distance = 2131231200;
		public static final int view_source_item_root = 2131231198;
		public static final int view_source_item_time = 2131231199;
		public static final int view_source_item_user_layout = 2131231201;
		/* 音量控制条 */
		public static final int volum_demo_action = 2131231202;
		public static final int volum_demo_bg = 2131231203;
		public static final int volum_demo_view = 2131231204;
		public static final int webview = 2131230721;
		public static final int webview_fragment_back = 2131231207;
		/* 公共WEBVIEW */
		public static final int webview_fragment_root = 2131231205;
		public static final int webview_fragment_title = 2131231208;
		public static final int webview_fragment_title_layout = 2131231206;
		public static final int webview_fragment_view = 2131231209;
		public static final int wrap_content = 2131230725;
	}

	public static final class layout {
		/* 动态相关 */
		public static final int active_detail = 2130903040;
		public static final int active_dialog = 2130903041;
		public static final int active_dialog_item = 2130903042;
		public static final int active_empty = 2130903043;
		public static final int active_list = 2130903044;
		public static final int active_list_item = 2130903045;
		public static final int active_publish = 2130903046;
		/* 广告页 */
		public static final int advertise = 2130903047;
		/* 选择图片相关 */
		public static final int album = 2130903048;
		public static final int album_pop = 2130903049;
		public static final int album_pop_item = 2130903050;
		/* 发声组件 */
		public static final int audio = 2130903051;
		/* 大头像预览 */
		public static final int big_header = 2130903052;
		/* 选择图片相关 */
		public static final int camera = 2130903053;
		public static final int camera_select_dialog = 2130903054;
		/* 名片管理 */
		public static final int card = 2130903055;
		/* 线索相关 */
		public static final int clue_empty = 2130903056;
		public static final int clue_list = 2130903057;
		public static final int clue_list_item = 2130903058;
		/* 搜索 */
		public static final int clue_search = 2130903059;

		public static final int common_alert_dialog = 2130903060;
		/* 选择图片相关 */
		public static final int crop_image_view = 2130903061;
		public static final int cropper = 2130903062;
		public static final int date_select_dialog = 2130903063;
		public static final int delete_active_pop = 2130903064;
		public static final int dictionary_item = 2130903065;
		public static final int dictionary_popup = 2130903066;
		public static final int fragment_activity = 2130903067;
		public static final int guide = 2130903068;
		public static final int history_list = 2130903069;
		public static final int history_list_item = 2130903070;
		public static final int index = 2130903071;
		public static final int item_image_grid = 2130903072;
		/* 上拉加载数据 */
		public static final int listview_loading_more = 2130903073;
		public static final int login = 2130903074;
		public static final int login_success = 2130903075;
		/* 加载框 */
		/* 中等待框 */
		public static final int middle_loading = 2130903076;
		public static final int middle_loading_small = 2130903077;
		public static final int modify_password = 2130903078;
		public static final int picture_view = 2130903079;
		/* 个人模块 */
		public static final int profile = 2130903080;
		public static final int pull_to_refresh_header_horizontal = 2130903081;
		/* 加载刷新 */
		public static final int pull_to_refresh_header_vertical = 2130903082;
		public static final int relation_item = 2130903083;
		public static final int relation_list = 2130903084;

		public static final int report = 2130903085;
		public static final int search_history_item = 2130903086;
		public static final int setting = 2130903087;
		public static final int sex_select_dialog = 2130903088;
		public static final int share_pop = 2130903089;
		public static final int share_setting = 2130903090;
		public static final int share_weixin_entry = 2130903091;
		public static final int splash = 2130903092;
		// 广告
		public static final int tb_munion_aditem = 2130903093;
		public static final int tb_munion_adview = 2130903094;
		public static final int umeng_common_download_notification = 2130903095;
		public static final int umeng_update_dialog = 2130903096;
		public static final int update_user = 2130903097;
		public static final int user_info = 2130903098;
		public static final int view_source_item = 2130903099;
		public static final int volum_demo = 2130903100;
		public static final int webview_fragment = 2130903101;
	}

	public static final class string {

		public static final int UMAppUpdate = 2131099882;
		public static final int UMBreak_Network = 2131099874;

		public static final int UMDialog_InstallAPK = 2131099886;

		/**
		 * 忽略对话框按钮文字
		 */
		public static final int UMIgnore = 2131099884;

		/**
		 * 新版本文字描述
		 */
		public static final int UMNewVersion = 2131099876;

		/**
		 * 否
		 */
		public static final int UMNotNow = 2131099883;

		// 在线更新

		/**
		 * 是否允许在gprs环境下下载数据文字内容
		 */
		public static final int UMGprsCondition = 2131099880;

		/**
		 * 立即更新按钮
		 */
		public static final int UMUpdateNow = 2131099881;

		/**
		 * 更新大小
		 */
		public static final int UMTargetSize = 2131099879;

		/**
		 * 更新大小文字描述
		 */
		public static final int UMUpdateSize = 2131099878;
		/**
		 * 升级提示文字描述
		 */
		public static final int UMUpdateContent = 2131099877;
		/**
		 * 升级提示对话框标题文字
		 */
		public static final int UMUpdateTitle = 2131099875;
		public static final int UMToast_IsUpdating = 2131099885;
		public static final int UMUpdateCheck = 2131099887;
		public static final int active_detail_title = 2131099777;
		public static final int active_empty_desc = 2131099854;
		public static final int active_exit_alert_content = 2131099856;

		public static final int active_item_action_edit = 2131099769;
		public static final int active_item_action_report = 2131099768;
		public static final int active_item_action_share = 2131099770;
		public static final int active_item_share = 2131099767;
		public static final int active_item_view = 2131099766;
		public static final int active_list_title = 2131099765;
		public static final int active_no_more_data = 2131099786;
		public static final int active_publish_action = 2131099781;
		public static final int active_publish_audio_action = 2131099793;
		public static final int active_publish_audio_length = 2131099791;
		public static final int active_publish_audio_title = 2131099790;
		public static final int active_publish_hint = 2131099779;
		public static final int active_publish_location = 2131099780;
		public static final int active_publish_share_title = 2131099792;
		public static final int active_publish_title = 2131099778;
		public static final int active_publishing = 2131099784;
		public static final int album_all_image = 2131099783;
		public static final int album_select_finish = 2131099720;
		public static final int album_title = 2131099782;
		public static final int app_name = 2131099656;
		public static final int audio_action = 2131099795;
		public static final int audio_action_release = 2131099798;
		public static final int audio_action_up = 2131099797;
		public static final int audio_title = 2131099794;
		public static final int audio_up_action = 2131099796;
		public static final int card_add_contact = 2131099811;
		public static final int card_email = 2131099808;
		public static final int card_email_hint = 2131099843;
		public static final int card_history_record = 2131099810;
		public static final int card_mobile = 2131099807;
		public static final int card_mobile_hint = 2131099842;

		public static final int card_name_hint = 2131099841;
		public static final int card_relation_title = 2131099809;
		public static final int card_title = 2131099806;
		public static final int card_update_contact = 2131099812;
		public static final int clue_empty_action = 2131099855;
		public static final int clue_empty_desc = 2131099853;
		public static final int clue_item_comment = 2131099805;
		public static final int clue_list_title = 2131099804;
		public static final int clue_no_more_data = 2131099787;
		public static final int clue_search_hint = 2131099771;
		public static final int com_crashlytics_android_build_id = 2131099648;
		public static final int common_add = 2131099722;
		public static final int common_cancel = 2131099728;
		public static final int common_commit = 2131099742;
		public static final int common_confirm = 2131099737;
		public static final int common_create = 2131099725;
		public static final int common_delete = 2131099726;
		public static final int common_download = 2131099723;
		public static final int common_edit = 2131099740;
		public static final int common_exit = 2131099741;
		public static final int common_finish = 2131099729;
		public static final int common_modify = 2131099736;
		public static final int common_next = 2131099743;
		public static final int common_no_more_data = 2131099789;
		public static final int common_rename = 2131099727;
		public static final int common_return = 2131099744;
		public static final int common_save = 2131099730;
		public static final int common_save_failed = 2131099733;
		public static final int common_save_success = 2131099732;
		public static final int common_search = 2131099738;
		public static final int common_select = 2131099724;
		public static final int common_send = 2131099739;
		public static final int common_share = 2131099731;
		public static final int common_update = 2131099735;
		public static final int common_upload = 2131099734;
		public static final int content_desc_empty = 2131099662;
		public static final int delete_active = 2131099774;
		public static final int delete_active_dialog_content = 2131099849;

		public static final int delete_active_dialog_title = 2131099848;
		public static final int email_validate = 2131099701;
		public static final int header_loading = 2131099655;
		public static final int history_list_sub_title = 2131099815;
		public static final int history_list_title = 2131099817;
		public static final int history_no_more_data = 2131099788;
		/* 底部导航 */
		public static final int index_tab_active = 2131099658;
		public static final int index_tab_clue = 2131099659;
		public static final int index_tab_profile = 2131099660;
		public static final int login_bottom_items = 2131099673;
		public static final int login_by_wechat = 2131099672;
		public static final int login_email_hint = 2131099677;
		public static final int login_error_username_not_null = 2131099680;

		/* 用户登录 */
		public static final int login_regist_action = 2131099679;
		public static final int login_reset_password_action = 2131099678;
		public static final int login_success = 2131099827;
		public static final int login_success_action = 2131099675;
		public static final int login_success_items = 2131099676;
		public static final int login_title = 2131099671;
		public static final int login_username_hint = 2131099674;
		public static final int logout_dialog_content = 2131099839;
		public static final int logout_dialog_title = 2131099838;
		public static final int max_picture_toast = 2131099785;
		public static final int mobile_not_null = 2131099699;
		public static final int modify_password_confirm = 2131099708;
		public static final int modify_password_confirm_hint = 2131099705;
		public static final int modify_password_new = 2131099707;
		public static final int modify_password_new_hint = 2131099704;
		public static final int modify_password_old = 2131099706;
		public static final int modify_password_old_hint = 2131099703;
		public static final int modify_password_title = 2131099702;
		public static final int my_profile_qq_contact = 2131099857;
		public static final int network_exception = 2131099661;
		public static final int no_more_data = 2131099654;
		public static final int null_search_result = 2131099772;
		/* 个人模块 */
		public static final int profile_account = 2131099664;
		public static final int profile_love = 2131099666;
		public static final int profile_not_login = 2131099665;
		public static final int profile_replay = 2131099667;
		public static final int profile_report = 2131099669;
		public static final int profile_setting = 2131099670;
		public static final int profile_share = 2131099668;
		public static final int profile_title = 2131099663;

		public static final int pull_to_refresh_from_bottom_pull_label = 2131099651;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 2131099653;
		public static final int pull_to_refresh_from_bottom_release_label = 2131099652;
		public static final int pull_to_refresh_refreshing_label = 2131099650;
		/* 刷新 */
		public static final int pull_to_refresh_release_label = 2131099649;
		public static final int regist_action = 2131099712;
		/* 注册 */
		public static final int regist_error_email_illegal = 2131099684;
		public static final int regist_error_mobile_illegal = 2131099683;
		public static final int regist_error_password_not_confirmed = 2131099681;
		public static final int regist_error_verifycode_not_null = 2131099682;
		public static final int regist_item = 2131099685;

		public static final int regist_login_title = 2131099713;

		public static final int regist_password_hint = 2131099716;

		public static final int regist_success_nick = 2131099695;
		public static final int regist_success_nick_hint = 2131099696;
		public static final int regist_success_nick_reqired = 2131099697;
		public static final int regist_success_title = 2131099694;
		public static final int regist_title = 2131099711;

		public static final int regist_username_hint = 2131099714;

		public static final int regist_validateno_action = 2131099717;

		public static final int regist_validateno_hint = 2131099715;
		public static final int regist_validateno_resend = 2131099718;
		public static final int regist_validateno_sending = 2131099719;
		public static final int relation_item_distance = 2131099818;
		/* 人脉列表 */
		public static final int relation_list_active_title = 2131099840;
		public static final int relation_list_sub_title = 2131099814;

		public static final int relation_list_title = 2131099813;
		public static final int reset_password_confirm = 2131099710;
		public static final int reset_password_new = 2131099709;
		public static final int reset_password_not_null = 2131099698;

		/* 重置密码 */
		public static final int reset_password_title = 2131099687;
		public static final int reset_password_validate = 2131099690;
		public static final int reset_password_validate_desc = 2131099693;
		public static final int reset_password_validate_get = 2131099692;
		public static final int reset_password_validate_hint = 2131099691;
		public static final int reset_password_validate_mobile = 2131099688;
		public static final int reset_password_validate_mobile_hint = 2131099689;
		public static final int reset_password_validate_title = 2131099686;
		public static final int save_file_path = 2131099721;
		public static final int search_history_clear = 2131099773;
		/* 文件选择 */
		/* 选择头像 */
		public static final int select_avatar = 2131099822;
		public static final int select_from_album = 2131099824;
		public static final int select_from_camera = 2131099823;

		public static final int setting_cache = 2131099831;
		public static final int setting_change_passwrod = 2131099834;
		public static final int setting_check_version = 2131099833;
		public static final int setting_clear_cache_tip = 2131099832;
		public static final int setting_current_version = 2131099835;
		public static final int setting_latest_version = 2131099836;
		public static final int setting_logout = 2131099837;
		/* 推送设置 */
		public static final int setting_push = 2131099829;
		public static final int setting_push_desc = 2131099830;
		/* 系统设置 */
		public static final int setting_title = 2131099828;
		public static final int sex_femail = 2131099821;
		/* 性别选择 */
		public static final int sex_male = 2131099820;
		public static final int sex_select = 2131099819;
		/* 分享 */
		public static final int share_failed = 2131099826;
		public static final int share_pop_action_wechat_friend = 2131099852;
		public static final int share_pop_action_wechat_timeline = 2131099851;
		public static final int share_pop_title = 2131099850;
		public static final int share_pop_wechat_friend = 2131099776;
		public static final int share_pop_wechat_timeline = 2131099775;

		public static final int share_setting_share_cover = 2131099800;
		public static final int share_setting_share_introduce = 2131099802;
		public static final int share_setting_share_preview = 2131099803;
		/* 发布动态分享设置 */
		public static final int share_setting_share_title = 2131099801;
		public static final int share_setting_title = 2131099799;
		public static final int share_success = 2131099825;
		public static final int show_exit_desc = 2131099657;
		// 淘宝联盟
		public static final int tb_munion_tip_download_prefix = 2131099858;
		public static final int title_all = 2131099816;
		public static final int umeng_common_action_cancel = 2131099863;
		public static final int umeng_common_action_continue = 2131099862;
		public static final int umeng_common_action_info_exist = 2131099859;
		public static final int umeng_common_action_pause = 2131099861;
		public static final int umeng_common_download_failed = 2131099869;
		public static final int umeng_common_download_finish = 2131099870;
		public static final int umeng_common_download_notification_prefix = 2131099864;
		public static final int umeng_common_icon = 2131099873;
		public static final int umeng_common_info_interrupt = 2131099860;
		public static final int umeng_common_network_break_alert = 2131099868;
		public static final int umeng_common_patch_finish = 2131099871;
		public static final int umeng_common_pause_notification_prefix = 2131099865;
		public static final int umeng_common_silent_download_finish = 2131099872;
		public static final int umeng_common_start_download_notification = 2131099866;
		public static final int umeng_common_start_patch_notification = 2131099867;
		public static final int user_email_hint = 2131099847;
		public static final int user_info_account_bind = 2131099759;
		public static final int user_info_avatar = 2131099753;
		public static final int user_info_birthday = 2131099757;
		public static final int user_info_district = 2131099764;
		public static final int user_info_email = 2131099760;
		public static final int user_info_grade = 2131099763;
		public static final int user_info_mobile = 2131099758;
		public static final int user_info_name = 2131099755;
		public static final int user_info_nick = 2131099754;
		public static final int user_info_school = 2131099761;
		public static final int user_info_school_value = 2131099762;
		public static final int user_info_sex = 2131099756;
		public static final int user_info_title = 2131099752;
		public static final int user_mobile_hint = 2131099845;

		/* 输入框提示内容 */
		public static final int user_name_hint = 2131099844;
		public static final int user_nickname_hint = 2131099846;

		public static final int validate_no_not_null = 2131099700;
		public static final int weibosdk_demo_toast_auth_canceled = 2131099747;

		public static final int weibosdk_demo_toast_auth_failed = 2131099746;
		/* 新浪微博 */
		public static final int weibosdk_demo_toast_auth_success = 2131099745;
		public static final int weibosdk_demo_toast_obtain_code_failed = 2131099749;
		public static final int weibosdk_demo_toast_obtain_code_success = 2131099748;
		public static final int weibosdk_demo_toast_obtain_token_failed = 2131099751;
		public static final int weibosdk_demo_toast_obtain_token_success = 2131099750;
	}

	public static final class style {
		public static final int AnimHead = 2131296277;
		public static final int AnimationFade = 2131296276;
		public static final int AppBaseTheme = 2131296279;

		/**
		 * Application theme.
		 */
		public static final int AppTheme = 2131296256;
		public static final int ImageScale = 2131296278;
		/* 按钮 */
		public static final int MMButton = 2131296260;
		public static final int MMLineActionButton = 2131296262;
		public static final int MMLineButton = 2131296261;
		/* 导航 */
		public static final int NavPage = 2131296259;
		public static final int custom_ratingBar_big = 2131296275;
		public static final int custom_ratingBar_noral = 2131296274;
		public static final int custom_ratingBar_small = 2131296273;
		public static final int dialog_from_bottom = 2131296263;
		public static final int fullscreendialog = 2131296258;
		public static final int item_sp_line = 2131296272;
		public static final int look_share_show = 2131296264;
		public static final int pulltorefresh_listview = 2131296269;
		public static final int title_back = 2131296266;
		public static final int title_right_action_but = 2131296267;
		public static final int title_right_action_img = 2131296268;
		public static final int title_sp_line = 2131296270;
		public static final int top_shadow = 2131296271;
		public static final int transparent = 2131296257;
	}

	public static final class styleable {
		public static final int[] BorderTextView = new int[] { 2130771994,
				2130771995, 2130771996, 2130771997, 2130771998, 2130771999 };
		public static final int BorderTextView_borderBottom = 3;
		public static final int BorderTextView_borderColor = 5;
		public static final int BorderTextView_borderLeft = 0;
		public static final int BorderTextView_borderRight = 2;
		public static final int BorderTextView_borderTop = 1;
		public static final int BorderTextView_borderWidth = 4;
		public static final int[] CircleImageView = new int[] { 2130772000 };
		public static final int CircleImageView_bgColor = 0;
		public static final int[] CropImageView = new int[] { 2130772004,
				2130772005, 2130772006, 2130772007, 2130772008 };
		public static final int CropImageView_aspectRatioX = 2;
		public static final int CropImageView_aspectRatioY = 3;
		public static final int CropImageView_fixAspectRatio = 1;
		public static final int CropImageView_guidelines = 0;
		public static final int CropImageView_imageResource = 4;
		public static final int[] DoubleSeekBar = new int[] { 2130771968,
				2130771969, 2130771970, 2130771971, 2130771972 };
		public static final int DoubleSeekBar_duration = 2;
		public static final int DoubleSeekBar_height = 4;
		public static final int DoubleSeekBar_maxValue = 1;
		public static final int DoubleSeekBar_minValue = 0;
		public static final int DoubleSeekBar_width = 3;
		public static final int[] Emojicon = new int[] { 2130772009,
				2130772010, 2130772011, 2130772012 };
		public static final int Emojicon_emojiconSize = 0;
		public static final int Emojicon_emojiconTextLength = 2;
		public static final int Emojicon_emojiconTextStart = 1;
		public static final int Emojicon_emojiconUseSystemDefault = 3;
		public static final int[] FlipViewController = new int[] { 2130771973,
				2130771974 };
		public static final int FlipViewController_animationBitmapFormat = 1;
		public static final int FlipViewController_orientation = 0;
		public static final int[] PowerImageView = new int[] { 2130772013 };
		public static final int PowerImageView_auto_play = 0;
		public static final int[] PullToRefresh = new int[] { 2130771975,
				2130771976, 2130771977, 2130771978, 2130771979, 2130771980,
				2130771981, 2130771982, 2130771983, 2130771984, 2130771985,
				2130771986, 2130771987, 2130771988, 2130771989, 2130771990,
				2130771991, 2130771992, 2130771993 };
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int[] roundedimageview = new int[] { 2130772001,
				2130772002, 2130772003 };
		public static final int roundedimageview_border_inside_color = 1;
		public static final int roundedimageview_border_outside_color = 2;
		public static final int roundedimageview_border_thickness = 0;
	}
}
