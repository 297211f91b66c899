package app.resources;

public final class R {

    private R() {
    }

    /**
     * Constants used to reference application resources.
     */
    public static final class attr {
        private attr() {
        }

        public static final int ATTR_7F03002C = 2130903084;
        public static final int ATTR_7F03014B = 2130903371;
        public static final int ATTR_7F03014C = 2130903372;
        public static final int ATTR_7F03014D = 2130903373;
        public static final int ATTR_7F03014E = 2130903374;
        public static final int ATTR_7F03014F = 2130903375;
        public static final int ATTR_7F030152 = 2130903378;
        public static final int ATTR_7F030154 = 2130903380;
        public static final int ATTR_7F030155 = 2130903381;
        public static final int ATTR_7F030156 = 2130903382;
        public static final int ATTR_7F030157 = 2130903383;
        public static final int ATTR_7F030158 = 2130903384;
        public static final int ATTR_7F030159 = 2130903385;
        public static final int ATTR_7F03015A = 2130903386;
        public static final int ATTR_7F03015B = 2130903387;
        public static final int ATTR_7F03015C = 2130903388;
        public static final int ATTR_7F0301A4 = 2130903460;
        public static final int ATTR_7F030235 = 2130903605;
        public static final int ATTR_7F030238 = 2130903608;
        public static final int ATTR_7F030262 = 2130903650;
        public static final int ATTR_7F030268 = 2130903656;
        public static final int ATTR_7F0302DC = 2130903772;
    }

    /**
     * Constants used to reference application resources.
     */
    public static final class bool {
        private bool() {
        }

        public static final int BOOL_7F05014C = 2131034444;
        public static final int BOOL_7F05014D = 2131034445;
        public static final int BOOL_7F0502D5 = 2131034837;
        public static final int BOOL_7F0502DE = 2131034846;
    }

    /**
     * Constants used to reference application resources.
     */
    public static final class color {
        private color() {
        }

        public static final int COLOR_7F06015F = 2131099999;
        public static final int COLOR_7F060160 = 2131100000;
        public static final int COLOR_7F060076 = 2131099766;
        public static final int COLOR_7F060077 = 2131099767;
        public static final int COLOR_7F060078 = 2131099768;
        public static final int COLOR_7F060079 = 2131099769;
        public static final int COLOR_7F06007A = 2131099770;
        public static final int COLOR_7F06007B = 2131099771;
        public static final int COLOR_7F06007C = 2131099772;
        public static final int COLOR_7F0600AE = 2131099822;
        public static final int COLOR_7F0600AF = 2131099823;
        public static final int COLOR_7F0600B0 = 2131099824;
        public static final int COLOR_7F0600B9 = 2131099833;
        public static final int COLOR_7F0600BA = 2131099834;
        public static final int COLOR_7F0600BB = 2131099835;
        public static final int COLOR_7F060152 = 2131099986;
        public static final int COLOR_7F060153 = 2131099987;
        public static final int COLOR_7F060154 = 2131099988;
        public static final int COLOR_7F060155 = 2131099989;
        public static final int COLOR_7F060156 = 2131099990;
        public static final int COLOR_7F060157 = 2131099991;
        public static final int COLOR_7F060158 = 2131099992;
        public static final int COLOR_7F060159 = 2131099993;
        public static final int COLOR_7F06015A = 2131099994;
        public static final int COLOR_7F06015B = 2131099995;
        public static final int COLOR_7F06015C = 2131099996;
        public static final int COLOR_7F06015D = 2131099997;
        public static final int COLOR_7F06015E = 2131099998;
    }

    /**
     * Constants used to reference application resources.
     */
    public static final class dimen {
        private dimen() {
        }

        public static final int DIMEN_7F0700EC = 2131165420;
        public static final int DIMEN_7F0700EE = 2131165422;
        public static final int DIMEN_7F0700EF = 2131165423;
        public static final int DIMEN_7F0700F0 = 2131165424;
        public static final int DIMEN_7F0700F1 = 2131165425;
        public static final int DIMEN_7F0700F2 = 2131165426;
        public static final int DIMEN_7F0700F3 = 2131165427;
        public static final int DIMEN_7F0700F4 = 2131165428;
        public static final int DIMEN_7F0700F7 = 2131165431;
        public static final int DIMEN_7F0700F8 = 2131165432;
        public static final int DIMEN_7F0700F9 = 2131165433;
        public static final int DIMEN_7F0700FA = 2131165434;
    }

