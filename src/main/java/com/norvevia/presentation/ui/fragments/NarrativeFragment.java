/*
 * Runs a swipeable tutorial, a ViewPager of banner pages with a position indicator and Next, Skip
 * and Done buttons. The TutorialPresenter supplies the pages through showPages, hears of each page
 * change and switches the buttons through setLastPage. When the presenter calls finishTutorial,
 * the host activity is notified; it must implement TutorialFinishListener. The page adapter is a
 * private static class that inflates one view per BannerItem.
 */
package com.norvevia.presentation.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvevia.R;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.boxes.LifecyclePresenter;
import com.norvevia.presentation.boxes.TutorialPresenter;
import com.norvevia.presentation.model.BannerItem;
import com.norvevia.presentation.ui.adapters.base.ViewFinder;
import com.norvevia.presentation.ui.views.BannerView;
import com.norvevia.presentation.ui.views.NarrativePagerTabStrip;

public class NarrativeFragment extends BaseFragment<TutorialPresenter> implements BannerView {

    /**
     * This is the host activity, set in onAttach and cleared in onDetach.
     */
    private TutorialPresenter.TutorialFinishListener listener;
    private ViewFinder viewHelper;
    private ViewPager viewPager;

    @Override
    public TutorialPresenter createPresenter() {
        return buildPresenter();
    }


    public TutorialPresenter buildPresenter() {

        // The presenter needs only this view and a new UserPrefs.
        return new TutorialPresenter(this, new UserPrefs());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up in onViewCreated, not here.
        return inflater.inflate(R.layout.fragment_narrative, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHelper = new ViewFinder(view);
        // The pager is kept in a field because goToNextPage and showPages use it later.
        viewPager = viewHelper.find(R.id.pager).cast(ViewPager.class);
        // It is final so that the anonymous page listener below can use it.
        final NarrativePagerTabStrip pagerIndicator = (NarrativePagerTabStrip) view.findViewById(R.id.pager_indicator);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is updated first, then the presenter is told, and the presenter
                // may respond with setLastPage.
                pagerIndicator.setCurrentPosition(position);
                presenter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewHelper.find(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextPage();
            }
        });

        viewHelper.find(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipNarrative();
            }
        });

        viewHelper.find(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishNarrative();
            }
        });
    }

    private void goToNextPage() {
        // Moves one page forward with animation; ViewPager clamps the index, so on the last page
        // the position stays the same.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    private void skipNarrative() {
        // Skip and Done end the tutorial the same way, through onFinish.
        presenter.onFinish();
    }

    private void finishNarrative() {
        presenter.onFinish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (TutorialPresenter.TutorialFinishListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity; finishTutorial checks
        // for null.
        listener = null;
    }

    @Override
    public void showPages(BannerItem[] bannerItems) {
        // The adapter is set only the first time. Later calls keep the first pages and ignore the
        // new array.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(new NarrativePagerAdapter(bannerItems));
        }
    }

    @Override
    public void finishTutorial() {
        if (null != listener)
            listener.onTutorialFinished();
    }

    @Override
    public void setLastPage(boolean enabled) {
        // On the last page Skip and Next get setGone(true) and Done gets setGone(false), and
        // elsewhere the reverse.
        viewHelper.find(R.id.btn_skip).setGone(enabled);
        viewHelper.find(R.id.btn_next).setGone(enabled);
        viewHelper.find(R.id.btn_done).setGone(!enabled);
    }

    private static class NarrativePagerAdapter extends PagerAdapter {

        /**
         * The array is held as given and read on every bind.
         */
        private final BannerItem[] pages;


        public NarrativePagerAdapter(BannerItem[] pages) {
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added by hand, so the returned object is
            // exactly the view the pager tracks.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_narrative, container, false);
            bindPage(view, position);
            container.addView(view);
            return view;
        }

        private void bindPage(View v, int position) {
            ViewFinder viewHelper = new ViewFinder(v);
            // position comes from the pager and lies in 0 to getCount() - 1.
            BannerItem item = pages[position];
            viewHelper.find(R.id.img_narrative).setImageResource(item.imageRes);
            viewHelper.find(R.id.txt_title).setText(item.title);
            viewHelper.find(R.id.txt_description).setText(item.description);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view that instantiateItem returned is also the key object, so it is the one
            // removed here.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object and the page view are the same instance, so an identity check is
            // enough.
            return view == object;
        }
    }
}
