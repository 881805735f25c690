/*
 * Downloads the media of one attachment in two steps. download starts a BoxDetailTask for the
 * attachment's server id. onLoaded maps the returned item and, for media types, starts a
 * MediaDownloadTask. onDownloaded copies the local path and thumbnail onto the stored content
 * piece, saves it and notifies the listener.
 */
package com.norvevia.boxes;

import com.norvevia.BBApp;
import com.norvevia.item.model.Item;
import com.norvevia.data.appengine.mapper.EntityMapper;
import com.norvevia.data.appengine.task.BoxDetailTask;
import com.norvevia.data.appengine.task.MediaDownloadTask;
import com.norvevia.data.model.Attachment;
import com.norvevia.domain.prefs.ContentPieceRepository;

public class ContentDownloader2 implements MediaDownloadTask.MediaDownloadCallback, BoxDetailTask.BoxDetailCallback {
	private final ContentPieceRepository contentRepository;
	/**
	 * Holds only the latest download's listener and content; a second download call replaces both.
	 */
	private ContentListener listener;
	private Attachment content;


	public ContentDownloader2(ContentPieceRepository contentRepository) {
		this.contentRepository = contentRepository;
	}

	public void download(Attachment content, ContentListener contentListener) {
		this.content = content;
		this.listener = contentListener;
		new BoxDetailTask(BBApp.getServerTokenProvider(), this, content.serverId).start();
	}



	@Override
	public void onLoaded(Item item, Long lastModifiedTs) {
		Attachment attachment = EntityMapper.toItemModel(item, false);
		String url = null;

		// Images and doodles download from url and videos from thumbnailUri. Other types start no
		// download, and no callback fires.
		if (attachment.type == Attachment.AttachmentType.IMAGE || attachment.type == Attachment.AttachmentType.DOODLE) {
			url = attachment.url;
		} else if (attachment.type == Attachment.AttachmentType.VIDEO) {
			url = attachment.thumbnailUri;
		}
		if (url != null) {
			new MediaDownloadTask(this, url, attachment).start();
		}
	}

	@Override
	public void onDownloaded(Attachment attachment) {
		// When no stored piece has this server id, nothing is saved and the listener is not
		// called.
		Attachment localContent = contentRepository.getContentByServerId(attachment.serverId);
		if (localContent != null) {
			// Status is set to UNKNOWN alongside the new local path and thumbnail.
			localContent.downloadStatus = Attachment.TransferStatus.UNKNOWN;
			localContent.localPath = attachment.localPath;
			localContent.thumbnailUri = attachment.thumbnailUri;
			contentRepository.save(localContent, false);
			listener.onContentDownloaded(localContent);
		}
	}

	@Override
	public void onFailure() {
		// Reports the content passed to download, not the attachment in flight.
		listener.onContentFailed(content);
	}



	public static interface ContentListener {
		void onContentDownloaded(Attachment attachment);

		void onContentFailed(Attachment attachment);
	}
}
