package com.google.ads.conversiontracking;

import android.content.Context;

/**
 * Stand-in for the AdWords conversion reporter (not served here): records nothing.
 */
public class AdWordsConversionReporter {

    public static void reportWithConversionId(Context context, String conversionId, String label,
            String value, boolean isRepeatable) {
    }
}
