/*
 * Drives one box screen. onStart turns the box's attachments into list rows, clears the box's
 * notification and starts downloads for local posts that have no file yet. The add, pick, capture
 * and open methods then pass work to the injected use cases and the view. The rows in items are
 * shared by the downloader callbacks and the bus events: each finds a row by serverId, changes it
 * in place and redraws the list. tempUri carries the capture file from takePhoto or recordVideo to
 * the later add call and survives recreation, as does boxId. The ViewMode decides the title
 * fallback, whether the body is shown, and the RECEIVED-only opening and thank-you steps.
 */
package com.norvevia.presentation.boxes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvevia.BBApp;
import com.norvevia.R;
import com.norvevia.item.model.Item;
import com.norvevia.data.appengine.events.ContentDownloadedEvent;
import com.norvevia.data.appengine.events.ContentUnknownEvent;
import com.norvevia.data.appengine.task.BoxDetailTask;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.boxes.BoxActionsUseCase;
import com.norvevia.boxes.BoxContentInteractor;
import com.norvevia.boxes.BoxCreateUseCase;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.BoxTextFormatter;
import com.norvevia.boxes.ContentDownloader;
import com.norvevia.boxes.ContentRemover;
import com.norvevia.boxes.ContentSaver;
import com.norvevia.boxes.StarBoxUseCase;
import com.norvevia.error.WrappedException;
import com.norvevia.data.model.Attachment;
import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;
import com.norvevia.domain.prefs.ContentPieceRepository;
import com.norvevia.presentation.font.ImageUtils;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.font.NotificationHelper;
import com.norvevia.presentation.model.PostWrapper;
import com.norvevia.presentation.ui.views.NavigationView;
import com.norvevia.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Logic governing view interaction with the box.
 */
public class BoxPresenter extends BaseBoxPresenter implements BoxCreateUseCase.Callback, ContentDownloader.Callback, BoxDetailTask.BoxDetailCallback {
    /**
     * Bundle keys for the pending capture path and the box id, written in onSaveInstanceState and
     * read back in onRestoreInstanceState.
     */
    private static final String KEY_TEMP_URI = "key_temporary_uri";
    private static final String KEY_BOX_ID = "key_box_id";
    private final NavigationView view;
    private final BoxTextFormatter boxInfo;
    private final ViewMode mode;
    private AddContentUseCase contentAdder;
    private ContentRemover remover;
    private BoxActionsUseCase boxActions;
    private BoxContentInteractor boxContentInteractor;
    private StarBoxUseCase opener;
    /**
     * File URI created by takePhoto or recordVideo before the capture intent starts. Its path is
     * read back by addCapturedPhoto or onVideoCaptured when the capture returns, so one of those
     * two calls must come first.
     */
    private Uri tempUri;
    /**
     * Rows built by refreshView from box.attachments, one per attachment and in the same order.
     * Each row starts unselected and is later changed in place by the download callbacks and bus
     * events.
     */
    private List<PostWrapper> items;
    /**
     * Taken from box.id in onStart and passed to every use case as the box key.
     */
    private int boxId;
    /**
     * Looked up by serverId in onLoaded to get the stored attachment that is then updated and
     * saved.
     */
    private ContentPieceRepository contentCache;
    private ContentSaver saver;
    /**
     * downloadReadyItems checks this for null before starting any download.
     */
    private ContentDownloader downloader;

    public BoxPresenter(NavigationView view,
                        ContentRemover remover,
                        AddContentUseCase addContentUseCase, BoxLoader boxLoader,
                        ViewMode mode,
                        BoxContentInteractor boxContentInteractor,
                        BoxTextFormatter boxInfo,
                        BoxActionsUseCase boxActions,
                        StarBoxUseCase boxOpener,
                        ContentSaver saver,
                        ContentDownloader downloader,
                        ContentPieceRepository contentCache) {
        // refreshView reads the inherited box field right after super.onStart, so that field must
        // be set by the time this presenter starts.
        super(view, boxLoader);

        this.remover = remover;
        this.view = view;
        this.contentAdder = addContentUseCase;
        this.mode = mode;
        this.boxContentInteractor = boxContentInteractor;
        this.boxInfo = boxInfo;
        this.boxActions = boxActions;
        this.opener = boxOpener;
        this.saver = saver;
        this.downloader = downloader;
        this.contentCache = contentCache;
    }

