package me.dm7.barcodescanner.zbar;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int viewfinder_border = 2131099883;
        public static final int viewfinder_laser = 2131099884;
        public static final int viewfinder_mask = 2131099885;

        private color() {
        }
    }

    public static final class id {
        public static final int camera_preview = 2131362134;
        public static final int view_finder_view = 2131362772;

        private id() {
        }
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131427346;
        public static final int viewfinder_border_width = 2131427347;

        private integer() {
        }
    }

    public static final class layout {
        public static final int merge_camera_preview_view_finder = 2131558578;

        private layout() {
        }
    }
}
