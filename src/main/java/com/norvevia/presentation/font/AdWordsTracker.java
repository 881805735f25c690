/*
 * Reports a send-box conversion to AdWords conversion tracking, reading the conversion id, label
 * and value from string resources.
 */
package com.norvevia.presentation.font;

import android.content.Context;

import com.norvevia.R;

public class AdWordsTracker {
    public static void trackSendBoxConversion(Context context) {
        com.google.ads.conversiontracking.AdWordsConversionReporter.reportWithConversionId(context,
                context.getString(R.string.ad_words_send_box_conversion_id),
                context.getString(R.string.ad_words_send_box_label),
                context.getString(R.string.ad_words_send_box_value),
                true);
    }
}
