package com.example.pdfreadertest;

public final class R {
    public static final class dimen {
        /**  Default screen margins, per the Android Design guidelines. 
         */
        public static final int activity_horizontal_margin=0x7f070330;
        public static final int activity_vertical_margin=0x7f070361;
    }
    public static final class drawable {
        public static final int apk_icon=0x7f02003c;
        public static final int busy=0x7f02003e;
        public static final int cancel_bt=0x7f02003f;
        public static final int clear_ib=0x7f020042;
        public static final int clear_it=0x7f020043;
        public static final int confirm_ib=0x7f020044;
        public static final int darkdenim3=0x7f020047;
        public static final int edit_name=0x7f02004b;
        public static final int ic_gesturebuilder=0x7f02004e;
        public static final int ic_gesturebuilder_notread=0x7f02004f;
        public static final int ic_launcher=0x7f020050;
        public static final int ico_pdf=0x7f020051;
        public static final int live_folder_cnntread=0x7f020057;
        public static final int live_folder_notes=0x7f020058;
        public static final int mp3=0x7f02005c;
        public static final int page_num=0x7f02005f;
        public static final int picture=0x7f020060;
        public static final int qianming=0x7f020062;
        public static final int screen_shot=0x7f020064;
        public static final int slider=0x7f02006b;
        public static final int sym_keyboard_return=0x7f02006d;
        public static final int sym_keyboard_shift=0x7f02006e;
        public static final int tiled_background=0x7f020071;
    }
    public static final class color {
        public static final int Black=0x7f0d0000;
        public static final int DarkGray=0x7f0d0001;
        public static final int DeepGray=0x7f0d0002;
        public static final int Gray=0x7f0d0003;
        public static final int LightOrange=0x7f0d0004;
        public static final int LightWhite=0x7f0d0005;
        public static final int Orange=0x7f0d0006;
        public static final int VeryGray=0x7f0d0007;
        public static final int White=0x7f0d0008;
        public static final int bar=0x7f0d0017;
        public static final int canvas=0x7f0d0026;
    }
    public static final class id {
        public static final int action_settings=0x7f0e031a;
        public static final int btn_select=0x7f0e01fb;
        public static final int lowerButtons=0x7f0e0246;
        public static final int pageNumber=0x7f0e0248;
        public static final int pageSlider=0x7f0e0247;
    }
    public static final class layout {
        public static final int layout_main=0x7f04007e;
        public static final int picker_entry=0x7f040091;
        public static final int read_pdf_main=0x7f040096;
    }
    public static final class menu {
        public static final int main=0x7f0f0000;
    }
    public static final class string {
        public static final int action_settings=0x7f08001b;
        public static final int app_name=0x7f08002f;
        public static final int file_log=0x7f080089;
        public static final int hello_world=0x7f0800a7;
        public static final int no_media_hint=0x7f0800c5;
        public static final int no_media_warning=0x7f0800c6;
        /**  Title to use for the alert when the app fails to open 
         */
        public static final int open_failed=0x7f0800cd;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090003;
        public static final int AppTheme=0x7f090070;
    }
}
