package asia.remix.kioskbrowserfree;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int fullscreenBackgroundColor = 2130903473;
        public static final int fullscreenTextColor = 2130903474;

        private attr() {
        }
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int black_overlay = 2131034146;
        public static final int ic_launcher_background = 2131034212;
        public static final int light_blue_600 = 2131034213;
        public static final int light_blue_900 = 2131034214;
        public static final int light_blue_A200 = 2131034215;
        public static final int light_blue_A400 = 2131034216;
        public static final int purple_200 = 2131034700;
        public static final int purple_500 = 2131034701;
        public static final int purple_700 = 2131034702;
        public static final int teal_200 = 2131034716;
        public static final int teal_700 = 2131034717;
        public static final int white = 2131034723;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_foreground = 2131165287;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adView = 2131230787;
        public static final int progressBar = 2131231041;
        public static final int viewFlipper = 2131231176;
        public static final int webView = 2131231183;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_fullscreen = 2131427356;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_foreground = 2131558401;
        public static final int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int ad_app_id = 2131689499;
        public static final int ad_banner = 2131689500;
        public static final int ad_lounch = 2131689501;
        public static final int app_name = 2131689503;
        public static final int dummy_button = 2131689516;
        public static final int dummy_content = 2131689517;
        public static final int msgPermissionStrage = 2131689566;

        private string() {
        }
    }

    public static final class style {
        public static final int ThemeOverlay_KioskBrowserFree_FullscreenContainer = 2131755626;
        public static final int Theme_KioskBrowserFree = 2131755541;
        public static final int Theme_KioskBrowserFree_Fullscreen = 2131755542;
        public static final int Widget_Theme_KioskBrowserFree_ActionBar_Fullscreen = 2131756065;
        public static final int Widget_Theme_KioskBrowserFree_ButtonBar_Fullscreen = 2131756066;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FullscreenAttrs = new int[]{R.attr.fullscreenBackgroundColor, R.attr.fullscreenTextColor};
        public static final int FullscreenAttrs_fullscreenBackgroundColor = 0;
        public static final int FullscreenAttrs_fullscreenTextColor = 1;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int provider_path = 2131886081;

        private xml() {
        }
    }
}