    /**
     * Constructor for outbox mode.
     */
    public BoxPresenter(NavigationView view, BoxLoader boxLoader, BoxTextFormatter boxInfo, ContentDownloader downloader, BoxContentInteractor boxContentInteractor) {
        // Outbox mode leaves remover, contentAdder, boxActions, opener, saver and contentCache
        // null, so deleting, adding, sending, marking read and saving downloads must not be
        // reached from it.
        super(view, boxLoader);

        this.view = view;
        this.boxInfo = boxInfo;
        this.mode = ViewMode.OUTBOX;
        this.downloader = downloader;
        this.boxContentInteractor = boxContentInteractor;
    }

    @Override
    public void onStart() {
        super.onStart();

        // refreshView must run before downloadReadyItems, because it rebuilds items from the
        // attachments and the download loop walks items.
        refreshView();
        boxId = box.id;
        // The box id doubles as the notification id, so opening the box clears its
        // notification.
        NotificationHelper.cancelNotification(BBApp.getInstance(), boxId);
        downloadReadyItems();
    }

    private void downloadReadyItems() {
        // Only local posts with neither a thumbnailUri nor a local file are downloaded. With no
        // downloader, nothing is fetched.
        for (PostWrapper wrapper : items) {
            boolean thumbnailUriMissing = CommonUtils.isNullOrBlank(wrapper.post.thumbnailUri);
            boolean localPathMissing = CommonUtils.isNullOrBlank(wrapper.post.localPath);
            // For example, a post with isLocal true and a blank thumbnailUri and localPath is
            // passed to download with this presenter as callback, so onStarted, onDownloaded or
            // onFailed later update its row. A post with any thumbnailUri is skipped even when it
            // has no local file.
            if (thumbnailUriMissing && localPathMissing && wrapper.post.isLocal && downloader != null) {
                downloader.download(wrapper.post, this);
            }
        }
    }

    private void refreshView() {
        //set display view
        this.view.setBackgroundRes(this.box.wrapper.resId);
        // The add button is enabled only below 8 attachments: with 7 it stays enabled, and with 8
        // or more it is disabled.
        if (this.box.attachments.size() < 8) {
            this.view.enableAddButton();
        } else {
            this.view.disableAddButton();
        }
        // items is replaced by a fresh list, so a row that a download had marked selected loses
        // that flag whenever the view is refreshed.
        this.items = toListItems(this.box.attachments);
        this.view.showList(this.items);
        // The theme title is a fallback only in PREVIEW mode; other modes keep the current title.
        if (!TextUtils.isEmpty(this.box.title)) {
            this.view.setTitle(this.box.title);
        } else if (this.mode == ViewMode.PREVIEW) {
            this.view.setTitle(this.box.theme.nameString);
        }
        // The body is shown in every mode except ADD, and only when it is non-empty.
        if (this.mode != ViewMode.ADD && !TextUtils.isEmpty(this.box.body)) {
            this.view.showBoxMessage(this.box.body);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Besides the base stop, the expanded add button is collapsed.
        this.view.collapseAddButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this.tempUri != null) {
            // Only the path is kept. onRestoreInstanceState rebuilds the URI with Uri.parse, so a
            // capture started before recreation can still be added afterwards.
            outState.putString(KEY_TEMP_URI, this.tempUri.getPath());
        }
        outState.putInt(KEY_BOX_ID, this.boxId);
    }

    @Override
    public void onRestoreInstanceState(Bundle inState) {
        String path = inState.getString(KEY_TEMP_URI);
        // boxId is restored here, but onStart assigns it again from box.id.
        this.boxId = inState.getInt(KEY_BOX_ID);
        if (!CommonUtils.isNullOrBlank(path)) {
            this.tempUri = Uri.parse(path);
        }
    }

