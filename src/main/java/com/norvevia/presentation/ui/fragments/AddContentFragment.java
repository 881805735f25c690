/*
 * Shows the attachments of a box being filled as a grid, with BoxPresenter in ADD mode, and lets
 * the user add or remove them. An exploding floating button fans out five sub-buttons. Video and
 * photo open two-row pickers, and the presenter answers with intents that are started for a result
 * with request codes 1 to 4. onActivityResult maps each code back to the matching presenter call.
 * Removal is two steps over the stored pendingRemovePosition: the remove icon reports it
 * unconfirmed, and the delete dialog's button reports it confirmed.
 */
package com.norvevia.presentation.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvevia.R;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.boxes.BoxContentInteractor;
import com.norvevia.boxes.BoxCreateUseCase;
import com.norvevia.boxes.StarBoxUseCase;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.BoxActionsUseCase;
import com.norvevia.boxes.BoxTextFormatter;
import com.norvevia.boxes.ContentRemover;
import com.norvevia.boxes.CurrentUserLoader;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.model.Attachment;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.boxes.BoxPresenter;
import com.norvevia.presentation.font.DialogHelper;
import com.norvevia.presentation.ui.views.OMExplodingFloatingActionButton;
import com.norvevia.presentation.ui.views.OMFloatingActionButton;

public class AddContentFragment extends BaseGridFragment<BoxPresenter> implements DialogInterface.OnClickListener, View.OnClickListener {

	/**
	 * Grid position of the last tapped remove icon. It is kept between that tap and the dialog
	 * callback.
	 */
	private int pendingRemovePosition;
	private OMExplodingFloatingActionButton addButton;
	private Button nextButton;

	@Override
	public BoxPresenter createPresenter() {
		return buildPresenter();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflateGrid(inflater, container, R.layout.fragment_content_list, R.id.recycler_view);

		nextButton = (Button) rootView.findViewById(R.id.btn_next);
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setOnClickListener(this);

		addButton = (OMExplodingFloatingActionButton) rootView.findViewById(R.id.btn_add_content);
		addButton.setVisibility(View.VISIBLE);
		addButton.setExplosionDirection(1);
		addButton.setActionsSpacingResId(R.dimen.fab_spacing);
		addButton.setFirstSpacingResId(R.dimen.fab_first_spacing);
		addButton.setAnimationDuration(200);

		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setupFabs runs here, after onCreateView has assigned addButton, which addFab uses.
		setTitle(getString(R.string.title_add_items));
		setupFabs();
	}

	public BoxPresenter buildPresenter() {
		// Every repository shares this one DatabaseController, and each use case receives those
		// same repository instances.
		DatabaseController databaseController = new DatabaseController(getViewContext());
		ContentPieceDbRepository contentPieceDbRepository =
				new ContentPieceDbRepository(databaseController);
		UserDbRepository userDbRepository = new UserDbRepository(databaseController);
		BoxDbRepository boxDbRepository = new BoxDbRepository(databaseController);
		UserPrefs userPrefs = new UserPrefs();

		ContentRemover contentRemover = new ContentRemover(contentPieceDbRepository);
		BoxLoader boxLoader = new BoxLoader(boxDbRepository);
		AddContentUseCase addContentUseCase = new AddContentUseCase(contentPieceDbRepository,
				boxDbRepository);
		BoxContentInteractor boxContentInteractor = new BoxContentInteractor(boxDbRepository,
				contentPieceDbRepository);

		BoxTextFormatter boxTextFormatter = new BoxTextFormatter(boxDbRepository);

		BoxCreateUseCase boxCreateUseCase = new BoxCreateUseCase(boxDbRepository);

		CurrentUserLoader currentUserLoader = new CurrentUserLoader(userDbRepository, userPrefs);

		BoxActionsUseCase boxActionsUseCase = new BoxActionsUseCase(boxDbRepository, userDbRepository,
				boxCreateUseCase, currentUserLoader);

		return new BoxPresenter(this, contentRemover, addContentUseCase, boxLoader,
				BoxPresenter.ViewMode.ADD, boxContentInteractor,
				boxTextFormatter, boxActionsUseCase, new StarBoxUseCase(boxDbRepository), null,
				null, null);
	}

	@Override
	protected boolean isSelectionEnabled() {
		return true;
	}

	@Override
	protected View.OnClickListener getPrimaryClickListener() {
		// Grid views given this listener reach onClick(View) below, which acts only on the
		// btn_next and img_remove ids.
		return this;
	}

	@Override
	protected boolean isDeletable() {
		return true;
	}

	@Override
	protected boolean isHeaderEnabled() {
		return false;
	}

