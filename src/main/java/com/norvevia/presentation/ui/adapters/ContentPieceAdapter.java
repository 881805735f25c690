/*
 * Renders the pieces of a post as thumbnail tiles, with per-type thumbnails, optional remove and
 * download buttons, and a progress spinner. The constructor copies the given PostWrapper list and
 * can pad it with null entries, which bindView draws as empty tiles. setThumbnailSize sets the
 * size used to decode local images. setDownloadChecker supplies the AddContentUseCase that
 * bindView queries for every non-null item, so both should be called before the first bind. Tile,
 * remove-icon and download-button clicks go to three separate listeners passed in from outside.
 */
package com.norvevia.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvevia.R;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.data.appengine.downloads.ItemDownloader;
import com.norvevia.data.model.Attachment;
import com.norvevia.presentation.font.ImageUtils;
import com.norvevia.presentation.model.PostWrapper;
import com.norvevia.presentation.ui.adapters.base.BaseViewHolderAdapter;
import com.norvevia.presentation.ui.adapters.base.ViewFinder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that render sections of content of a post
 */
public class ContentPieceAdapter extends BaseViewHolderAdapter {

    private static final String TAG = ContentPieceAdapter.class.getSimpleName();
    private final View.OnClickListener clickListener;
    private final View.OnClickListener downloadClickListener;
    private final boolean showDownloadButton;

    /**
     * The adapter's own copy of the constructor's list. It may hold null entries added by
     * fillPlaceholders.
     */
    private List<PostWrapper> items = new ArrayList<PostWrapper>();
    private boolean showRemoveButton;
    private View.OnClickListener removeClickListener;
    /**
     * thumbnailWidth and thumbnailHeight stay 0 until setThumbnailSize is called.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;
    /**
     * bindView dereferences this for every non-null item, so setDownloadChecker has to run before
     * any such item is bound.
     */
    private AddContentUseCase downloadChecker;


