package polis.app.stopwatch.full;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg_screen_1=0x7f020000;
        public static final int bg_screen_2=0x7f020001;
        public static final int bg_screen_3=0x7f020002;
        public static final int bg_screen_4=0x7f020003;
        public static final int bg_upperpart_flat=0x7f020004;
        public static final int button=0x7f020005;
        public static final int button_metal_off=0x7f020006;
        public static final int button_metal_on=0x7f020007;
        public static final int logo=0x7f020008;
        public static final int send_img=0x7f020009;
        public static final int settings=0x7f02000a;
        public static final int topBackground=0x7f02000b;
    }
    public static final class id {
        public static final int ElapsedTime=0x7f050003;
        public static final int ElapsedTitle=0x7f050017;
        public static final int LAPNumber=0x7f050002;
        public static final int LAPTime=0x7f050004;
        public static final int LapTitle=0x7f050016;
        public static final int bg_screen_1=0x7f050007;
        public static final int bg_upperpart=0x7f050006;
        public static final int chrono=0x7f050009;
        public static final int chrono_background=0x7f050008;
        public static final int displayMode=0x7f050018;
        public static final int hapticFeedback=0x7f05001a;
        public static final int lapOnPause=0x7f050019;
        public static final int lap_button=0x7f050014;
        public static final int layout_for_list=0x7f050001;
        public static final int list=0x7f050000;
        public static final int main=0x7f050005;
        public static final int milliseconds=0x7f05000b;
        public static final int milliseconds_background=0x7f05000a;
        public static final int notificationBar=0x7f05001b;
        public static final int number_Days=0x7f050010;
        public static final int number_Days_background=0x7f05000d;
        public static final int number_Hours=0x7f050011;
        public static final int number_Hours_Background=0x7f05000f;
        public static final int pause_button=0x7f050013;
        public static final int reset_button=0x7f050015;
        public static final int send_menu=0x7f05001d;
        public static final int settings=0x7f05001c;
        public static final int start_button=0x7f050012;
        public static final int text_Days=0x7f05000c;
        public static final int text_Hours=0x7f05000e;
    }
    public static final class layout {
        public static final int list=0x7f030000;
        public static final int main=0x7f030001;
        public static final int settings=0x7f030002;
    }
    public static final class menu {
        public static final int menu=0x7f060000;
    }
    public static final class string {
        public static final int adv_bottom=0x7f040018;
        public static final int adv_top=0x7f040017;
        public static final int app_name=0x7f040000;
        public static final int d=0x7f040007;
        public static final int days=0x7f040006;
        public static final int displayMode_checkbox_summary=0x7f04000f;
        public static final int displayMode_checkbox_title=0x7f04000d;
        public static final int donate=0x7f040016;
        public static final int elapsed_time=0x7f04000a;
        public static final int email=0x7f04001a;
        public static final int email_subject=0x7f040019;
        public static final int email_summary=0x7f04001c;
        public static final int email_title=0x7f04001b;
        public static final int hapticFeedback_checkbox_summary=0x7f040014;
        public static final int hapticFeedback_checkbox_title=0x7f040013;
        public static final int haptics=0x7f040012;
        public static final int hours=0x7f040008;
        public static final int lap=0x7f040009;
        public static final int lapOnPause_checkbox_summary=0x7f040011;
        public static final int lapOnPause_checkbox_title=0x7f040010;
        public static final int lap_button=0x7f040004;
        public static final int lap_time=0x7f04000b;
        public static final int laps=0x7f04000e;
        public static final int notificationBar_checkbox_summary=0x7f04001f;
        public static final int notificationBar_checkbox_title=0x7f04001e;
        public static final int notification_bar=0x7f04001d;
        public static final int pause_button=0x7f040003;
        public static final int reset_button=0x7f040005;
        public static final int screen=0x7f04000c;
        public static final int send=0x7f040015;
        public static final int settings=0x7f040001;
        public static final int start_button=0x7f040002;
    }
    public static final class style {
        public static final int ButtonText=0x7f050004;
        public static final int DaysNumber=0x7f050007;
        public static final int DaysNumberBackground=0x7f050006;
        public static final int DaysText=0x7f050005;
        public static final int ElapsedTime=0x7f05000c;
        public static final int HoursNumber=0x7f05000a;
        public static final int HoursNumberBackground=0x7f050009;
        public static final int HoursText=0x7f050008;
        public static final int LAP=0x7f05000b;
        public static final int LAPTime=0x7f05000d;
        public static final int MillisecondsText=0x7f050003;
        public static final int MillisecondsTextBackground=0x7f050002;
        public static final int TableTitle=0x7f05000e;
        public static final int TimeText=0x7f050000;
        public static final int TimeTextBackground=0x7f050001;
    }
}
