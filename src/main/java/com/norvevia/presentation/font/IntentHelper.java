/*
 * Builds the intents and argument bundles used to move between the app's screens, its upload
 * service and outside apps. Box screens get the box id under KEY_BOX_ID, with optional dismiss,
 * forward and failed-recipient entries. Fragment screens are built through the
 * SingleFragmentActivity or BoxDetailActivity builders with a boxArgs bundle. Capture intents come
 * back null when no app can handle them. The email intent is wrapped in a chooser limited, where
 * possible, to apps that resolve mailto links.
 */
package com.norvevia.presentation.font;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.norvevia.R;
import com.norvevia.data.appengine.service.ItemsUploadService;
import com.norvevia.presentation.ui.activities.BoxDetailActivity;
import com.norvevia.presentation.ui.activities.CreateBoxActivity;
import com.norvevia.presentation.ui.activities.MainActivity;
import com.norvevia.presentation.ui.activities.SingleFragmentActivity;
import com.norvevia.presentation.ui.fragments.AddFeedContentFragment;
import com.norvevia.presentation.ui.fragments.AddGoogleContentFragment;
import com.norvevia.presentation.ui.fragments.BoxSentFragment;
import com.norvevia.presentation.ui.fragments.DoodleFragment;
import com.norvevia.presentation.ui.fragments.OutboxBoxFragment;
import com.norvevia.presentation.ui.fragments.PreviewBoxFragment;
import com.norvevia.presentation.ui.fragments.ReceivedBoxFragment;
import com.norvevia.presentation.ui.fragments.WebViewFragment;
import com.norvevia.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * A collection of helper methods for building different intents and bundles
 * used across the app.
 */
public class IntentHelper {

    /**
     * Carries no KEY_BOX_ID, unlike the other CreateBoxActivity intents.
     */
    public static Intent createBoxIntent(Context context) {
        return new Intent(context, CreateBoxActivity.class);
    }

    public static Intent createBoxIntentForBox(Context context, int boxId) {
        Intent intent = new Intent(context, CreateBoxActivity.class);
        intent.putExtra("KEY_BOX_ID", boxId);
        return intent;
    }

    /**
     * Adds the KEY_DISMISS_SCHEDULE boolean next to the box id; boxArgsWithDismiss puts the same
     * pair into a fragment bundle.
     */
    public static Intent createBoxIntentWithDismiss(Context context, int boxId, boolean showNotificationOnDismiss) {
        Intent intent = new Intent(context, CreateBoxActivity.class);
        intent.putExtra("KEY_BOX_ID", boxId);
        intent.putExtra("KEY_DISMISS_SCHEDULE", showNotificationOnDismiss);
        return intent;
    }

    public static Intent createForwardBoxIntent(Context context, int boxId) {
        Intent intent = new Intent(context, CreateBoxActivity.class);
        intent.putExtra("KEY_BOX_ID", boxId);
        // KEY_FORWARD_BOX is only ever put as true, so readers can treat its absence as false.
        intent.putExtra("KEY_FORWARD_BOX", true);
        return intent;
    }

    /**
     * This bundle is shared by most of the fragment intents below.
     */
    public static Bundle boxArgs(int boxId) {
        Bundle args = new Bundle();
        args.putInt("KEY_BOX_ID", boxId);
        return args;
    }

    public static Bundle boxArgsWithDismiss(int boxId, boolean showNotificationOnDismiss) {
        Bundle args = new Bundle();
        args.putInt("KEY_BOX_ID", boxId);
        args.putBoolean("KEY_DISMISS_SCHEDULE", showNotificationOnDismiss);
        return args;
    }

    public static Bundle boxArgsWithFailed(int boxId, List<String> failedRecipients) {
        Bundle args = new Bundle();
        args.putInt("KEY_BOX_ID", boxId);

        // Added only when CommonUtils.isNullOrEmpty reports false, so readers must handle a
        // missing KEY_FAILED_RECIPIENTS.
        if (!CommonUtils.isNullOrEmpty(failedRecipients)) {
            // putStringArrayList requires an ArrayList, so any List is copied into one.
            ArrayList<String> recipientList = new ArrayList<String>(failedRecipients);
            args.putStringArrayList("KEY_FAILED_RECIPIENTS", recipientList);
        }

        return args;
    }

