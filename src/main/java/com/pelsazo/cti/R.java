package com.pelsazo.cti;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int green = 2130968577;
        public static final int listbg = 2130968578;
        public static final int unfocused = 2130968579;
        public static final int pressed = 2130968580;
        public static final int selected = 2130968581;
        public static final int red = 2130968582;
        public static final int black = 2130968583;
        public static final int black1 = 2130968584;
        public static final int white = 2130968576;
    }

    public static final class drawable {
        public static final int bg = 2130837504;
        public static final int check = 2130837505;
        public static final int csh_btn = 2130837506;
        public static final int feature_guide_0 = 2130837507;
        public static final int feature_guide_1 = 2130837508;
        public static final int feature_guide_2 = 2130837509;
        public static final int feature_guide_3 = 2130837510;
        public static final int float_text_toast_bg = 2130837511;
        public static final int head = 2130837512;
        public static final int icon = 2130837513;
        public static final int icon_72 = 2130837514;
        public static final int ld_btn = 2130837515;
        public static final int load = 2130837516;
        public static final int login_bg = 2130837517;
        public static final int login_btn = 2130837518;
        public static final int login_btn_wx = 2130837519;
        public static final int ok_btn = 2130837520;
        public static final int page_indicator = 2130837521;
        public static final int page_indicator_focused = 2130837522;
        public static final int progressbar = 2130837523;
        public static final int tpli_btn = 2130837524;
        public static final int update_btn = 2130837525;
        public static final int window_bsgs = 2130837526;
        public static final int window_btn2 = 2130837527;
        public static final int window_close2 = 2130837528;
    }

    public static final class id {
        public static final int textView1 = 2131230720;
        public static final int button1 = 2131230721;
        public static final int button2 = 2131230722;
        public static final int button3 = 2131230723;
        public static final int tvxing = 2131230724;
        public static final int tvming = 2131230725;
        public static final int tvdepartment = 2131230726;
        public static final int tvheadship = 2131230727;
        public static final int tvtel = 2131230728;
        public static final int tvemail = 2131230729;
        public static final int tvcu_name = 2131230730;
        public static final int progressBar1 = 2131230731;
        public static final int downstatus = 2131230732;
        public static final int progressBar = 2131230733;
        public static final int downinfo = 2131230734;
        public static final int downprompt = 2131230735;
        public static final int qd = 2131230736;
        public static final int status = 2131230737;
        public static final int image1 = 2131230738;
        public static final int downinfo1 = 2131230739;
        public static final int progressBar2 = 2131230742;
        public static final int image2 = 2131230740;
        public static final int downinfo2 = 2131230741;
        public static final int image3 = 2131230743;
        public static final int downinfo3 = 2131230744;
        public static final int progressBar3 = 2131230745;
        public static final int image4 = 2131230746;
        public static final int downinfo4 = 2131230747;
        public static final int progressBar4 = 2131230748;
        public static final int image5 = 2131230749;
        public static final int downinfo5 = 2131230750;
        public static final int explainlTv = 2131230751;
        public static final int explain2Tv = 2131230752;
        public static final int explain3Tv = 2131230753;
        public static final int explain4Tv = 2131230754;
        public static final int explain5Tv = 2131230755;
        public static final int explain6Tv = 2131230756;
        public static final int explain7Tv = 2131230757;
        public static final int explainBtn = 2131230758;
        public static final int linearlayout = 2131230759;
        public static final int floatCompassTV = 2131230760;
        public static final int floatCloseIB = 2131230761;
        public static final int floatCustomerTV = 2131230762;
        public static final int floatIconTV = 2131230763;
        public static final int floatPerponTV = 2131230764;
        public static final int floatChenweiTV = 2131230765;
        public static final int floatPositionTV = 2131230766;
        public static final int floatContractTV = 2131230767;
        public static final int floatContractInfoTV = 2131230768;
        public static final int floatGnTV = 2131230769;
        public static final int floatGnInfoTV = 2131230770;
        public static final int floatRecordTV = 2131230771;
        public static final int floatRecordInfoTV = 2131230772;
        public static final int floatBtn = 2131230773;
        public static final int et = 2131230774;
        public static final int floatRecordUserTV = 2131230775;
        public static final int float_record_lv = 2131230776;
        public static final int float_record_name = 2131230777;
        public static final int float_record_number = 2131230778;
        public static final int float_record_count = 2131230779;
        public static final int float_record_time = 2131230780;
        public static final int tv = 2131230781;
        public static final int infoUserTV = 2131230782;
        public static final int infoCountTV = 2131230783;
        public static final int infoPromptTV = 2131230784;
        public static final int infoYanshiBT = 2131230785;
        public static final int floatRecordBt = 2131230786;
        public static final int infoTimeTV = 2131230787;
        public static final int infoUpdateBT = 2131230788;
        public static final int img = 2131230789;
        public static final int tvaccount = 2131230790;
        public static final int username = 2131230791;
        public static final int tvpw = 2131230792;
        public static final int company = 2131230793;
        public static final int password = 2131230794;
        public static final int login = 2131230795;
        public static final int bottomText = 2131230796;
        public static final int mainUserTV = 2131230797;
        public static final int mainpromptTv = 2131230798;
        public static final int mainInitBT = 2131230799;
        public static final int guidePages = 2131230800;
        public static final int viewGroup = 2131230801;
        public static final int menu_settings = 2131230802;
    }

    public static final class layout {
        public static final int activity_base = 2130903040;
        public static final int activity_main = 2130903041;
        public static final int activity_test = 2130903042;
        public static final int custview = 2130903043;
        public static final int downandup = 2130903044;
        public static final int downandup1 = 2130903045;
        public static final int explain = 2130903046;
        public static final int fildeditdialog = 2130903047;
        public static final int float_layout = 2130903048;
        public static final int float_layouts = 2130903049;
        public static final int floatrecord = 2130903050;
        public static final int floatreocrdadapter = 2130903051;
        public static final int floattip = 2130903052;
        public static final int info = 2130903053;
        public static final int item01 = 2130903054;
        public static final int item02 = 2130903055;
        public static final int item03 = 2130903056;
        public static final int item04 = 2130903057;
        public static final int login = 2130903058;
        public static final int main = 2130903059;
        public static final int presentation = 2130903060;
        public static final int welcome = 2130903061;
    }

    public static final class menu {
        public static final int activity_main = 2131165184;
    }

    public static final class string {
        public static final int hello = 2131034112;
        public static final int app_name = 2131034113;
        public static final int abouttext = 2131034114;
    }

    public static final class style {
        public static final int AppTheme = 2131099648;
    }
}