    /**
     * Constants used to reference application resources.
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int DRAWABLE_7F080026 = 2131230758;
        public static final int DRAWABLE_7F080027 = 2131230759;
        public static final int DRAWABLE_7F080028 = 2131230760;
        public static final int DRAWABLE_7F080029 = 2131230761;
        public static final int DRAWABLE_7F08002A = 2131230762;
        public static final int DRAWABLE_7F08002B = 2131230763;
        public static final int DRAWABLE_7F08002C = 2131230764;
        public static final int DRAWABLE_7F08003A = 2131230778;
        public static final int DRAWABLE_7F08003C = 2131230780;
        public static final int DRAWABLE_7F08003D = 2131230781;
        public static final int DRAWABLE_7F080043 = 2131230787;
        public static final int DRAWABLE_7F080044 = 2131230788;
        public static final int DRAWABLE_7F080057 = 2131230807;
        public static final int DRAWABLE_7F080060 = 2131230816;
        public static final int DRAWABLE_7F08007E = 2131230846;
        public static final int DRAWABLE_7F0800AB = 2131230891;
        public static final int DRAWABLE_7F0800D6 = 2131230934;
        public static final int DRAWABLE_7F0800F6 = 2131230966;
        public static final int DRAWABLE_7F0800F7 = 2131230967;
        public static final int DRAWABLE_7F0800FB = 2131230971;
        public static final int DRAWABLE_7F0800FD = 2131230973;
        public static final int DRAWABLE_7F0800FE = 2131230974;
        public static final int DRAWABLE_7F080105 = 2131230981;
        public static final int DRAWABLE_7F080106 = 2131230982;
        public static final int DRAWABLE_7F08013D = 2131231037;
        public static final int DRAWABLE_7F08013E = 2131231038;
        public static final int DRAWABLE_7F08000B = 2131230731;
        public static final int DRAWABLE_7F08013F = 2131231039;
        public static final int DRAWABLE_7F08000D = 2131230733;
        public static final int DRAWABLE_7F080140 = 2131231040;
        public static final int DRAWABLE_7F08000E = 2131230734;
        public static final int DRAWABLE_7F080181 = 2131231105;
        public static final int DRAWABLE_7F08000F = 2131230735;
        public static final int DRAWABLE_7F080182 = 2131231106;
        public static final int DRAWABLE_7F080010 = 2131230736;
        public static final int DRAWABLE_7F0801C2 = 2131231170;
        public static final int DRAWABLE_7F080011 = 2131230737;
        public static final int DRAWABLE_7F0801C3 = 2131231171;
        public static final int DRAWABLE_7F080012 = 2131230738;
        public static final int DRAWABLE_7F0801C4 = 2131231172;
        public static final int DRAWABLE_7F080013 = 2131230739;
        public static final int DRAWABLE_7F0801C5 = 2131231173;
        public static final int DRAWABLE_7F080014 = 2131230740;
        public static final int DRAWABLE_7F0801C6 = 2131231174;
        public static final int DRAWABLE_7F080015 = 2131230741;
        public static final int DRAWABLE_7F0801C7 = 2131231175;
        public static final int DRAWABLE_7F080016 = 2131230742;
        public static final int DRAWABLE_7F0801C8 = 2131231176;
        public static final int DRAWABLE_7F080017 = 2131230743;
        public static final int DRAWABLE_7F0801C9 = 2131231177;
        public static final int DRAWABLE_7F080018 = 2131230744;
        public static final int DRAWABLE_7F0801CE = 2131231182;
        public static final int DRAWABLE_7F080019 = 2131230745;
        public static final int DRAWABLE_7F0801CF = 2131231183;
        public static final int DRAWABLE_7F08001A = 2131230746;
        public static final int DRAWABLE_7F0801DB = 2131231195;
        public static final int DRAWABLE_7F08001B = 2131230747;
        public static final int DRAWABLE_7F0801DC = 2131231196;
        public static final int DRAWABLE_7F08001C = 2131230748;
        public static final int DRAWABLE_7F08001D = 2131230749;
        public static final int DRAWABLE_7F08001E = 2131230750;
        public static final int DRAWABLE_7F08001F = 2131230751;
        public static final int DRAWABLE_7F080020 = 2131230752;
        public static final int DRAWABLE_7F080021 = 2131230753;
        public static final int DRAWABLE_7F080022 = 2131230754;
        public static final int DRAWABLE_7F080023 = 2131230755;
        public static final int DRAWABLE_7F080024 = 2131230756;
        public static final int DRAWABLE_7F080025 = 2131230757;
    }

    /**
     * Constants used to reference application resources.
     */
    public static final class id {
        private id() {
        }

        public static final int ID_7F090026 = 2131296294;
    }

    /**
     * Constants used to reference application resources.
     */
    public static final class layout {
        private layout() {
        }

        public static final int LAYOUT_7F0B0026 = 2131427366;
        public static final int LAYOUT_7F0B005B = 2131427419;
        public static final int LAYOUT_7F0B005C = 2131427420;
        public static final int LAYOUT_7F0B0063 = 2131427427;
        public static final int LAYOUT_7F0B0064 = 2131427428;
        public static final int LAYOUT_7F0B0068 = 2131427432;
        public static final int LAYOUT_7F0B0069 = 2131427433;
    }

    /**
     * Constants used to reference application resources.
     */
    public static final class string {
        private string() {
        }

        public static final int STRING_7F0F0160 = 2131689824;
    }

    /**
     * Constants used to reference application resources.
     */
    public static final class style {
        private style() {
        }