    public static Intent imageCaptureIntent(Context context, File imageFile) {
        Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = context.getPackageManager();

        // Return null when no app can handle the capture
        if (imageIntent.resolveActivity(packageManager) != null) {
            // Without a file, no EXTRA_OUTPUT is set and where the result goes is left to the
            // capturing app.
            if (imageFile != null) {
                imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }

        } else {
            imageIntent = null;
        }

        return imageIntent;
    }

    public static Intent videoCaptureIntent(Context context, File videoFile) {
        Intent imageIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        PackageManager packageManager = context.getPackageManager();

        // Return null when no app can handle the capture
        if (imageIntent.resolveActivity(packageManager) != null) {
            // Same rule as the image capture: the output extra is added only when a file is given.
            if (videoFile != null) {
                imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
            }

        } else {
            imageIntent = null;
        }

        return imageIntent;
    }

    public static Intent pickMediaIntent(Context context, String mimeType) {
        Intent intent;
        // API level 19 is the branch point. Older platforms get ACTION_GET_CONTENT filtered by
        // type; newer ones get ACTION_PICK.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent();
            intent.setType(mimeType);
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType(mimeType);
        }
        return intent;
    }

    /**
     * Provides an intent to show the YouTube add content fragment.
     */
    public static Intent youtubeFragmentIntent(Context context, int boxId) {
        return new SingleFragmentActivity.Builder(context, AddGoogleContentFragment.class)
                .setTitle(R.string.add_youtube_title)
                .setArguments(IntentHelper.boxArgs(boxId))
                .build();
    }

    /**
     * Provides an intent to show the GooglePlus add content fragment.
     */
    public static Intent googlePlusFragmentIntent(Context context, int boxId) {
        return new SingleFragmentActivity.Builder(context, AddFeedContentFragment.class)
                .setTitle(R.string.add_google_plus_title)
                .setArguments(IntentHelper.boxArgs(boxId))
                .build();
    }

    public static Intent previewBoxFragmentIntent(Context context, int boxId) {
        return new SingleFragmentActivity.Builder(context, PreviewBoxFragment.class)
                .setArguments(IntentHelper.boxArgs(boxId))
                .build();
    }

    public static Intent receivedBoxFragmentIntent(Context context, int boxId) {
        return new SingleFragmentActivity.Builder(context, ReceivedBoxFragment.class)
                .setArguments(IntentHelper.boxArgs(boxId))
                .build();
    }

    public static Intent receivedBoxDetailIntent(Context context, int boxId) {
        // Same fragment and arguments as receivedBoxFragmentIntent, but hosted by
        // BoxDetailActivity's builder.
        return new BoxDetailActivity.Builder(context, ReceivedBoxFragment.class)
                .setArguments(IntentHelper.boxArgs(boxId))
                .build();
    }

    public static Intent outboxBoxDetailIntent(Context context, int boxId) {
        // The OutboxBoxFragment counterpart of the detail intent above.
        return new BoxDetailActivity.Builder(context, OutboxBoxFragment.class)
                .setArguments(IntentHelper.boxArgs(boxId))
                .build();
    }

    public static Intent outboxBoxFragmentIntent(Context context, int boxId) {
        return new SingleFragmentActivity.Builder(context, OutboxBoxFragment.class)
                .setArguments(boxArgs(boxId))
                .build();
    }

    public static Intent itemsUploadIntent(Context context, int boxId, CharSequence[] uploadUrls, CharSequence[] thumbnailUrls) {
        // Targets ItemsUploadService. The upload and thumbnail URL arrays travel as extras next to
        // the box id, and the caller must still start the returned intent.
        Intent intent = new Intent(context, ItemsUploadService.class);
        intent.putExtra("KEY_BOX_ID", boxId);
        intent.putExtra("KEY_ITEM_UPLOAD_URLS", uploadUrls);
        intent.putExtra("KEY_ITEM_THUMBNAIL_UPLOAD_URLS", thumbnailUrls);
        return intent;
    }

    public static Intent doodleFragmentIntent(Context context, int boxId) {
        return new SingleFragmentActivity.Builder(context, DoodleFragment.class)
                .setTitle(R.string.doodle_title)
                .setArguments(IntentHelper.boxArgs(boxId))
                .build();
    }

    public static Intent imageViewIntent(String filePath) {
        Intent shareIntent = new Intent();
        // A file URI with a wildcard image type, so any image viewer can match. The path is
        // repeated in EXTRA_TEXT.
        shareIntent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
        shareIntent.setAction(Intent.ACTION_VIEW);
        shareIntent.putExtra(Intent.EXTRA_TEXT, filePath);
        return shareIntent;
    }

    public static Intent videoViewIntent(String filePath) {
        Intent shareIntent = new Intent();
        shareIntent.setDataAndType(Uri.fromFile(new File(filePath)), "video/*");
        shareIntent.setAction(Intent.ACTION_VIEW);
        shareIntent.putExtra(Intent.EXTRA_TEXT, filePath);
        return shareIntent;
    }

    public static Intent videoUriIntent(String videoUrl) {
        Intent shareIntent = new Intent();
        // Unlike videoViewIntent, the argument is parsed as a URI rather than wrapped as a file
        // path.
        shareIntent.setDataAndType(Uri.parse(videoUrl), "video/*");
        shareIntent.setAction(Intent.ACTION_VIEW);
        shareIntent.putExtra(Intent.EXTRA_TEXT, videoUrl);
        return shareIntent;
    }

    public static Intent urlViewIntent(Context context, String urlString) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
    }

    public static Intent uriViewIntent(String uriString) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
    }

    public static Intent emailIntent(
            Context context,
            String subject,
            String body,
            String[] emailList,
            String[] ccList,
            String[] bccList
    ) {
        Intent sendEmail = new Intent(Intent.ACTION_SEND);

        // A wildcard type, so the send intent is not limited to one content type.
        sendEmail.setType("*/*");

        // Add the recipients
        if (emailList != null) {
            // Each address list is added only when non-null.
            sendEmail.putExtra(Intent.EXTRA_EMAIL, emailList);
        }

        // Add the cc recipients
        if (ccList != null) {
            sendEmail.putExtra(Intent.EXTRA_CC, ccList);
        }

        // Add the bcc recipients
        if (bccList != null) {
            sendEmail.putExtra(Intent.EXTRA_BCC, bccList);
        }

        sendEmail.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendEmail.putExtra(Intent.EXTRA_TEXT, body);

        // Target the send intent only at apps that handle mailto links
        Stack<Intent> targetedShareIntents = new Stack<Intent>();
        // The mailto intent is used only for the lookup. Each matching app gets its own copy of
        // the send intent, pinned to its package.
        Intent model = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        List<ResolveInfo> shareActs = context.getPackageManager().queryIntentActivities(model, 0);
        for (ResolveInfo resInfo : shareActs) {
            Intent targetedShareIntent = new Intent(sendEmail);
            targetedShareIntent.setPackage(resInfo.activityInfo.packageName);
            targetedShareIntents.add(targetedShareIntent);
        }

        Intent chooserIntent = null;
        if (!targetedShareIntents.isEmpty()) {
            // The first pinned intent becomes the chooser's target and the rest go into
            // EXTRA_INITIAL_INTENTS. With three mail apps, that is one target plus two initial
            // intents.
            chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), context.getString(R.string.dialog_title_send_email));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
        } else {
            // When no app resolves mailto, the chooser falls back to every handler of the unpinned
            // send intent.
            chooserIntent = Intent.createChooser(sendEmail, context.getString(R.string.dialog_title_send_email));
        }

        return chooserIntent;
    }

    public static Intent plainTextShareIntent(String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        return intent;
    }

    public static Intent sentBoxIntent(Context context, int boxId) {
        // Builds the same bundle as boxArgs, inline.
        Bundle args = new Bundle();
        args.putInt("KEY_BOX_ID", boxId);

        return new SingleFragmentActivity.Builder(context, BoxSentFragment.class)
                .setArguments(args)
                .setTitle(R.string.title_box_sent)
                .build();
    }

    public static Intent mainInboxIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // The two main-screen intents differ only in KEY_SELECTED_INDEX. CLEAR_TOP closes the
        // activities above an existing main activity.
        intent.putExtra("KEY_SELECTED_INDEX", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent mainDraftsIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("KEY_SELECTED_INDEX", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent webPageIntent(Context context, String url, int titleId) {
        return new SingleFragmentActivity.Builder(context, WebViewFragment.class)
                .setTitle(titleId)
                .setArguments(webPageArgs(url))
                .build();
    }

    public static Bundle webPageArgs(String url) {
        Bundle args = new Bundle();
        args.putString("KEY_URL", url);
        // The progress bar flag is always put as true.
        args.putBoolean("KEY_SHOW_PROGRESSBAR", true);
        return args;
    }

    public static Intent singleFragmentIntent(Context context, String title, Class<?> clazz) {
        // Takes the title as a string rather than a resource id, and sets no arguments.
        return new SingleFragmentActivity.Builder(context, clazz)
                .setTitle(title)
                .build();
    }
}
