package asia.remix.lib;

public final class R {
    private R() {}

    public static final class color {
        public static final int ic_launcher_background=0x7f050064;

        private color() {}
    }
    public static final class id {
        public static final int buttonMinus=0x7f08005e;
        public static final int buttonMinusB=0x7f08005f;
        public static final int buttonMinusG=0x7f080060;
        public static final int buttonMinusR=0x7f080061;
        public static final int buttonPlus=0x7f080063;
        public static final int buttonPlusB=0x7f080064;
        public static final int buttonPlusG=0x7f080065;
        public static final int buttonPlusR=0x7f080066;
        public static final int layoutColor=0x7f0800e2;
        public static final int seekBar=0x7f080162;
        public static final int seekBarB=0x7f080163;
        public static final int seekBarG=0x7f080164;
        public static final int seekBarR=0x7f080165;
        public static final int tableLayout=0x7f08018a;
        public static final int textView=0x7f0801a3;
        public static final int textViewB=0x7f0801a4;
        public static final int textViewBx=0x7f0801a5;
        public static final int textViewG=0x7f0801a6;
        public static final int textViewGx=0x7f0801a7;
        public static final int textViewR=0x7f0801a8;
        public static final int textViewRx=0x7f0801a9;

        private id() {}
    }
    public static final class layout {
        public static final int dialog_colorpicker=0x7f0b002f;
        public static final int dialog_colorpicker000=0x7f0b0030;
        public static final int dialog_colorpicker010=0x7f0b0031;
        public static final int dialog_seekbar=0x7f0b0032;

        private layout() {}
    }
    public static final class string {
        public static final int back=0x7f0f0021;
        public static final int cancel=0x7f0f0024;
        public static final int clear=0x7f0f0029;
        public static final int msgErrorSystem=0x7f0f0059;
        public static final int msgNoAccessStrage=0x7f0f005a;
        public static final int msgNoOpenFile=0x7f0f005b;
        public static final int msgNotMakeImage=0x7f0f005c;
        public static final int msgNothingFile=0x7f0f005d;
        public static final int msgPermissionStrage=0x7f0f005e;
        public static final int msgSelectApp=0x7f0f005f;
        public static final int ok=0x7f0f008b;
        public static final int parent=0x7f0f008c;

        private string() {}
    }
    public static final class xml {
        public static final int filepaths=0x7f120000;

        private xml() {}
    }
}
