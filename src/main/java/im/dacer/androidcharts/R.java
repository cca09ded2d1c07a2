package im.dacer.androidcharts;

public final class R {

    public static final class drawable {
        public static final int popup_blue = 2131231009;
        public static final int popup_green = 2131231010;
        public static final int popup_red = 2131231011;
        public static final int popup_white = 2131231012;
    }
}