    @Override
    public void onResume() {
        // In RECEIVED mode the box is reloaded by the id the view reports, so the null check
        // guards the star call.
        if (this.mode == ViewMode.RECEIVED) {
            this.box = this.boxLoader.getBox(view.getBoxId());
            // Only boxes whose isOpened flag is false go to star, and the opening state is
            // shown first.
            if (this.box != null && !this.box.isOpened) {
                view.showUnwrapAnimation();
                this.opener.star(this.box);
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onSQLError(WrappedException ex) {
        // Any WrappedException posted on the bus while this presenter is registered shows the
        // generic error dialog. The exception itself is not inspected.
        this.view.showMessageDialog(R.string.error_title_generic, R.string.error_text_generic);
    }

    /**
     * The checks run in order. An empty box gives the missing-content dialog. In ADD mode, a box
     * whose files do not all exist gives the content-deleted dialog. Otherwise the send flow
     * advances with this boxId, unless no sendPresenter was given.
     */
    public void confirmAdd(SendPresenter sendPresenter) {
        if (!this.box.attachments.isEmpty()) {
            if (this.mode == ViewMode.ADD && !this.contentAdder.allFilesExist(this.box)) {
                this.view.showMessageDialog(R.string.error_title_content_deleted, R.string.error_text_content_deleted);
            } else if (sendPresenter != null) {
                sendPresenter.advanceTo(this.boxId);
            }
        } else {
            this.view.showMessageDialog(R.string.error_title_missing_content, R.string.error_text_missing_content);
        }
    }

    /**
     * index is a position in box.attachments, which matches the row order because toListItems
     * keeps that order. A declined result asks the view to confirm the delete again.
     */
    public void onDeleteResult(int index, boolean accepted) {
        if (!accepted) {
            this.view.confirmDelete();
        } else {
            Attachment item = this.box.attachments.get(index);
            //remove the selected content
            if (this.remover.removeContent(item.id)) {
                //refresh the list
                super.onStop(); // onStart registers with the bus again
                onStart();
                //update status text
                this.view.showToastRes(R.string.toast_delete_content_done);
            }
        }
    }

    /**
     * tempUri is set before the intent is built, so it changes even if the intent comes back null
     * and no capture starts.
     */
    public void takePhoto() {
        File file = ImageUtils.createImageFile(this.view.getViewContext(), "jpg");
        this.tempUri = Uri.fromFile(file);
        Intent intent = IntentHelper.imageCaptureIntent(this.view.getViewContext(), file);
        if (intent != null) {
            this.view.startPhotoCapture(intent);
        }
    }

    public void pickImage() {
        Intent intent = IntentHelper.pickMediaIntent(this.view.getViewContext(), "image/*");
        this.view.startImagePick(intent);
    }

    public void addCapturedPhoto() {
        // Precondition: tempUri was set by takePhoto or restored from the saved state.
        addImageFile(this.tempUri.getPath());
    }

    public void onImagePicked(Intent data) {
        // Image picks resolve their path through getPathFromUri, while video picks use
        // resolveUriPath. In both cases the path must be non-empty and the file must exist on
        // disk.
        String path = ImageUtils.getPathFromUri(this.view.getViewContext(), data.getData());
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            addImageFile(path);
        } else {
            this.view.showMessageDialog(R.string.error_title_image_not_available, R.string.error_text_image_not_available);
        }
    }

    public void onVideoCaptured() {
        // Precondition: tempUri was set by recordVideo or restored from the saved state.
        addVideoFile(this.tempUri.getPath());
    }

    private void addVideoFile(String path) {
        // Videos of 200 MB or more are refused: a size of 199.9 passes, while 200 shows the size
        // dialog.
        if (ImageUtils.getFileSizeMb(path) < 200) {
            // A MINI_KIND frame is taken as the thumbnail and written to a new jpg file. That
            // file's path is passed to addVideo together with the video path.
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            File file = ImageUtils.createImageFile(this.view.getViewContext(), "jpg");
            // If saving the thumbnail throws IOException, the video is not added and the
            // video-not-available message is shown.
            try {
                ImageUtils.saveBitmapToFile(frame, file.getAbsolutePath(), this.view.getViewContext());
                // When addVideo returns false, no toast is shown and no error appears.
                if (this.contentAdder.addVideo(this.boxId, path, file.getAbsolutePath())) {
                    this.view.showToastRes(R.string.toast_video_added);
                }
            } catch (IOException ex) {
                this.view.showMessageDialog(R.string.error_title_video_not_available, R.string.error_text_video_not_available);
            }
        } else {
            this.view.showMessageDialog(R.string.error_title_video_size, R.string.error_text_video_size);
        }
    }

    public void onVideoPicked(Intent data) {
        String path = ImageUtils.resolveUriPath(this.view.getViewContext(), data.getData());
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            addVideoFile(path);
        } else {
            this.view.showMessageDialog(R.string.error_title_video_not_available, R.string.error_text_video_not_available);
        }
    }

    private void addImageFile(String path) {
        // When addImage returns false, no toast is shown.
        if (this.contentAdder.addImage(this.boxId, path)) {
            this.view.showToastRes(R.string.toast_image_added);
        }
    }

    public void openYoutube() {
        // openYoutube, openGooglePlus and openDoodle differ only in the IntentHelper factory they
        // use. Each passes boxId and starts the activity from the view's context.
        Intent intent = IntentHelper.youtubeFragmentIntent(this.view.getViewContext(), this.boxId);
        this.view.getViewContext().startActivity(intent);
    }

    public void openGooglePlus() {
        Intent intent = IntentHelper.googlePlusFragmentIntent(this.view.getViewContext(), this.boxId);
        this.view.getViewContext().startActivity(intent);
    }

    public void openDoodle() {
        Intent intent = IntentHelper.doodleFragmentIntent(this.view.getViewContext(), this.boxId);
        this.view.getViewContext().startActivity(intent);
    }

    public void recordVideo() {
        // The capture file comes from createImageFile with an mp4 extension, and tempUri keeps it
        // for onVideoCaptured.
        File file = ImageUtils.createImageFile(this.view.getViewContext(), "mp4");
        this.tempUri = Uri.fromFile(file);
        Intent intent = IntentHelper.videoCaptureIntent(this.view.getViewContext(), file);
        if (intent != null) {
            this.view.startVideoCapture(intent);
        }
    }

    public void pickVideo() {
        Intent intent = IntentHelper.pickMediaIntent(this.view.getViewContext(), "video/*");
        this.view.startVideoPick(intent);
    }

    public void openContent(Attachment content) {
        // Each type opens only when the field it needs is set: url for YOUTUBE and GPLUS,
        // localPath for IMAGE and DOODLE. Types not listed fall through the switch with no action.
        switch (content.type) {
            case YOUTUBE:
                if (content.url != null) {
                    view.openYoutubeVideo(content.url);
                }
                break;
            case GPLUS:
                if (content.url != null) {
                    this.view.openPost(content.url);
                }
                break;
            case IMAGE:
                if (content.localPath != null) {
                    this.view.viewImage(content.localPath);
                }
                break;
            case VIDEO:
                // A non-blank localPath holds the local file path, because onLoaded fills it with
                // one, and is shown directly. Otherwise the details are fetched from the server
                // and the download URL is opened.
                if (!CommonUtils.isNullOrBlank(content.localPath)) {
                    if (content.localPath != null) {
                        this.view.playVideo(content.localPath);
                    }
                    break;
                }

                // This inner callback only opens the returned download URL in a video intent.
                // Unlike the presenter's own onLoaded, it stores nothing.
                BoxDetailTask boxDetailTask = new BoxDetailTask(BBApp.getServerTokenProvider(), new BoxDetailTask.BoxDetailCallback() {
                    @Override
                    public void onLoaded(Item item, Long position) {
                        Context context = BoxPresenter.this.view.getViewContext();

                        if (item.getDownloadUrl() != null) {
                            Intent intent = IntentHelper.videoUriIntent(item.getDownloadUrl());
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure() {
                        BoxPresenter.this.view.showGenericError();
                    }
                }, content.serverId);

                boxDetailTask.start();
                break;
            case DOODLE:
                if (content.localPath != null) {
                    this.view.viewImage(content.localPath);
                }
                break;
        }
    }

    public void confirmDelete() {
        this.view.confirmDelete();
    }

    public void deleteBox() {
        // On success the screen finishes. On a false result the screen stays open and shows the
        // generic error.
        if (this.boxContentInteractor.deleteBox(this.boxId)) {
            this.view.finish();
        } else {
            this.view.showGenericError();
        }
    }

    public void showBoxInfo() {
        if (this.mode == ViewMode.RECEIVED) {
            // RECEIVED shows the sender and other modes show the recipients. Both read the date
            // text for the same boxId.
            this.view.showReceivedBoxDetails(this.boxInfo.getSenderEmail(this.boxId), this.boxInfo.getDateText(this.boxId));
        } else {
            this.view.showBoxDetails(this.boxInfo.getRecipientsText(this.boxId), this.boxInfo.getDateText(this.boxId));
        }
    }

    public void onReplyClicked() {
        this.view.showReplyDialog();
    }

    public void onReplyChoice(int index) {
        Context context = this.view.getViewContext();
        // Choice 0 opens the wizard on a new reply box. Any other index sends a thank-you box, with
        // results coming back to the send callbacks below.
        if (index == 0) {
            Intent intent = IntentHelper.createBoxIntentForBox(context, this.boxActions.createReplyBox(this.boxId));
            context.startActivity(intent);
        } else {
            this.boxActions.sendThankYouBox(context, this.boxId, this);
        }
    }

    @Override
    public void onSent(Message2 box, Map<String, Recipient.RegistrationStatus> recipients) {
        // Only RECEIVED mode marks the thank-you sent and shows the toast; other modes ignore success.
        if (this.mode == ViewMode.RECEIVED) {
            this.boxActions.markThankYouSent(this.boxId);
            Toast.makeText(this.view.getViewContext(), R.string.thank_you_sent, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDrafted(Message2 box, Map<String, Recipient.RegistrationStatus> recipients) {
        // A drafted result shows the generic error dialog, the same as onError.
        this.view.showMessageDialog(R.string.error_title_generic, R.string.error_text_generic);
    }

    @Override
    public void onError() {
        this.view.showMessageDialog(R.string.error_title_generic, R.string.error_text_generic);
    }

    public boolean isThankYouSent() {
        // Reads the flag that onSent sets through markThankYouSent.
        return this.boxActions.isThankYouSent(this.boxId);
    }

    /**
     * Keeps attachment order, so a row's position equals its index in box.attachments, which
     * onDeleteResult relies on.
     */
    private List<PostWrapper> toListItems(List<Attachment> posts) {
        List<PostWrapper> items = new ArrayList<>();
        for (Attachment post : posts) {
            PostWrapper item = toListItem(post, false);
            items.add(item);
        }
        return items;
    }

    private PostWrapper toListItem(Attachment post, boolean selected) {
        PostWrapper item = new PostWrapper();
        item.post = post;
        item.selected = selected;
        return item;
    }

    /**
     * Matches by id, so the post's id must be non-null. Returns null when the post is absent; the
     * download events come for any box's posts, so their handlers skip a null result.
     */
    private PostWrapper findListItem(List<PostWrapper> items, Attachment post) {
        PostWrapper item = null;
        for (PostWrapper wrapper : items) {
            if (post.serverId.equals(wrapper.post.serverId)) {
                item = wrapper;
                break;
            }
        }
        return item;
    }

    /**
     * Called under the presenter's lock from onDownloaded and onFailed, so success and failure are
     * handled alike. Both copy whatever paths the downloader set and clear the selection.
     */
    private void updateListItem(Attachment post) {
        PostWrapper wrapper = findListItem(this.items, post);
        // Only the local path and thumbnailUri are copied; the row's other post fields keep their old
        // values.
        wrapper.post.localPath = post.localPath;
        wrapper.post.thumbnailUri = post.thumbnailUri;
        wrapper.selected = false;

        // The list is redrawn only while the view still has a context. Callbacks that arrive after
        // the screen is gone only update the rows.
        if (this.view.getViewContext() != null) {
            this.view.showList(this.items);
        }
    }

    /**
     * Set when a download starts or is retried, and cleared by updateListItem and by the two
     * download events.
     */
    private void markSelected(Attachment post) {
        PostWrapper wrapper = findListItem(this.items, post);
        wrapper.selected = true;

        if (this.view.getViewContext() != null) {
            this.view.showList(this.items);
        }
    }

    @Override
    public void onStarted(Attachment attachment) {
        markSelected(attachment);
    }

    @Override
    public void onDownloaded(Attachment attachment) {
        // onDownloaded and onFailed both lock on the presenter, so their row updates never
        // overlap. onStarted and the bus handlers do not take this lock.
        synchronized (this) {
            updateListItem(attachment);
        }
    }

    @Override
    public void onFailed(Attachment attachment) {
        synchronized (this) {
            updateListItem(attachment);
        }
    }

    /**
     * The retry does not call the downloader. It fetches the box detail, and onLoaded then stores
     * the download URL and a local path and passes the attachment to saver.save.
     */
    public void retryDownload(Attachment post) {
        markSelected(post);

        new BoxDetailTask(BBApp.getServerTokenProvider(), this, post.serverId).start();
    }

    @Override
    public void onLoaded(Item data, Long serverId) {
        // The attachment is reread from the cache by serverId, not taken from the row. Only its
        // url, and its localPath when blank, change before saving. For example, a video with a
        // blank localPath gets a new mp4 file path from createImageFile.
        Attachment c = this.contentCache.getContentByServerId(serverId);
        c.url = data.getDownloadUrl();
        if (CommonUtils.isNullOrBlank(c.localPath)) {
            File file = ImageUtils.createImageFile(this.view.getViewContext(), "mp4");
            c.localPath = file.getAbsolutePath();
        }

        this.saver.save(c);
    }

    @Override
    public void onFailure() {
        // Reached when the detail fetch started by retryDownload fails.
        view.showGenericError();
    }

    @com.squareup.otto.Subscribe
    public void onItemDownloadCompleteEvent(ContentDownloadedEvent event) {
        Context context = this.view.getViewContext();

        // Unlike updateListItem, the whole post object in the row is replaced with the event's
        // content.
        PostWrapper wrapper = findListItem(this.items, event.content);
        if (wrapper == null) return;
        wrapper.post = event.content;
        wrapper.selected = false;

        if (context != null) {
            Toast.makeText(context, context.getString(R.string.download_complete_text), Toast.LENGTH_SHORT).show();
            this.view.showList(this.items);
        }
    }

    @com.squareup.otto.Subscribe
    public void onItemDownloadCompleteEvent(ContentUnknownEvent event) {
        Context context = this.view.getViewContext();

        PostWrapper wrapper = findListItem(this.items, event.content);
        if (wrapper == null) return;
        wrapper.post = event.content;
        wrapper.selected = false;

        if (context != null) {
            Toast.makeText(context, context.getString(R.string.download_failed_text), Toast.LENGTH_SHORT).show();
            this.view.showList(this.items);
        }
    }

    /**
     * The mode selects the title fallback, body display, opening and reply branches above. The
     * short constructor always sets OUTBOX.
     */
    public enum ViewMode {
        PREVIEW, RECEIVED, ADD, OUTBOX
    }
}
