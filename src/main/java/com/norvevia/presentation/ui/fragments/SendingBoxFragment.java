/*
 * Shows the closing screen of the box flow: a 4:3 box image, a content background and a home
 * button, which DraftPresenter fills in through the ChoiceView methods. The presenter can read the
 * failed recipients stored in the fragment arguments and clear them, ask for an invalid-recipients
 * confirmation dialog whose click calls back onSend, and open the sent box. sendEmail hands a
 * recipient list to an email app started for result with request code 0, and onActivityResult
 * absorbs that code. finish and openSentBox both end the host activity, the latter after starting
 * the sent-box screen.
 */
package com.norvevia.presentation.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvevia.R;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.CurrentUserLoader;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.boxes.DraftPresenter;
import com.norvevia.presentation.font.DialogHelper;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.ui.views.ChoiceView;
import com.norvevia.presentation.ui.views.ResizableImageView;

import java.util.ArrayList;
import java.util.List;

public class SendingBoxFragment extends BaseNavFragment<DraftPresenter>
        implements DialogInterface.OnClickListener, View.OnClickListener, ChoiceView {

    private static final String TAG = SendingBoxFragment.class.getSimpleName();

    private Button homeButton;
    private ResizableImageView boxImage;
    private View contentLayout;
    /**
     * Kept between calls so a second show request while it is visible does nothing and
     * hideInvalidRecipientsDialog can reach it.
     */
    private AlertDialog invalidRecipientsDialog;

    @Override
    public DraftPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_sending_box, container, false);
        homeButton = (Button) v.findViewById(R.id.btn_home);
        homeButton.setOnClickListener(this);
        boxImage = (ResizableImageView) v.findViewById(R.id.image_box);
        // Fixes the view to a 4:3 shape; the picture itself arrives later through setBoxImage.
        boxImage.setMode(ResizableImageView.AspectRatio.RATIO_4_3);
        contentLayout = v.findViewById(R.id.layout_content);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the host activity has completed its own creation, after the view from
        // onCreateView exists.
        setTitle(getString(R.string.title_sending_box));
    }

    /**
     * One DatabaseController backs both repositories; CurrentUserLoader combines the user
     * repository with UserPrefs.
     */
    public DraftPresenter buildPresenter() {
        DatabaseController db = new DatabaseController(getActivity());
        BoxDbRepository boxRepo = new BoxDbRepository(db);
        BoxLoader boxLoader = new BoxLoader(boxRepo);
        UserPrefs prefs = new UserPrefs();
        UserDbRepository userRepo = new UserDbRepository(db);
        CurrentUserLoader userLoader = new CurrentUserLoader(userRepo, prefs);
        return new DraftPresenter(this, boxLoader, userLoader);
    }

    @Override
    public void onClick(View view) {
        // Only the home button is wired to this overload; dialog clicks reach the DialogInterface
        // overload, chosen by parameter type.
        switch (view.getId()) {
            case R.id.btn_home:
                presenter.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void setButtonColor(int titleRes) {
        homeButton.setBackgroundColor(getResources().getColor(titleRes));
    }

    @Override
    public void setBoxImage(int index) {
        // index is used directly as a drawable resource id, and setContentBackground treats its
        // index the same way.
        boxImage.setImageResource(index);
    }

    @Override
    public void setContentBackground(int index) {
        contentLayout.setBackgroundResource(index);
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public List<String> getFailedRecipients() {
        // This can return null when the arguments lack the key or after clearFailedRecipients stored
        // null. An empty list comes only when there are no arguments.
        if(getArguments() != null)
            return getArguments().getStringArrayList("KEY_FAILED_RECIPIENTS");
        else
            return new ArrayList<>();
    }

    @Override
    public void clearFailedRecipients() {
        // Stores null under the key so that a later getFailedRecipients returns null.
        if(getArguments() != null)
            getArguments().putStringArrayList("KEY_FAILED_RECIPIENTS", null);
    }

    @Override
    public void sendEmail(String descriptionRes, List<String> choices) {
        // The list is copied into an array for the intent helper, keeping order: two choices give
        // an array of length two with the same entries.
        String[] recipients = new String[choices.size()];
        for(int i = 0; i < recipients.length; i++)
            recipients[i] = choices.get(i);
        String emailSubject = getString(R.string.email_subject);
        // descriptionRes is already a String and becomes the format argument of the email_text
        // resource.
        String emailText = String.format(getString(R.string.email_text),descriptionRes);
        Intent intent = IntentHelper.emailIntent(
                getActivity(), emailSubject, emailText,
                null, null, recipients);
        // Request code 0 matches the case in onActivityResult that swallows the email app's
        // result.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            // Neither resultCode nor data is read for the email request, and it is not passed to
            // super; every other code goes to super.
            case 0:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void openSentBox() {
        // Starts the sent-box screen for this box's id, then finishes this activity so going back
        // does not return here.
        Intent intent = IntentHelper.sentBoxIntent(getViewContext(),
                getBoxId());
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showInvalidRecipientsDialog() {
        // A new dialog is built unless the last one is still showing, so the prompt comes back
        // after a dismissal.
        if(invalidRecipientsDialog == null || !invalidRecipientsDialog.isShowing()) {
            invalidRecipientsDialog = DialogHelper
                    .showConfirmDialog(getActivity(),
                            R.string.dialog_title_invalid_recipients,
                            R.string.dialog_message_invalid_recipients,
                            this);
        }
    }

    @Override
    public void hideInvalidRecipientsDialog() {
        // Acts only if a dialog was ever built; the field keeps the dismissed dialog, whose
        // isShowing then reads false, so the next show request builds a new one.
        if(invalidRecipientsDialog != null)
            invalidRecipientsDialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is not read, so any dialog button routed to this listener triggers the send.
        presenter.onSend();
    }

    @Override
    protected int getIndicatorPosition() {
        return 4;
    }
}
