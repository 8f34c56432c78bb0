/*
 * Hosts the player control overlay: a PlayerControls, a SeekBarController and, unless the item is
 * a radio one, a PlayerListPresenter, all sharing one tv_player_controls binding. onCreate finds
 * the player host, which is either the parent fragment or, under a RadioFragment, that fragment's
 * parent. onViewCreated then builds the controllers, gives the binding to the host's controls,
 * updates the channel and sets next visibility. setListener must come before onViewCreated,
 * because the listener is only handed to PlayerControls there.
 */
package hr.cs.aviion.ui.newplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.databinding.TvPlayerBinding;

import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.ui.newplayer.controls.PlayerControlsListener;
import hr.cs.aviion.ui.newplayer.presenter.PlayerControls;
import hr.cs.aviion.ui.newplayer.presenter.PlayerListPresenter;
import hr.cs.aviion.ui.newplayer.presenter.SeekBarController;
import hr.hajduk.tv.R;

public class PlayerControlsFragment2 extends Fragment {

    private TvPlayerBinding binding;

    private PlayerActivity activity;

    private PlayerBaseFragment playerHost;

    private PlayerControlsListener listener;

    public PlayerListPresenter mainControls;

    public SeekBarController seekControls;

    /**
     * Controller handling player controls
     */
    public PlayerControls overlayControls;

    /**
     * When the host has no watch-later button yet, it takes the one from overlayControls, so this
     * needs onViewCreated to have run. The button is selected only when a player item exists and
     * is enabled.
     */
    public void refreshSelection() {
        if (playerHost != null && playerHost.watchLaterButton == null) playerHost.watchLaterButton = overlayControls.getWatchLaterButton();
        if (playerHost != null) {
            playerHost.requestFavoriteToggle();
            playerHost.watchLaterButton.setSelected(playerHost.getPlayerItem() != null && playerHost.getPlayerItem().isEnabled());
        }
    }

    public void initDisplayControls() {
        // mainControls is created only when there is a host with a player item whose title is
        // non-null and not "radio". Otherwise it stays null, and bindChannel and the next-button
        // check skip it.
        if(playerHost != null && playerHost.getPlayerItem() != null
                && playerHost.getPlayerItem().getTitle() != null
                && !playerHost.getPlayerItem().getTitle().equals("radio")) {
            mainControls = new PlayerListPresenter(this, binding);

            if (playerHost != null && playerHost.controls != null) {
                // The callback is read from the host's TV controls fragment, not taken from this
                // instance's mainControls.
                playerHost.controls.setCallback(playerHost.getTvControlsFragment().mainControls);
            }
        }
    }

    /**
     * Returns this so it can be chained after the constructor. The listener only reaches
     * PlayerControls if it is set before onViewCreated.
     */
    public PlayerControlsFragment2 setListener(PlayerControlsListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be hosted in a PlayerActivity, otherwise the cast throws.
        this.activity = (PlayerActivity) getActivity();
        // With any other parent type, playerHost stays null and every host-dependent step is
        // skipped.
        if(getParentFragment() instanceof PlayerBaseFragment) {
            playerHost = (PlayerBaseFragment) getParentFragment();
        } else if(getParentFragment() instanceof RadioFragment) {
            playerHost = (PlayerBaseFragment) ((RadioFragment)getParentFragment()).getParentFragment();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.tv_player_controls, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PlayerControls controls = new PlayerControls(this, binding);
        controls.setListener(listener);
        overlayControls = controls;
        seekControls = new SeekBarController(this, binding);

        initDisplayControls();

        if (playerHost != null && playerHost.controls != null) {
            playerHost.controls.setSecondaryBinding(binding);
        }
        if(playerHost != null && playerHost.playerItem != null) {
            // Runs after initDisplayControls, so mainControls has been built or left null by the
            // time the host updates the channel.
            playerHost.updateChannel(ChannelManager.getInstance().getChannelById(playerHost.playerItem.getKey()));
        }
        // Next is shown when the presenter's list is empty or the activity has a next item. For a
        // "radio" item, mainControls is null and only hasNextItem decides.
        overlayControls.setNextVisible((mainControls != null
                && mainControls.isListEmpty()) || activity.hasNextItem());
    }

    public void bindChannel(Channel channel) {
        // mainControls is only built when playerHost was non-null, so the host field is read after
        // that check.
        if(mainControls != null && playerHost.playerItem != null) {
            mainControls.showChannelEpg(channel);
        }
    }

    public TvPlayerBinding getBinding() {
        return binding;
    }
}
