package com.example.cmplibrary;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int accept_all_btn = 2131296271;
        public static final int cancel_btn = 2131296391;
        public static final int description_scrollview = 2131296474;
        public static final int msg_body_tv = 2131296678;
        public static final int native_message_v6 = 2131296703;
        public static final int reject_all_btn = 2131296780;
        public static final int show_options_btn = 2131296827;
        public static final int title_tv = 2131296898;

        private id() {
        }
    }

    public static final class layout {
        public static final int sample_native_message_v6 = 2131493046;

        private layout() {
        }
    }

    public static final class string {
        public static final int agree_label = 2131886108;
        public static final int cancel_label = 2131886134;
        public static final int default_message_body = 2131886193;
        public static final int default_title = 2131886195;
        public static final int reject_all_label = 2131886465;
        public static final int show_options_label = 2131886482;

        private string() {
        }
    }
}
