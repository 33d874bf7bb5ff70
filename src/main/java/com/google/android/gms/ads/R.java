package com.google.android.gms.ads;

public final class R {

    private R() {}

    public static final class style {

        public static final int Theme_IAPTheme = 2131689712;
        public static final int WalletFragmentDefaultButtonTextAppearance = 2131689720;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131689721;
        public static final int WalletFragmentDefaultDetailsTextAppearance = 2131689722;
        public static final int WalletFragmentDefaultStyle = 2131689723;

        private style() {}
    }

    public static final class styleable {

        public static final int[] AdsAttrs = {2130903074, 2130903075, 2130903076};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] CustomWalletTheme = {2130903434};
        public static final int CustomWalletTheme_windowTransitionStyle = 0;
        public static final int[] LoadingImageView = {2130903133, 2130903248, 2130903249};

        public static final int LoadingImageView_circleCrop = 0;

        public static final int LoadingImageView_imageAspectRatio = 1;

        public static final int LoadingImageView_imageAspectRatioAdjust = 2;

        public static final int[] MapAttrs = {
                2130903081,
                2130903120,
                2130903121,
                2130903122,
                2130903123,
                2130903124,
                2130903279,
                2130903281,
                2130903415,
                2130903416,
                2130903417,
                2130903418,
                2130903419,
                2130903420,
                2130903421,
                2130903422,
                2130903435
        };

        public static final int MapAttrs_ambientEnabled = 0;

        public static final int MapAttrs_cameraBearing = 1;

        public static final int MapAttrs_cameraTargetLat = 2;

        public static final int MapAttrs_cameraTargetLng = 3;

        public static final int MapAttrs_cameraTilt = 4;

        public static final int MapAttrs_cameraZoom = 5;

        public static final int MapAttrs_liteMode = 6;

        public static final int MapAttrs_mapType = 7;

        public static final int MapAttrs_uiCompass = 8;

        public static final int MapAttrs_uiMapToolbar = 9;

        public static final int MapAttrs_uiRotateGestures = 10;

        public static final int MapAttrs_uiScrollGestures = 11;

        public static final int MapAttrs_uiTiltGestures = 12;

        public static final int MapAttrs_uiZoomControls = 13;

        public static final int MapAttrs_uiZoomGestures = 14;

        public static final int MapAttrs_useViewLifecycle = 15;

        public static final int MapAttrs_zOrderOnTop = 16;

        public static final int[] SignInButton = {2130903113, 2130903156, 2130903337};

        public static final int SignInButton_buttonSize = 0;

        public static final int SignInButton_colorScheme = 1;

        public static final int SignInButton_scopeUris = 2;

        public static final int[] WalletFragmentOptions = {2130903082, 2130903202, 2130903236, 2130903237};

        public static final int WalletFragmentOptions_appTheme = 0;

        public static final int WalletFragmentOptions_environment = 1;

        public static final int WalletFragmentOptions_fragmentMode = 2;

        public static final int WalletFragmentOptions_fragmentStyle = 3;
        public static final int[] WalletFragmentStyle = {
                2130903116,
                2130903117,
                2130903118,
                2130903119,
                2130903282,
                2130903283,
                2130903284,
                2130903285,
                2130903286,
                2130903287,
                2130903288
        };
        public static final int WalletFragmentStyle_buyButtonAppearance = 0;
        public static final int WalletFragmentStyle_buyButtonHeight = 1;
        public static final int WalletFragmentStyle_buyButtonText = 2;
        public static final int WalletFragmentStyle_buyButtonWidth = 3;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 4;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 5;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 6;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 7;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 8;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 10;