        public static final int STYLE_7F1001A0 = 2131755424;
        public static final int STYLE_7F1001A1 = 2131755425;
        public static final int STYLE_7F1001A3 = 2131755427;
        public static final int STYLE_7F1001A6 = 2131755430;
        public static final int STYLE_7F1001A8 = 2131755432;
        public static final int STYLE_7F100297 = 2131755671;
        public static final int STYLE_7F100298 = 2131755672;
    }

    /**
     * Constants used to reference application resources.
     */
    public static final class styleable {
        private styleable() {
        }

        public static final int[] COLOR_ALPHA = {16843173, 16843551, 2130903084};
        public static final int COLOR_ALPHA_ANDROID_COLOR = 0;
        public static final int COLOR_ALPHA_ANDROID_ALPHA = 1;
        public static final int COLOR_ALPHA_ATTR_7F03002C = 2;
        public static final int[] FONT_OPTIONS = {2130903380, 2130903381, 2130903382, 2130903383, 2130903384, 2130903385};
        public static final int FONT_OPTIONS_ATTR_7F030154 = 0;
        public static final int FONT_OPTIONS_ATTR_7F030155 = 1;
        public static final int FONT_OPTIONS_ATTR_7F030156 = 2;
        public static final int FONT_OPTIONS_ATTR_7F030157 = 3;
        public static final int FONT_OPTIONS_ATTR_7F030158 = 4;
        public static final int FONT_OPTIONS_ATTR_7F030159 = 5;
        public static final int[] FONT_ENTRY = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903378, 2130903386, 2130903387, 2130903388, 2130903772};
        public static final int FONT_ENTRY_ANDROID_FONT = 0;
        public static final int FONT_ENTRY_ANDROID_FONT_WEIGHT = 1;
        public static final int FONT_ENTRY_ANDROID_FONT_STYLE = 2;
        public static final int FONT_ENTRY_ANDROID_TTC_INDEX = 3;
        public static final int FONT_ENTRY_ANDROID_FONT_VARIATION_SETTINGS = 4;
        public static final int FONT_ENTRY_ATTR_7F030152 = 5;
        public static final int FONT_ENTRY_ATTR_7F03015A = 6;
        public static final int FONT_ENTRY_ATTR_7F03015B = 7;
        public static final int FONT_ENTRY_ATTR_7F03015C = 8;
        public static final int FONT_ENTRY_ATTR_7F0302DC = 9;
        public static final int[] GRADIENT = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int GRADIENT_ANDROID_START_COLOR = 0;
        public static final int GRADIENT_ANDROID_END_COLOR = 1;
        public static final int GRADIENT_ANDROID_TYPE = 2;
        public static final int GRADIENT_ANDROID_CENTER_X = 3;
        public static final int GRADIENT_ANDROID_CENTER_Y = 4;
        public static final int GRADIENT_ANDROID_GRADIENT_RADIUS = 5;
        public static final int GRADIENT_ANDROID_TILE_MODE = 6;
        public static final int GRADIENT_ANDROID_CENTER_COLOR = 7;
        public static final int GRADIENT_ANDROID_START_X = 8;
        public static final int GRADIENT_ANDROID_START_Y = 9;
        public static final int GRADIENT_ANDROID_END_X = 10;
        public static final int GRADIENT_ANDROID_END_Y = 11;
        public static final int[] COLOR_OFFSET = {16843173, 16844052};
        public static final int COLOR_OFFSET_ANDROID_COLOR = 0;
        public static final int COLOR_OFFSET_ANDROID_OFFSET = 1;
        public static final int CONTAINER[] = {16842948, 16842987, 16842993, R.attr.ATTR_7F03014B, R.attr.ATTR_7F03014C, R.attr.ATTR_7F03014D, R.attr.ATTR_7F03014E, R.attr.ATTR_7F03014F, R.attr.ATTR_7F0301A4, R.attr.ATTR_7F030238, R.attr.ATTR_7F030262, R.attr.ATTR_7F030268};
        public static final int CONTAINER_ANDROID_ORIENTATION = 0;
        public static final int CONTAINER_ANDROID_CLIP_TO_PADDING = 1;
        public static final int CONTAINER_ANDROID_DESCENDANT_FOCUSABILITY = 2;
        public static final int CONTAINER_ATTR_7F03014B = 3;
        public static final int CONTAINER_ATTR_7F03014C = 4;
        public static final int CONTAINER_ATTR_7F03014D = 5;
        public static final int CONTAINER_ATTR_7F03014E = 6;
        public static final int CONTAINER_ATTR_7F03014F = 7;
        public static final int CONTAINER_ATTR_7F0301A4 = 8;
        public static final int CONTAINER_ATTR_7F030238 = 9;
        public static final int CONTAINER_ATTR_7F030262 = 10;
        public static final int CONTAINER_ATTR_7F030268 = 11;
        public static final int[] ORIENTATION = {16842948};
        public static final int ORIENTATION_ANDROID_ORIENTATION = 0;
    }


}
