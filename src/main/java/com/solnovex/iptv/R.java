package com.solnovex.iptv;

public final class R {
    private R() {}

    public static final class color {
        public static int accent_green=0x7f060019;
        public static int accent_white=0x7f06001c;
        public static int accent_yellow=0x7f06001d;
        public static int arctic_black=0x7f060020;
        public static int arctic_gray=0x7f060021;
        public static int arctic_gray_light=0x7f060022;
        public static int arctic_white=0x7f060023;
        public static int background_card=0x7f060024;
        public static int background_dark=0x7f060025;
        public static int background_elevated=0x7f060026;
        public static int background_overlay=0x7f06002b;
        public static int error_red=0x7f060060;
        public static int imdb_yellow=0x7f06006c;
        public static int info_blue=0x7f06006d;
        public static int ongoing_blue=0x7f0600c2;
        public static int pink_primary=0x7f0600c3;
        public static int pink_secondary=0x7f0600c4;
        public static int purple_accent=0x7f0600cd;
        public static int success_green=0x7f0600d4;
        public static int text_disabled=0x7f0600db;
        public static int text_primary=0x7f0600dc;
        public static int text_secondary=0x7f0600dd;
        public static int text_tertiary=0x7f0600de;
        public static int warning_orange=0x7f0600e3;

        private color() {}
    }

    public static final class drawable {
        public static int app_banner=0x7f080052;
        public static int avatar_1=0x7f080053;
        public static int avatar_10=0x7f080054;
        public static int avatar_11=0x7f080055;
        public static int avatar_12=0x7f080056;
        public static int avatar_13=0x7f080057;
        public static int avatar_14=0x7f080058;
        public static int avatar_15=0x7f080059;
        public static int avatar_16=0x7f08005a;
        public static int avatar_17=0x7f08005b;
        public static int avatar_18=0x7f08005c;
        public static int avatar_19=0x7f08005d;
        public static int avatar_2=0x7f08005e;
        public static int avatar_20=0x7f08005f;
        public static int avatar_21=0x7f080060;
        public static int avatar_22=0x7f080061;
        public static int avatar_23=0x7f080062;
        public static int avatar_24=0x7f080063;
        public static int avatar_25=0x7f080064;
        public static int avatar_26=0x7f080065;
        public static int avatar_27=0x7f080066;
        public static int avatar_28=0x7f080067;
        public static int avatar_29=0x7f080068;
        public static int avatar_3=0x7f080069;
        public static int avatar_30=0x7f08006a;
        public static int avatar_31=0x7f08006b;
        public static int avatar_32=0x7f08006c;
        public static int avatar_33=0x7f08006d;
        public static int avatar_34=0x7f08006e;
        public static int avatar_35=0x7f08006f;
        public static int avatar_36=0x7f080070;
        public static int avatar_37=0x7f080071;
        public static int avatar_38=0x7f080072;
        public static int avatar_39=0x7f080073;
        public static int avatar_4=0x7f080074;
        public static int avatar_40=0x7f080075;
        public static int avatar_41=0x7f080076;
        public static int avatar_42=0x7f080077;
        public static int avatar_43=0x7f080078;
        public static int avatar_44=0x7f080079;
        public static int avatar_45=0x7f08007a;
        public static int avatar_46=0x7f08007b;
        public static int avatar_47=0x7f08007c;
        public static int avatar_48=0x7f08007d;
        public static int avatar_49=0x7f08007e;
        public static int avatar_5=0x7f08007f;
        public static int avatar_50=0x7f080080;
        public static int avatar_51=0x7f080081;
        public static int avatar_52=0x7f080082;
        public static int avatar_53=0x7f080083;
        public static int avatar_54=0x7f080084;
        public static int avatar_55=0x7f080085;
        public static int avatar_56=0x7f080086;
        public static int avatar_57=0x7f080087;
        public static int avatar_58=0x7f080088;
        public static int avatar_59=0x7f080089;
        public static int avatar_6=0x7f08008a;
        public static int avatar_60=0x7f08008b;
        public static int avatar_61=0x7f08008c;
        public static int avatar_62=0x7f08008d;
        public static int avatar_63=0x7f08008e;
        public static int avatar_64=0x7f08008f;
        public static int avatar_65=0x7f080090;
        public static int avatar_66=0x7f080091;
        public static int avatar_67=0x7f080092;
        public static int avatar_68=0x7f080093;
        public static int avatar_69=0x7f080094;
        public static int avatar_7=0x7f080095;
        public static int avatar_70=0x7f080096;
        public static int avatar_71=0x7f080097;
        public static int avatar_72=0x7f080098;
        public static int avatar_73=0x7f080099;
        public static int avatar_74=0x7f08009a;
        public static int avatar_75=0x7f08009b;
        public static int avatar_76=0x7f08009c;
        public static int avatar_77=0x7f08009d;
        public static int avatar_78=0x7f08009e;
        public static int avatar_79=0x7f08009f;
        public static int avatar_8=0x7f0800a0;
        public static int avatar_80=0x7f0800a1;
        public static int avatar_81=0x7f0800a2;
        public static int avatar_82=0x7f0800a3;
        public static int avatar_83=0x7f0800a4;
        public static int avatar_84=0x7f0800a5;
        public static int avatar_9=0x7f0800a6;
        public static int solnovex_loading_logo=0x7f08014d;
        public static int ic_logo_text=0x7f08017b;
        public static int ic_card_frame=0x7f080180;
        public static int ic_refresh=0x7f080181;
        public static int ic_save_h=0x7f080182;

        private drawable() {}
    }

    public static final class font {
        public static int roboto_italic_variablefont_wdth_wght=0x7f090000;
        public static int roboto_variablefont_wdth_wght=0x7f090002;

        private font() {}
    }

    public static final class mipmap {
        public static int ic_launcher=0x7f0f0000;
        public static int ic_launcher_round=0x7f0f0001;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name=0x7f12001e;
        public static int com_google_firebase_crashlytics_mapping_file_id=0x7f12005a;
        public static int gcm_defaultSenderId=0x7f1200db;
        public static int google_api_key=0x7f1200dc;
        public static int google_app_id=0x7f1200dd;
        public static int google_crash_reporting_api_key=0x7f1200de;
        public static int google_storage_bucket=0x7f1200df;
        public static int project_id=0x7f120146;

        private string() {}
    }

    public static final class style {
        public static int Theme_SolnovexTV=0x7f13016f;
        public static int Theme_SolnovexTV_Mobile=0x7f130170;
        public static int Theme_SolnovexTV_Splash=0x7f130171;

        private style() {}
    }

    public static final class xml {
        public static int file_paths=0x7f160001;
        public static int network_security_config=0x7f160005;

        private xml() {}
    }
}
