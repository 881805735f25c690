/*
 * Confirms that a reminder is scheduled: shows a box image, a clock image, a content background
 * and the scheduled date, all supplied by a DetailPresenter through the PendingView callbacks.
 * buildPresenter gives the presenter only a BoxLoader over a box repository built on the activity.
 * A tap on Done goes to presenter.finish, and the view's own finish is what actually ends the
 * activity. The fields these callbacks use are found in onCreateView, so the callbacks depend on
 * it having run first.
 */
package com.norvevia.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.presentation.boxes.DetailPresenter;
import com.norvevia.presentation.ui.views.PendingView;
import com.norvevia.presentation.ui.views.ResizableImageView;

public class ReminderScheduledFragment extends BaseNavFragment<DetailPresenter> implements View.OnClickListener, PendingView {
    private static final String TAG = ReminderScheduledFragment.class.getSimpleName();

    /**
     * These fields are assigned in onCreateView and read by the PendingView callbacks; calling any
     * callback earlier dereferences null.
     */
    private Button doneButton;
    private ResizableImageView imageBox;
    private TextView scheduleDateText;
    private View contentLayout;

    @Override
    public DetailPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reminder_scheduled,
                container, false);
        doneButton = (Button) v.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        imageBox = (ResizableImageView) v.findViewById(R.id.image_box);
        // Both images are fixed to a 4:3 aspect ratio. The clock image stays a local variable
        // because nothing changes it after setup.
        imageBox.setMode(ResizableImageView.AspectRatio.RATIO_4_3);
        final ResizableImageView imageClock = (ResizableImageView) v.findViewById(R.id.image_clock);
        imageClock.setMode(ResizableImageView.AspectRatio.RATIO_4_3);
        contentLayout = v.findViewById(R.id.layout_content);
        scheduleDateText = (TextView) v.findViewById(R.id.text_schedule_date);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike OutboxListFragment, the title here is set after super.onActivityCreated.
        setTitle(getString(R.string.title_reminder_scheduled));
    }

    public DetailPresenter buildPresenter() {
        // Builds the DatabaseController from getActivity(), whereas the other fragments pass
        // getViewContext().
        DatabaseController databaseController = new DatabaseController(getActivity());
        BoxDbRepository boxDbRepository = new BoxDbRepository(databaseController);
        BoxLoader boxLoader = new BoxLoader(boxDbRepository);
        return new DetailPresenter(this, boxLoader);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // Done does not close the screen directly; it goes through the presenter, and any
                // other clicked id is ignored.
                presenter.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void setBoxImage(int position) {
        // The int is handed to setImageResource unchanged, so the presenter has to supply a
        // drawable resource id.
        imageBox.setImageResource(position);
    }

    @Override
    public void setContentBackground(int resId) {
        contentLayout.setBackgroundResource(resId);
    }

    @Override
    public void showScheduledDate(String message) {
        scheduleDateText.setText(message);
    }

    @Override
    public void finish() {
        // Ends the whole host activity, not just this fragment; getActivity() must not be null
        // when the presenter calls this.
        getActivity().finish();
    }

    @Override
    protected int getIndicatorPosition() {
        return 4;
    }

    @Override
    public void setButtonColor(int titleRes) {
        // titleRes is resolved with getColor and applied as the Done button's background colour.
        doneButton.setBackgroundColor(getResources().getColor(titleRes));
    }
}
