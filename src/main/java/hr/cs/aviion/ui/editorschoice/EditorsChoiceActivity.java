/*
 * Shows the editor's choice grid inside the tab framework. onCreate pushes a single uppercase tab
 * title. On a fresh start it places a GenericItemFragment built from the intent extras into the
 * main content area. Back presses clear that grid's items when no tabs remain stacked, and PIN
 * results are handed to the base class.
 */
package hr.cs.aviion.ui.editorschoice;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.grid.GenericItemFragment;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.ui.common.BaseTabActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.common.VideoStoreTab;
import hr.hajduk.tv.R;

import java.util.ArrayList;

/**
 * Activity displaying the editor's choice grid.
 */
public class EditorsChoiceActivity extends BaseTabActivity {
    @Override
    public void onBackPressed() {
        // With an empty tab stack the default back handling follows, so the grid's items are
        // cleared first.
        if (isTabStackEmpty()) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
            if (fragment instanceof GenericItemFragment) {
                GenericItemFragment itemFragment = (GenericItemFragment) fragment;
                itemFragment.clearItems();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pushTabs(TranslationRegistry.translate("videostore.tab.editors_choice").toUpperCase(), (ArrayList) null, (VideoStoreTab) null);

        // On recreation the fragment manager restores the fragment, so a new one is added only on
        // first creation.
        if (savedInstanceState == null) {
            Bundle bundle = (getIntent().getExtras() != null) ? getIntent().getExtras() : new Bundle();
            GenericItemFragment fragment = GenericItemFragment.newEditorsChoiceInstance(bundle, true);

            // The fragment is committed 300 ms later, and only if the activity is not finishing by
            // then.
            getWindow().getDecorView().postDelayed(() -> {
                if (!isFinishing()) {
                    FragmentTransaction transaction = beginSlideTransaction();
                    transaction.replace(R.id.main_content, fragment);
                    transaction.commit();
                }
            }, 300);
        }
    }

    @Override
    @Subscribe
    public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> request) {
        super.onOkPin(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("Recommendations");
    }

}
