package pl.droidsonroids.gif;

public final class R {

    public static final class styleable {
        /**
         * Each constant indexes the array named by its prefix.
         */
        public static final int GifTextureView_gifSource = 0x00000000;
        public static final int GifTextureView_isOpaque = 0x00000001;
        public static final int GifView_freezesAnimation = 0x00000000;
        public static final int GifView_loopCount = 0x00000001;

        /**
         * Element order must match the index constants above.
         */
        public static final int[] GifTextureView = {2130903279, 2130903311};
        public static final int[] GifView = {2130903277, 2130903405};
    }
}
