/*
 * Lets the user build the recipient list for a box, either by ticking contacts in a list or by
 * typing an email address. onCreateView builds a ListView whose header holds dismissable
 * instructions, the email field and its add button, backed by a ContactAdapter that starts empty.
 * User actions go one way to RecipientsPresenter: Enter in the field and the add button both call
 * addRecipient with the typed text, ticking or unticking a checkbox adds or removes by email, and
 * Next hands confirmation to the host presenter. The presenter answers through the HighlightView
 * methods below, which (setTitle aside) use fields assigned in onCreateView, so they need that
 * method to have run first.
 */
package com.norvevia.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.norvevia.R;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.ContactsProvider;
import com.norvevia.boxes.RecipientsUseCase;
import com.norvevia.boxes.UserUseCase;
import com.norvevia.data.contacts.ContactEmailSource;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.boxes.RecipientsPresenter;
import com.norvevia.presentation.model.ListKey;
import com.norvevia.presentation.ui.adapters.ContactAdapter;
import com.norvevia.presentation.ui.views.HighlightView;

import java.util.ArrayList;
import java.util.List;

/**
 * Step 2 of the flow, where recipients are picked from contacts or typed as an email address.
 */
public class SelectRecipientsFragment extends BaseNavFragment<RecipientsPresenter>
        implements View.OnClickListener, HighlightView {

    private Button nextButton;
    /**
     * Receives each contact list the presenter passes to showContacts.
     */
    private ContactAdapter adapter;
    private ListView recipientsList;
    private EditText emailInput;
    /**
     * Lives inside the list header, so GONE collapses that part of the header while the email
     * field stays visible.
     */
    private View instructionsLayout;

    @Override
    public RecipientsPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself;
        // attaching here as well would add it twice.
        final View v = inflater.inflate(R.layout.fragment_select_recipients, container, false);

        recipientsList = (ListView) v.findViewById(R.id.list_contacts);

        // Inflated against the ListView so the header root gets list layout params, but not
        // attached; addHeaderView below adds it.
        View header = inflater.inflate(R.layout.layout_select_recipients_header, recipientsList, false);

        instructionsLayout = header.findViewById(R.id.layout_instructions);

        instructionsLayout.findViewById(R.id.btn_remove_instructions).setOnClickListener(this);

        ImageButton emailImageActionButton = (ImageButton) header.findViewById(R.id.btn_add_email);
        emailInput = (EditText) header.findViewById(R.id.edit_email);
        emailInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter adds, so one press gives one addRecipient call
                // rather than one for down and one for up.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    presenter.addRecipient(
                            emailInput.getText().toString(), null, true);
                }
                // Returning false leaves the event unconsumed, so the EditText still handles Enter
                // itself after the recipient is added.
                return false;
            }
        });

        emailImageActionButton.setOnClickListener(this);

        // Added before setAdapter because older ListView versions throw when a header is added
        // after the adapter is set. The header takes list position 0, so every contact sits one
        // position lower.
        recipientsList.addHeaderView(header);

        // Starts with an empty list; contacts arrive later through showContacts.
        adapter = new ContactAdapter(getViewContext(), new ArrayList<ListKey>(), this);
        recipientsList.setAdapter(adapter);

        nextButton = (Button) v.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        return v;
    }

    /**
     * One DatabaseController backs both repositories, and UserUseCase and RecipientsUseCase share
     * the same UserDbRepository. Each call builds a new object graph.
     */
    public RecipientsPresenter buildPresenter() {
        DatabaseController db = new DatabaseController(getViewContext());
        BoxDbRepository boxRepo = new BoxDbRepository(db);
        UserDbRepository userRepo = new UserDbRepository(db);
        UserPrefs prefs = new UserPrefs();
        ContactEmailSource emailSource = new ContactEmailSource(getViewContext().getContentResolver());
        BoxLoader boxLoader = new BoxLoader(boxRepo);
        ContactsProvider contactsProvider = new ContactsProvider(emailSource);
        UserUseCase userUseCase = new UserUseCase(userRepo);
        RecipientsUseCase recipientsUseCase = new RecipientsUseCase(userRepo);
        return new RecipientsPresenter(this, boxLoader, prefs, contactsProvider, userUseCase,
                recipientsUseCase);
    }

    @Override
    public void showInstructions() {
        instructionsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideInstructions() {
        instructionsLayout.setVisibility(View.GONE);
    }

    @Override
    public void clearEmailInput() {
        emailInput.setText("");
    }

    @Override
    public void focusEmailInput() {
        emailInput.requestFocus();
    }

    @Override
    public void scrollToContact(int position) {
        // The position goes to ListView unchanged, and ListView counts the header as position 0,
        // so the first contact is at position 1.
        recipientsList.setSelection(position);
    }

    @Override
    public void showContacts(List<ListKey> contacts) {
        adapter.setContacts(contacts);
    }

    @Override
    public void onClick(View view) {
        // One listener serves the Next button, the two header buttons and any view with the
        // checkbox_selected id that is routed here; ids without a case fall to default and do
        // nothing.
        switch (view.getId()) {
            case R.id.btn_next:
                presenter.confirmRecipients(getHostPresenter());
                break;
            case R.id.checkbox_selected:
                // The instanceof guard skips a non-CheckBox view with that id; the tag must hold a
                // ListKey, since the cast and the field reads below depend on it.
                if(view instanceof CheckBox) {
                    CheckBox box = (CheckBox)view;
                    ListKey listKey = (ListKey)view.getTag();
                    // A checked box adds the contact by email with its name. An unchecked box removes
                    // it by email alone.
                    if(box.isChecked())
                        presenter.addRecipient(listKey.email, listKey.name, false);
                    else
                        presenter.removeRecipient(listKey.email);
                }
                break;
            case R.id.btn_remove_instructions:
                presenter.dismissInstructions();
                break;
            case R.id.btn_add_email:
                // Same call as the Enter key: the raw text with a null name and true as the third
                // argument, where the checkbox path passes false.
                presenter.addRecipient(
                        emailInput.getText().toString(), null, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void setTitle(String title) {
        // The activity title comes from a fixed string resource; the title argument is not read.
        getActivity().setTitle(R.string.title_select_recipients);
    }

    @Override
    public void setButtonColor(int titleRes) {
        // The argument is used as a color resource id, resolved through getResources before it
        // becomes the background.
        nextButton.setBackgroundColor(getResources().getColor(titleRes));
    }

    @Override
    protected int getIndicatorPosition() {
        return 2;
    }
}
