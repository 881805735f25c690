/*
 * Drives the sign-in screen, which has a sign-in button, a terms message and a progress spinner.
 * buildPresenter hands a GoogleAccountPresenter this view together with a RegisterUserUseCase, a
 * NotificationsPresenter and a ProfileFetcher. Taps are passed to the presenter, which drives the
 * screen through setSigningIn, openScreen, openScreenForResult, showGenericError and
 * openPrivacyTerms. The presenter reports success through notifySignedIn. The host activity must
 * be a SignInCallback; it is captured in onAttach and released in onDetach.
 */
package com.norvevia.presentation.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvevia.BBApp;
import com.norvevia.R;
import com.norvevia.boxes.NotificationsPresenter;
import com.norvevia.boxes.RegisterUserUseCase;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.data.youtube.fetch.ProfileFetcher;
import com.norvevia.presentation.boxes.GoogleAccountPresenter;
import com.norvevia.presentation.boxes.LifecyclePresenter;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.ui.adapters.base.ViewFinder;
import com.norvevia.presentation.ui.views.ScreenView;

public class LoginFragment extends BaseFragment<GoogleAccountPresenter> implements View.OnClickListener, ScreenView {

    /**
     * This holds the host activity between onAttach and onDetach and is null outside that window.
     */
    private GoogleAccountPresenter.SignInCallback listener;
    private ViewFinder viewHelper;

    @Override
    public GoogleAccountPresenter createPresenter() {
        return buildPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // ViewFinder wraps the root so that later lookups, such as those in setSigningIn, can
        // reach children after inflation.
        viewHelper = new ViewFinder(view);
        viewHelper.find(R.id.btn_sign_in).setOnClickListener(this);
        setupTermsText();
        return view;
    }

    private void setupTermsText() {
        // The whole message is clickable, not just the underlined part.
        viewHelper.find(R.id.txt_t_and_c_signin_msg).setOnClickListener(this);
        String acceptTermsText = getViewContext().getResources().getString(R.string.signin_accept_t_and_c);
        String termsText = getViewContext().getResources().getString(R.string.signing_t_and_c);
        // With an accept text of 10 characters and a terms text of 6, the span is 17 characters
        // long and the underline covers 11 to 17, so the space at 10 stays plain.
        SpannableString termsSpan = new SpannableString(acceptTermsText + " " + termsText);
        // Underline only the terms part after the separating space
        termsSpan.setSpan(new UnderlineSpan(), acceptTermsText.length() + 1, termsSpan.length(), 0);
        viewHelper.find(R.id.txt_t_and_c_signin_msg).cast(TextView.class)
                .setText(termsSpan);
    }


    public GoogleAccountPresenter buildPresenter() {
        // Uses getActivity as the context, so this needs the fragment to be attached.
        DatabaseController dbController = new DatabaseController(getActivity());
        UserDbRepository userDbRepository = new UserDbRepository(dbController);
        UserPrefs prefs = new UserPrefs();
        RegisterUserUseCase registerUserUseCase = new RegisterUserUseCase(prefs, userDbRepository);
        NotificationsPresenter notificationRegistrar = new NotificationsPresenter();
        // The OAuth token provider comes from the application object.
        ProfileFetcher profileFetcher = new ProfileFetcher(BBApp.getOauthTokenProvider());
        return new GoogleAccountPresenter(this, registerUserUseCase, notificationRegistrar, profileFetcher);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a SignInCallback fails at attach time with a ClassCastException
            // that carries the activity's description.
            listener = (GoogleAccountPresenter.SignInCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so a detached fragment keeps no reference to the old activity; notifySignedIn
        // checks for null.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
                presenter.onAccountPickRequested();
                break;
            case R.id.txt_t_and_c_signin_msg:
                // Tapping the terms text calls openPrivacyTerms on the presenter.
                presenter.openPrivacyTerms();
                break;
            default:
                break;
        }
    }

    @Override
    public void openScreenForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 10 is the one openScreen uses. On RESULT_OK the account pick runs
            // again, and any other result for that code is dropped.
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onAccountPickRequested();
                }
                break;
            default:
                // Every other request code goes to the presenter, including those it started
                // through openScreenForResult.
                presenter.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void showGenericError() {
        showMessageDialog(R.string.error_title_generic, R.string.error_text_generic);
    }

    @Override
    public void openScreen(Intent intent) {
        // Every plain screen opening is started for a result under code 10, so its return lands in
        // the first case of onActivityResult.
        startActivityForResult(intent, 10);
    }

    @Override
    public void setSigningIn(boolean enabled) {
        // The button and spinner always get opposite values: the button's setGone gets enabled and
        // the spinner's gets its negation.
        viewHelper.find(R.id.btn_sign_in).setGone(enabled);
        viewHelper.find(R.id.progress_spinner).setGone(!enabled);
    }

    @Override
    public void notifySignedIn() {
        if (null != listener)
            listener.onSignedIn();
    }

    @Override
    public void openPrivacyTerms() {
        Context c = getViewContext();
        // Starts the activity from the view context with a web page intent built from the privacy
        // URL string and the title resource.
        c.startActivity(IntentHelper.webPageIntent(c, c.getString(R.string.privacy_and_terms_url), R.string.privacy_and_terms));
    }
}
