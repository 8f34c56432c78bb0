/*
 * Shows search results under a single breadcrumb tab. On a fresh start, onCreate builds a
 * GenericItemFragment from the results held by VideoStoreHelper and swaps it into main_content 300
 * ms later. On back with an empty tab stack, the results list is reset before the base class
 * handles navigation. onResume reports the screen to analytics.
 */
package hr.cs.aviion.ui.search;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.VideoStoreHelper;
import hr.cs.aviion.grid.GenericItemFragment;
import hr.cs.aviion.ui.common.BaseTabActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

public class SearchResultActivity extends BaseTabActivity {

    @Override
    public void onBackPressed() {
        if(isTabStackEmpty()) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
            // Scroll the results fragment to top and clear its items when tab stack is empty
            if (fragment instanceof GenericItemFragment) {
                ((GenericItemFragment) fragment).scrollToTop();
                ((GenericItemFragment) fragment).clearItems();
            }
        }
        // Runs in every case, so back navigation goes ahead whether or not a results fragment was
        // found and reset.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pushTabs(TranslationRegistry.translate("search.breadcrumb.search"), null, null);

        // After recreation the fragment manager restores the results fragment itself, so a new one
        // is only built on first creation.
        if(savedInstanceState == null) {
            // The cast needs the stored results to be an ArrayList at runtime; any other List type
            // throws ClassCastException here.
            final GenericItemFragment fragment = GenericItemFragment.newInstance((java.util.ArrayList<hr.cs.aviion.core.model.generic.GenericItem>) VideoStoreHelper.getVideoStoreResults());


            // Show the results fragment after a short delay
            getWindow().getDecorView().postDelayed(() -> {
                FragmentTransaction transaction = beginSlideTransaction();
                transaction.replace(R.id.main_content, fragment);
                // The runnable can fire after the activity has saved its state, and a plain commit
                // would throw IllegalStateException then.
                transaction.commitAllowingStateLoss();
            }, 300);
        }
    }

    @Override
    @Subscribe
    public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> pinRequest) {
        // Re-declared with @Subscribe so the event bus finds the handler on this class; the body
        // only delegates to the base.
        super.onOkPin(pinRequest);
    }
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("Search result");
    }
}