    public ContentPieceAdapter(Context context, List<PostWrapper> items, boolean showRemoveButton, View.OnClickListener removeClickListener, boolean fillItems, boolean showDownloadButton, View.OnClickListener contentClickListener, View.OnClickListener downloadClickListener) {
        super(context);
        // addAll copies the references into this adapter's list, so later changes to the caller's
        // list do not reach it.
        this.items.addAll(items);
        this.showRemoveButton = showRemoveButton;
        this.removeClickListener = removeClickListener;
        this.showDownloadButton = showDownloadButton;
        this.clickListener = contentClickListener;
        this.downloadClickListener = downloadClickListener;

        // Padding runs after the copy, so the null entries go into the adapter's own list and not
        // the caller's.
        if (fillItems) {
            fillPlaceholders();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public View createView(LayoutInflater inflater, int viewType, ViewGroup parent) {
        return inflater.inflate(R.layout.item_content_piece, parent, false);
    }

    @Override
    public void bindView(final Context context, final View convertView, ViewFinder viewFinder, int position) {
        final PostWrapper postWrapper = items.get(position);
        if (postWrapper != null) {
            // The tile's tag is the Attachment in postWrapper.post, which lets clickListener tell
            // which piece was tapped.
            viewFinder.setOnClickListener(clickListener);
            viewFinder.getView().setTag(postWrapper.post);
            // The play icon is hidden first. Only the non-image local branch below shows it again.
            viewFinder.find(R.id.img_play_video).setGone(true);

            if (postWrapper.post.type == Attachment.AttachmentType.YOUTUBE) {
                loadYoutubeThumbnail(context, viewFinder, postWrapper);
            } else if (postWrapper.post.type == Attachment.AttachmentType.GPLUS) {
                loadGooglePlusThumbnail(context, viewFinder, postWrapper);
            } else {
                // Doodles and images decode from localPath. Every other type reaching this branch
                // decodes from thumbnailUri and gets the play icon. Both decode at thumbnailWidth
                // by thumbnailHeight.
                Bitmap thumbnail = null;
                if (postWrapper.post.type == Attachment.AttachmentType.DOODLE || postWrapper.post.type == Attachment.AttachmentType.IMAGE) {
                    thumbnail = ImageUtils.decodeSampledBitmap(postWrapper.post.localPath, thumbnailWidth, thumbnailHeight);
                } else {
                    thumbnail = ImageUtils.decodeSampledBitmap(postWrapper.post.thumbnailUri, thumbnailWidth, thumbnailHeight);
                    viewFinder.find(R.id.img_play_video).setGone(false);
                }

                if (thumbnail != null) {
                    viewFinder.find(R.id.img_content_thumbnail).setImageBitmap(thumbnail);
                } else {
                    viewFinder.find(R.id.img_content_thumbnail).setImageResource(R.drawable.bg_monotone);
                }
                viewFinder.find(R.id.img_social).setGone(true);
            }

            if (showRemoveButton) {
                viewFinder.find(R.id.img_remove).setGone(false);
                // The tag is the position as an Integer, so removeClickListener gets an index into
                // items, not the post.
                viewFinder.find(R.id.img_remove).cast(View.class).setTag(Integer.valueOf(position));
                viewFinder.find(R.id.img_remove).setOnClickListener(removeClickListener);
            } else {
                viewFinder.find(R.id.img_remove).setGone(true);
            }

            boolean isDownloaded = downloadChecker.isAttachmentReady(postWrapper.post);

            // Three cases follow. A video that is not ready, a video that is ready, and everything
            // else, including any item when showDownloadButton is false, which hides the button.
            if (this.showDownloadButton && postWrapper.post.type == Attachment.AttachmentType.VIDEO && !isDownloaded) {
                // For a video that is not ready and not COMPLETED, localPath is cleared. The
                // button shows unless the wrapper is already selected; in that case the spinner at
                // the end of bindView shows instead.
                if (postWrapper.post.downloadStatus != Attachment.TransferStatus.COMPLETED) {
                    postWrapper.post.localPath = null;
                    viewFinder.find(R.id.btn_download).setGone(postWrapper.selected);
                    viewFinder.find(R.id.btn_download).getView().setTag(postWrapper.post);
                    viewFinder.find(R.id.btn_download).setOnClickListener(downloadClickListener);
                } else {
                    // A video that is not ready but already marked COMPLETED gets no button.
                    viewFinder.find(R.id.btn_download).setGone(true);
                }
            } else if (this.showDownloadButton && postWrapper.post.type == Attachment.AttachmentType.VIDEO && isDownloaded) {
                // A downloadId of -1 takes the else branch, which shows the complete icon and
                // removes the click listener.
                if (postWrapper.post.downloadId != -1) {
                    // A new ItemDownloader is created on every bind to look up the state for
                    // downloadId.
                    Attachment.TransferStatus transferState = new ItemDownloader(context).getDownloadState(postWrapper.post.downloadId);
                    // Any state other than COMPLETED marks the wrapper as selected. That hides the
                    // button and makes the progress spinner at the end of bindView visible.
                    if (transferState != Attachment.TransferStatus.COMPLETED) {
                        postWrapper.selected = true;
                        viewFinder.find(R.id.btn_download).setGone(true);
                        viewFinder.find(R.id.btn_download).getView().setTag(postWrapper.post);
                        viewFinder.find(R.id.btn_download).setOnClickListener(downloadClickListener);
                    } else {
                        viewFinder.find(R.id.btn_download).setImageResource(R.drawable.ic_download_complete);
                        viewFinder.find(R.id.btn_download).setGone(false);
                        viewFinder.find(R.id.btn_download).setOnClickListener(null);
                    }
                } else {
                    viewFinder.find(R.id.btn_download).setImageResource(R.drawable.ic_download_complete);
                    viewFinder.find(R.id.btn_download).setGone(false);
                    viewFinder.find(R.id.btn_download).setOnClickListener(null);
                }

            } else {
                viewFinder.find(R.id.btn_download).setGone(true);
            }
        } else {
            // Null placeholder tiles show only a flat bg_empty_content colour, with the social,
            // remove and play icons hidden.
            viewFinder.find(R.id.img_social).setGone(true);
            viewFinder.find(R.id.img_remove).setGone(true);
            viewFinder.find(R.id.img_play_video).setGone(true);
            ColorDrawable drawable = new ColorDrawable(context.getResources().getColor(R.color.bg_empty_content));
            viewFinder.find(R.id.img_content_thumbnail).cast(ImageView.class).setImageDrawable(drawable);
        }

        // This runs for real and placeholder tiles alike. The spinner shows only for a non-null
        // wrapper whose selected flag is true, and the download branch above may have just set
        // that flag.
        viewFinder.find(R.id.progress_spinner).setGone(postWrapper == null || !postWrapper.selected);
    }


    /**
     * Uses the Google+ badge icon. As with YouTube, post.thumbnailUri is the field handed on for the
     * thumbnail, not localPath.
     */
    private void loadGooglePlusThumbnail(Context context, ViewFinder viewFinder, PostWrapper postWrapper) {
        viewFinder.find(R.id.img_social).setGone(false);
        viewFinder.find(R.id.img_social).setImageResource(R.drawable.ic_googleplus_white);
        Picasso.with(context).load(postWrapper.post.thumbnailUri).placeholder(R.drawable.bg_monotone).into(viewFinder.find(R.id.img_content_thumbnail).cast(ImageView.class));
    }

    /**
     * Uses the YouTube badge icon, with post.thumbnailUri as the field handed on for the thumbnail.
     */
    private void loadYoutubeThumbnail(Context context, ViewFinder viewFinder, PostWrapper postWrapper) {
        viewFinder.find(R.id.img_social).setGone(false);
        viewFinder.find(R.id.img_social).setImageResource(R.drawable.ic_youtube_white);
        Picasso.with(context).load(postWrapper.post.thumbnailUri).placeholder(R.drawable.bg_monotone).into(viewFinder.find(R.id.img_content_thumbnail).cast(ImageView.class));
    }

    /**
     * fill empty items
     */
    private void fillPlaceholders() {
        // Pads the list up to eight entries. With three items, diff is 5 and five nulls are added.
        // With eight or more items, diff is zero or negative and the loop adds nothing.
        int diff = 8 - this.items.size();
        for (int i = 0; i < diff; i++) {
            this.items.add(null);
        }
    }


    /**
     * set thumbnail width and height from the given width
     */
    public void setThumbnailSize(int width) {
        // Example: width 1080 with a 16 px global_padding gives padding 48 and thumbnailWidth 540
        // - 48 = 492. thumbnailHeight is 67 * 9 = 603, because 1080 / 16 truncates to 67 before
        // the multiply.
        int padding = this.context.getResources().getDimensionPixelSize(R.dimen.global_padding) * 3;
        thumbnailWidth = (width / 2) - padding;
        thumbnailHeight = (width / 16) * 9;

    }

    public void setDownloadChecker(AddContentUseCase downloadChecker) {
        this.downloadChecker = downloadChecker;
    }
}
