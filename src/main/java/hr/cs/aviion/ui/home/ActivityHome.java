package hr.cs.aviion.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.playback.HomeNavigation;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

import app.databinding.MainDrawerBinding;

/**
 * Phone and tablet home: the toolbar over the home items of the logged-in customer, shown as
 * content rows (HomeFragment) or as tiles (HomeTilesFragment) as the skin's
 * content_oriented_home says. The content rows load the day's EPG and report back through
 * onEpgLoaded.
 */
public class ActivityHome extends BaseActivity {

    private MainDrawerBinding binding;
    private HomeListFragment newFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.home);
        setSupportActionBar(binding.toolbar);

        if (savedInstanceState == null) {
            HomeListFragment fragment = getResources().getBoolean(R.bool.content_oriented_home)
                    ? new HomeFragment() : new HomeTilesFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.home_main_content_container, fragment)
                    .commit();
            newFragment = fragment;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The lists fill their views, which exist once the activity has started.
        if (newFragment != null) {
            newFragment.setItems(LoginHelper.homeItems);
            if (newFragment instanceof HomeFragment) {
                showProgress();
            }
            newFragment = null;
        }
        // The login from another screen names it as the action; it is opened once.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(getIntent().getAction())) {
            HomeNavigation.openHomeAction(this, getIntent().getAction());
            getIntent().setAction("");
        }
    }

    @Override
    @Subscribe
    public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> request) {
        super.onOkPin(request);
    }

    /**
     * The settings (request code 700) end with RESULT_OK after a language change: the home's
     * titles are translated again, as when the EPG is loaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 700 && resultCode == Activity.RESULT_OK) {
            onEpgLoaded();
        }
    }

    /**
     * The EPG is loaded (or was current): the rows are rebuilt with it.
     */
    public void onEpgLoaded() {
        hideProgress();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.home_main_content_container);
        if (fragment instanceof HomeListFragment && fragment.isAdded()) {
            ((HomeListFragment) fragment).refreshItems();
        }
    }
}
