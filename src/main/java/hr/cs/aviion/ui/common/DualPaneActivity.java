/*
 * Hosts a list fragment and its detail fragments in one or two panes. onCreate picks dual-pane
 * mode when the inflated layout contains container_2. setupFragments puts the subclass's list in
 * container_1 on a fresh start. After recreation it moves the restored fragments so they suit the
 * current mode. showFragment then sends later fragments to container_2 in dual pane, or over the
 * list in container_1 otherwise. The notify and dispatch methods forward events to whichever
 * fragments in the two containers implement FragmentCallbacks, and Back either restores the list
 * in single pane or returns to ActivityHome.
 */
package hr.cs.aviion.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.HomeListBinding;

/**
 * Subclasses supply the list fragment, the detail class that makes Back leave, and the default
 * detail for container_2; T is the item type passed through dispatchItemEvent and
 * updateEmptyState.
 */
public abstract class DualPaneActivity<T> extends BaseActivity {

    protected HomeListBinding binding;
    /**
     * False until onCreate sets it from the layout, which happens before setupFragments runs;
     * every placement choice below reads it.
     */
    protected boolean dualPane;
    /**
     * Stops onBackPressed from acting twice: it is set before leaving for home, so a repeated Back
     * while finishing does nothing, and it is cleared only when the activity stays and shows the
     * list again.
     */
    private boolean backPressing = false;

    private void openHome() {
        AviionApplication.setFlag(true);
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an ActivityHome already in the task
        // instead of stacking more on top of them.
        Intent homeIntent = new Intent(this, ActivityHome.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    @Override
    protected void onUpPressed() {
        // Toolbar Up takes the same path as the Back key, including the backPressing guard.
        onBackPressed();
    }

    protected void setupFragments(Bundle savedInstanceState) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fresh start: the list goes into container_1, and the subclass fills the second pane only
        // when the layout has one.
        if (savedInstanceState == null) {
            transaction.replace(R.id.container_1, createListFragment());
            transaction.commit();

            if (dualPane) {
                showDefaultDetail();
            }
        } else {
            // After recreation the FragmentManager has already restored fragments into the
            // containers they held before, so these lookups see the old arrangement.
            Fragment currentPrimaryFragment = getSupportFragmentManager().findFragmentById(R.id.container_1);
            Fragment currentSecondaryFragment = getSupportFragmentManager().findFragmentById(R.id.container_2);
            if (dualPane) {
                Fragment expectedFrag = createListFragment();
                // The list survived in container_1, so only an empty second pane needs the default
                // detail.
                if (currentPrimaryFragment.getClass() == expectedFrag.getClass()) {
                    if (currentSecondaryFragment == null) {
                        showDefaultDetail();
                    }
                } else {
                    // get rid of whatever is currently here
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
                    removal.remove(currentPrimaryFragment);
                    removal.commit();
                    getSupportFragmentManager().executePendingTransactions();

                    // The list returns to container_1 and the former full-screen detail moves into
                    // the second pane.
                    transaction.replace(R.id.container_1, expectedFrag);
                    transaction.replace(R.id.container_2, currentPrimaryFragment);
                    transaction.commit();
                }
            } else {
                // Leaving dual pane: a restored detail in container_2 is detached first and then
                // shown full-screen in container_1 in place of the list; with no detail, the
                // restored list stays as it is.
                if (null != currentSecondaryFragment) {
                    // Remove what is currently here
                    FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
                    removal.remove(currentSecondaryFragment);
                    removal.commit();
                    getSupportFragmentManager().executePendingTransactions();

                    transaction.replace(R.id.container_1, currentSecondaryFragment);
                    transaction.commit();
                }
            }
        }
    }

    protected void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Dual pane replaces the detail with a vertical slide, while single pane covers the list
        // in container_1 with a horizontal slide; no animation is set when the accessibility
        // setting disables animations. Nothing is added to the back stack, so Back is handled by
        // onBackPressed rather than by popping.
        if (dualPane) {
            if (!WcagHelper.isAnimationsDisabled()) {
                transaction.setCustomAnimations(R.anim.fragment_slide_in_up_support, R.anim.fragment_slide_out_down_support, R.anim.fragment_slide_in_up_support, R.anim.fragment_slide_out_down_support);
            }
            transaction.replace(R.id.container_2, fragment);
        } else {
            if (!WcagHelper.isAnimationsDisabled()) {
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
            }
            transaction.replace(R.id.container_1, fragment);
        }
        transaction.commit();
    }

