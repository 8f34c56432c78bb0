package hr.cs.aviion.ui.home;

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