	@Override
	protected View.OnClickListener getItemClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each item view must carry its Attachment as its tag; a tag of another type
				// throws ClassCastException here.
				presenter.openContent((Attachment) v.getTag());
			}
		};
	}

	@Override
	protected View.OnClickListener getHeaderClickListener() {
		return null;
	}

	@Override
	public void confirmDelete() {
		// This fragment is the dialog's listener, so its button lands in onClick(DialogInterface,
		// int) below.
		DialogHelper.showTwoButtonDialog(getViewContext(), R.string.dialog_title_delete_content,
				R.string.dialog_text_delete_content, R.string.btn_delete, this);
	}

	@Override
	public void showAddPhotoDialog() {
		DialogHelper.ListItem[] listItems = {
				new DialogHelper.ListItem(R.drawable.ic_action_camera, R.string.dialog_item_take_photo),
				new DialogHelper.ListItem(R.drawable.ic_action_picture, R.string.dialog_item_choose_image)};

		DialogHelper.showItemPickerDialog(getViewContext(), R.string.dialog_title_add_photo, listItems, photoDialogListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				presenter.confirmAdd(getHostPresenter());
				break;
			case R.id.img_remove:
				// The remove view's tag must be an Integer position. It is stored so the dialog
				// callback reports the same position.
				pendingRemovePosition = (Integer) v.getTag();
				presenter.onDeleteResult(pendingRemovePosition, false);
				break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is not checked, so every call of this listener reports pendingRemovePosition as
		// confirmed.
		presenter.onDeleteResult(pendingRemovePosition, true);
	}

	@Override
	public void startPhotoCapture(Intent intent) {
		// Request code 1 comes back to onActivityResult as a photo capture.
		startActivityForResult(intent, 1);
	}

	@Override
	public void disableAddButton() {
		addButton.setEnabled(false);
	}

	@Override
	public void enableAddButton() {
		addButton.setEnabled(true);
	}

	@Override
	public void startImagePick(Intent intent) {
		startActivityForResult(intent, 2);
	}

	@Override
	public void collapseAddButton() {
		// Acts only when addButton exists and is expanded. It then runs the button's own click
		// handler, which collapses it.
		if ( addButton != null && addButton.isExpanded() ) {
			addButton.onClick(addButton);
		}
	}

	@Override
	public void startVideoCapture(Intent intent) {
		startActivityForResult(intent, 3);
	}

	@Override
	public void startVideoPick(Intent intent) {
		startActivityForResult(intent, 4);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; every other result is dropped. Codes match the start methods:
		// 1 photo capture, 2 image pick, 3 video capture, 4 video pick. Capture results pass no
		// data to the presenter, while picks pass the returned intent.
		if (resultCode == Activity.RESULT_OK) switch (requestCode) {
			case 1:
				presenter.addCapturedPhoto();
				break;
			case 2:
				presenter.onImagePicked(data);
				break;
			case 3:
				presenter.onVideoCaptured();
				break;
			case 4:
				presenter.onVideoPicked(data);
				break;
		}
	}

	/**
	 * Sub-buttons are added in the order Google+, YouTube, doodle, video, photo. Video and photo
	 * open a picker here, while the others call the presenter directly.
	 */
	private void setupFabs() {
		addFab(R.drawable.ic_fab_googleplus, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.openGooglePlus();
			}
		});
		addFab(R.drawable.ic_fab_youtube, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.openYoutube();
			}
		});
		addFab(R.drawable.ic_fab_doodle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.openDoodle();
			}
		});
		addFab(R.drawable.ic_fab_video, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showVideoDialog();
			}
		});
		addFab(R.drawable.ic_fab_photo, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddPhotoDialog();
			}
		});
		addButton.setActionsType(1);
	}

	private void addFab(int drawableRes, View.OnClickListener clickListener) {
		// Each sub-button is white with a shaded pressed colour and a shadow, and is handed to
		// addButton to show and animate.
		OMFloatingActionButton fab = new OMFloatingActionButton(getViewContext());
		fab.setImageResource(drawableRes);
		fab.setColorNormalResId(R.color.white);
		fab.setColorPressedResId(R.color.fab_accent_shade_options);
		fab.setShadow(true);
		fab.setOnClickListener(clickListener);
		addButton.addSubActionButton(fab);
	}

	private void showVideoDialog() {
		DialogHelper.ListItem[] listItems = {
				new DialogHelper.ListItem(R.drawable.ic_action_video, R.string.dialog_item_take_video),
				new DialogHelper.ListItem(R.drawable.ic_action_picture, R.string.dialog_item_choose_video)};

		DialogHelper.showItemPickerDialog(getViewContext(), R.string.dialog_title_add_video, listItems, videoDialogListener);
	}

	@Override
	protected int getIndicatorPosition() {
		return 1;
	}

	@Override
	public void setButtonColor(int titleRes) {
		// titleRes is passed to getColor, so it must be a colour resource id.
		nextButton.setBackgroundColor(getResources().getColor(titleRes));
	}

	private final DialogInterface.OnClickListener photoDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the picked row. 0 is the first item listed in showAddPhotoDialog, and any other row
			// picks an image, so keep this in step with that list's order.
			switch (which) {
				case 0:
					presenter.takePhoto();
					break;
				default:
					presenter.pickImage();
			}
		}
	};

	private final DialogInterface.OnClickListener videoDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Same rule as the photo picker: row 0 records a video, and any other row picks one.
			switch (which) {
				case 0:
					presenter.recordVideo();
					break;
				default:
					presenter.pickVideo();
			}
		}
	};
}