    protected void notifyPrimaryFragments(int position) {
        // Empty containers give null, which fails instanceof, so they are skipped just like
        // fragments without FragmentCallbacks.
        Fragment primaryFragmentInfo = getSupportFragmentManager().findFragmentById(R.id.container_1);
        if (primaryFragmentInfo instanceof FragmentCallbacks) {
            ((FragmentCallbacks) primaryFragmentInfo).onIndexChanged(position);
        }
        Fragment secondaryFragmentInfo = getSupportFragmentManager().findFragmentById(R.id.container_2);
        if (secondaryFragmentInfo instanceof FragmentCallbacks) {
            ((FragmentCallbacks) secondaryFragmentInfo).onIndexChanged(position);
        }
    }

    /**
     * Same fan-out to both panes as notifyPrimaryFragments, but it reports a removed position.
     */
    protected void notifySecondaryFragments(int position) {
        Fragment primaryFragmentInfo = getSupportFragmentManager().findFragmentById(R.id.container_1);
        if (primaryFragmentInfo instanceof FragmentCallbacks) {
            ((FragmentCallbacks) primaryFragmentInfo).onPositionRemoved(position);
        }
        Fragment secondaryFragmentInfo = getSupportFragmentManager().findFragmentById(R.id.container_2);
        if (secondaryFragmentInfo instanceof FragmentCallbacks) {
            ((FragmentCallbacks) secondaryFragmentInfo).onPositionRemoved(position);
        }
    }

    /**
     * Only container_1 receives the focused position; the detail pane is not told.
     */
    protected void notifyPrimaryFragmentOnly(int position) {
        Fragment primaryFragmentInfo = getSupportFragmentManager().findFragmentById(R.id.container_1);
        if (primaryFragmentInfo instanceof FragmentCallbacks) {
            ((FragmentCallbacks) primaryFragmentInfo).onPositionFocused(position);
        }
    }

    // In single pane mode, swap back to the primary fragment before leaving
    @Override
    public void onBackPressed() {
        if (backPressing) {
            return;
        }

        backPressing = true;

        // In dual pane the list is already on screen, so Back always leaves for home.
        if (dualPane) {
            openHome();
            finish();
        } else {
            Fragment primaryFragment = getSupportFragmentManager().findFragmentById(R.id.container_1);

            // Back leaves for home when getBackStackEntryCount() is non-zero, when container_1 is empty, or when it
            // already shows getDetailClass(). Otherwise container_1 gets a fresh primary and the
            // activity stays.
            if (getSupportFragmentManager().getBackStackEntryCount() != 0 || primaryFragment == null || primaryFragment.getClass() == getDetailClass()) {
                openHome();
                finish();
            } else {
                // Both branches put a new list instance in container_1; only the second one
                // animates it.
                if (WcagHelper.isAnimationsDisabled()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container_1, createListFragment());
                    transaction.commit();
                } else {
                    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
                    transaction.replace(R.id.container_1, createListFragment());
                    transaction.commit();
                }

                // Cleared only on this path, because the activity stays and a later Back must be
                // handled again.
                backPressing = false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (HomeListBinding) inflateBinding(R.layout.dual_activity);
        setupToolbar();

        // Whether the inflated dual_activity layout contains container_2 is the only input to pane
        // mode.
        dualPane = findViewById(R.id.container_2) != null;

        // Must follow the dualPane assignment, since every branch in setupFragments reads it.
        setupFragments(savedInstanceState);
    }

    /**
     * Passes the item and its position to both panes, skipping them the same way the notify
     * methods do.
     */
    protected void dispatchItemEvent(T item, int position) {
        Fragment primaryFragmentInfo = getSupportFragmentManager().findFragmentById(R.id.container_1);
        if (primaryFragmentInfo instanceof FragmentCallbacks) {
            ((FragmentCallbacks) primaryFragmentInfo).onItemEvent(item, position);
        }
        Fragment secondaryFragmentInfo = getSupportFragmentManager().findFragmentById(R.id.container_2);
        if (secondaryFragmentInfo instanceof FragmentCallbacks) {
            ((FragmentCallbacks) secondaryFragmentInfo).onItemEvent(item, position);
        }
    }

    protected void updateEmptyState(ArrayList<T> items) {
        // A null list counts as empty, so listRow is shown for both.
        if (items == null || items.isEmpty()) {
            binding.listRow.setVisibility(View.VISIBLE);
        } else {
            binding.listRow.setVisibility(View.GONE);
        }
    }

    protected abstract Fragment createListFragment();

    /**
     * Single-pane Back leaves the activity when container_1 holds exactly this class; subclasses
     * of it don't match, because the check compares classes with ==.
     */
    protected abstract Class<? extends Fragment> getDetailClass();

    /**
     * Called only when dualPane is true: to fill container_2 on a fresh start, or when it was left
     * empty after recreation.
     */
    protected abstract void showDefaultDetail();

    /**
     * Fragments in either container that don't implement this interface receive none of the host's
     * events.
     */
    public interface FragmentCallbacks<T> {
        void onItemEvent(T item, int position);

        void onIndexChanged(int position);

        void onPositionRemoved(int position);

        void onPositionFocused(int position);
    }
}