        private styleable() {}
    }

    public static final class string {

        public static final int accept = 2131624064;
        public static final int auth_google_play_services_client_facebook_display_name = 2131624089;
        public static final int auth_google_play_services_client_google_display_name = 2131624090;
        public static final int cast_notification_connected_message = 2131624099;
        public static final int cast_notification_connecting_message = 2131624100;
        public static final int cast_notification_disconnect = 2131624101;
        public static final int common_android_wear_notification_needs_update_text = 2131624111;
        public static final int common_android_wear_update_text = 2131624112;
        public static final int common_android_wear_update_title = 2131624113;
        public static final int common_google_play_services_api_unavailable_text = 2131624114;
        public static final int common_google_play_services_enable_button = 2131624115;
        public static final int common_google_play_services_enable_text = 2131624116;
        public static final int common_google_play_services_enable_title = 2131624117;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131624118;
        public static final int common_google_play_services_install_button = 2131624119;
        public static final int common_google_play_services_install_text_phone = 2131624120;
        public static final int common_google_play_services_install_text_tablet = 2131624121;
        public static final int common_google_play_services_install_title = 2131624122;
        public static final int common_google_play_services_invalid_account_text = 2131624123;
        public static final int common_google_play_services_invalid_account_title = 2131624124;
        public static final int common_google_play_services_needs_enabling_title = 2131624125;
        public static final int common_google_play_services_network_error_text = 2131624126;
        public static final int common_google_play_services_network_error_title = 2131624127;
        public static final int common_google_play_services_notification_needs_update_title = 2131624128;
        public static final int common_google_play_services_notification_ticker = 2131624129;
        public static final int common_google_play_services_sign_in_failed_text = 2131624130;
        public static final int common_google_play_services_sign_in_failed_title = 2131624131;
        public static final int common_google_play_services_unknown_issue = 2131624132;
        public static final int common_google_play_services_unsupported_text = 2131624133;
        public static final int common_google_play_services_unsupported_title = 2131624134;
        public static final int common_google_play_services_update_button = 2131624135;
        public static final int common_google_play_services_update_text = 2131624136;
        public static final int common_google_play_services_update_title = 2131624137;
        public static final int common_google_play_services_updating_text = 2131624138;
        public static final int common_google_play_services_updating_title = 2131624139;
        public static final int common_open_on_phone = 2131624140;
        public static final int common_signin_button_text = 2131624141;
        public static final int common_signin_button_text_long = 2131624142;
        public static final int create_calendar_message = 2131624143;
        public static final int create_calendar_title = 2131624144;
        public static final int decline = 2131624152;
        public static final int store_picture_message = 2131624286;
        public static final int store_picture_title = 2131624287;
        public static final int wallet_buy_button_place_holder = 2131624362;

        private string() {}
    }

    public static final class raw {

        public static final int gtm_analytics = 2131558400;

        private raw() {}
    }

    public static final class integer {

        public static final int google_play_services_version = 2131296260;

        private integer() {}
    }

    public static final class id {

        public static final int adjust_height = 2131230802;
        public static final int adjust_width = 2131230803;
        public static final int android_pay = 2131230810;
        public static final int android_pay_dark = 2131230811;
        public static final int android_pay_light = 2131230812;
        public static final int android_pay_light_with_border = 2131230813;
        public static final int auto = 2131230816;
        public static final int book_now = 2131230825;
        public static final int buyButton = 2131230858;
        public static final int buy_now = 2131230859;
        public static final int buy_with = 2131230860;
        public static final int buy_with_google = 2131230861;
        public static final int cast_notification_id = 2131230863;
        public static final int classic = 2131230876;
        public static final int dark = 2131230892;
        public static final int donate_with = 2131230943;
        public static final int donate_with_google = 2131230944;
        public static final int google_wallet_classic = 2131230998;
        public static final int google_wallet_grayscale = 2131230999;
        public static final int google_wallet_monochrome = 2131231000;
        public static final int grayscale = 2131231001;
        public static final int holo_dark = 2131231003;
        public static final int holo_light = 2131231004;
        public static final int hybrid = 2131231058;
        public static final int icon_only = 2131231060;
        public static final int light = 2131231121;
        public static final int logo_only = 2131231202;
        public static final int match_parent = 2131231206;
        public static final int monochrome = 2131231214;
        public static final int none = 2131231241;
        public static final int normal = 2131231242;
        public static final int production = 2131231449;
        public static final int sandbox = 2131231461;
        public static final int satellite = 2131231462;
        public static final int selectionDetails = 2131231478;
        public static final int slide = 2131231485;
        public static final int standard = 2131231496;
        public static final int strict_sandbox = 2131231516;
        public static final int terrain = 2131231521;
        public static final int test = 2131231522;
        public static final int wide = 2131231817;
        public static final int wrap_content = 2131231819;

        private id() {}
    }

    public static final class drawable {

        public static final int cast_ic_notification_0 = 2131165249;
        public static final int cast_ic_notification_1 = 2131165250;
        public static final int cast_ic_notification_2 = 2131165251;
        public static final int cast_ic_notification_connecting = 2131165252;
        public static final int cast_ic_notification_on = 2131165253;
        public static final int common_full_open_on_phone = 2131165257;
        public static final int common_google_signin_btn_icon_dark = 2131165258;
        public static final int common_google_signin_btn_icon_dark_disabled = 2131165259;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165260;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165261;
        public static final int common_google_signin_btn_icon_dark_pressed = 2131165262;
        public static final int common_google_signin_btn_icon_light = 2131165263;
        public static final int common_google_signin_btn_icon_light_disabled = 2131165264;
        public static final int common_google_signin_btn_icon_light_focused = 2131165265;
        public static final int common_google_signin_btn_icon_light_normal = 2131165266;
        public static final int common_google_signin_btn_icon_light_pressed = 2131165267;
        public static final int common_google_signin_btn_text_dark = 2131165268;
        public static final int common_google_signin_btn_text_dark_disabled = 2131165269;
        public static final int common_google_signin_btn_text_dark_focused = 2131165270;
        public static final int common_google_signin_btn_text_dark_normal = 2131165271;
        public static final int common_google_signin_btn_text_dark_pressed = 2131165272;
        public static final int common_google_signin_btn_text_light = 2131165273;
        public static final int common_google_signin_btn_text_light_disabled = 2131165274;
        public static final int common_google_signin_btn_text_light_focused = 2131165275;
        public static final int common_google_signin_btn_text_light_normal = 2131165276;
        public static final int common_google_signin_btn_text_light_pressed = 2131165277;
        public static final int common_ic_googleplayservices = 2131165278;
        public static final int common_plus_signin_btn_icon_dark = 2131165279;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2131165280;
        public static final int common_plus_signin_btn_icon_dark_focused = 2131165281;
        public static final int common_plus_signin_btn_icon_dark_normal = 2131165282;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2131165283;
        public static final int common_plus_signin_btn_icon_light = 2131165284;
        public static final int common_plus_signin_btn_icon_light_disabled = 2131165285;
        public static final int common_plus_signin_btn_icon_light_focused = 2131165286;
        public static final int common_plus_signin_btn_icon_light_normal = 2131165287;
        public static final int common_plus_signin_btn_icon_light_pressed = 2131165288;
        public static final int common_plus_signin_btn_text_dark = 2131165289;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131165290;
        public static final int common_plus_signin_btn_text_dark_focused = 2131165291;
        public static final int common_plus_signin_btn_text_dark_normal = 2131165292;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131165293;
        public static final int common_plus_signin_btn_text_light = 2131165294;
        public static final int common_plus_signin_btn_text_light_disabled = 2131165295;
        public static final int common_plus_signin_btn_text_light_focused = 2131165296;
        public static final int common_plus_signin_btn_text_light_normal = 2131165297;
        public static final int common_plus_signin_btn_text_light_pressed = 2131165298;
        public static final int ic_plusone_medium_off_client = 2131165365;
        public static final int ic_plusone_small_off_client = 2131165366;
        public static final int ic_plusone_standard_off_client = 2131165367;
        public static final int ic_plusone_tall_off_client = 2131165368;
        public static final int powered_by_google_dark = 2131165403;
        public static final int powered_by_google_light = 2131165404;

        private drawable() {}
    }

    public static final class color {

        public static final int common_action_bar_splitter = 2131034160;
        public static final int common_google_signin_btn_text_dark = 2131034161;
        public static final int common_google_signin_btn_text_dark_default = 2131034162;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034163;
        public static final int common_google_signin_btn_text_dark_focused = 2131034164;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034165;
        public static final int common_google_signin_btn_text_light = 2131034166;
        public static final int common_google_signin_btn_text_light_default = 2131034167;
        public static final int common_google_signin_btn_text_light_disabled = 2131034168;
        public static final int common_google_signin_btn_text_light_focused = 2131034169;
        public static final int common_google_signin_btn_text_light_pressed = 2131034170;
        public static final int common_plus_signin_btn_text_dark = 2131034171;
        public static final int common_plus_signin_btn_text_dark_default = 2131034172;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131034173;
        public static final int common_plus_signin_btn_text_dark_focused = 2131034174;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131034175;
        public static final int common_plus_signin_btn_text_light = 2131034176;
        public static final int common_plus_signin_btn_text_light_default = 2131034177;
        public static final int common_plus_signin_btn_text_light_disabled = 2131034178;
        public static final int common_plus_signin_btn_text_light_focused = 2131034179;
        public static final int common_plus_signin_btn_text_light_pressed = 2131034180;
        public static final int wallet_bright_foreground_disabled_holo_light = 2131034262;
        public static final int wallet_bright_foreground_holo_dark = 2131034263;
        public static final int wallet_bright_foreground_holo_light = 2131034264;
        public static final int wallet_dim_foreground_disabled_holo_dark = 2131034265;
        public static final int wallet_dim_foreground_holo_dark = 2131034266;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 2131034267;
        public static final int wallet_dim_foreground_inverse_holo_dark = 2131034268;
        public static final int wallet_highlighted_text_holo_dark = 2131034269;
        public static final int wallet_highlighted_text_holo_light = 2131034270;
        public static final int wallet_hint_foreground_holo_dark = 2131034271;
        public static final int wallet_hint_foreground_holo_light = 2131034272;
        public static final int wallet_holo_blue_light = 2131034273;
        public static final int wallet_link_text_light = 2131034274;
        public static final int wallet_primary_text_holo_light = 2131034275;
        public static final int wallet_secondary_text_holo_dark = 2131034276;

        private color() {}
    }

    public static final class attr {

        public static final int adSize = 2130903074;
        public static final int adSizes = 2130903075;
        public static final int adUnitId = 2130903076;
        public static final int ambientEnabled = 2130903081;
        public static final int appTheme = 2130903082;
        public static final int buttonSize = 2130903113;
        public static final int buyButtonAppearance = 2130903116;
        public static final int buyButtonHeight = 2130903117;
        public static final int buyButtonText = 2130903118;
        public static final int buyButtonWidth = 2130903119;
        public static final int cameraBearing = 2130903120;
        public static final int cameraTargetLat = 2130903121;
        public static final int cameraTargetLng = 2130903122;
        public static final int cameraTilt = 2130903123;
        public static final int cameraZoom = 2130903124;
        public static final int circleCrop = 2130903133;
        public static final int colorScheme = 2130903156;
        public static final int environment = 2130903202;
        public static final int fragmentMode = 2130903236;
        public static final int fragmentStyle = 2130903237;
        public static final int imageAspectRatio = 2130903248;
        public static final int imageAspectRatioAdjust = 2130903249;
        public static final int liteMode = 2130903279;
        public static final int mapType = 2130903281;
        public static final int maskedWalletDetailsBackground = 2130903282;
        public static final int maskedWalletDetailsButtonBackground = 2130903283;
        public static final int maskedWalletDetailsButtonTextAppearance = 2130903284;
        public static final int maskedWalletDetailsHeaderTextAppearance = 2130903285;
        public static final int maskedWalletDetailsLogoImageType = 2130903286;
        public static final int maskedWalletDetailsLogoTextColor = 2130903287;
        public static final int maskedWalletDetailsTextAppearance = 2130903288;
        public static final int scopeUris = 2130903337;
        public static final int uiCompass = 2130903415;
        public static final int uiMapToolbar = 2130903416;
        public static final int uiRotateGestures = 2130903417;
        public static final int uiScrollGestures = 2130903418;
        public static final int uiTiltGestures = 2130903419;
        public static final int uiZoomControls = 2130903420;
        public static final int uiZoomGestures = 2130903421;
        public static final int useViewLifecycle = 2130903422;
        public static final int windowTransitionStyle = 2130903434;
        public static final int zOrderOnTop = 2130903435;

        private attr() {}
    }

}
