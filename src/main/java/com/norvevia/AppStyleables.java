package com.norvevia;

/**
 * The styleable attribute sets that the custom views read, as declared in res/values/attrs.xml.
 * The views read the entries by index, so the order there must stay as it is.
 */
public final class AppStyleables {

    private AppStyleables() {
    }

    public static final class Styleable {

        /**
         * 0 = font file name under assets/fonts/, 1 = preview text for the layout editor.
         */
        public static final int[] OMCustomFontView = R.styleable.OMCustomFontView;

        /**
         * 0 = pressed colour, 1 = normal colour, 2 = shadow, 3 = type.
         */
        public static final int[] OMFloatingActionButton = R.styleable.OMFloatingActionButton;

        /**
         * 66 = label, 67 = label always visible, 68 = focused label colour, 69 = label colour,
         * 70 = label text size, 71 = label spacing, 72 = hide the label on focus loss.
         */
        public static final int[] FloatingLabelEditText = R.styleable.FloatingLabelEditText;

        private Styleable() {
        }
    }
}
