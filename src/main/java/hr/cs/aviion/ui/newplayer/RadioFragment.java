/*
 * Player page that lists channels and, on TV devices, fills three panels of player_radio with the
 * host's seek fragment, the host's TV controls fragment and a ScreenTracker for emissions. The
 * host is the parent fragment, and ChannelListController drives the channel list. The public
 * methods pass work on to the ScreenTracker or the controller and do nothing while these are null,
 * so emission calls have no effect on non-TV devices. filterChannels rewrites the activity's
 * shared channel list in place and refreshes both list adapters.
 */
package hr.cs.aviion.ui.newplayer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.databinding.NavigationGridBinding;

import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.ui.newplayer.controls.PlayerPage;
import hr.cs.aviion.ui.newplayer.presenter.ChannelListController;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class RadioFragment extends Fragment implements PlayerPage {

    private NavigationGridBinding binding;

    private ChannelListController controller;

    private ScreenTracker emissionList;

    private PlayerActivity activity;

    private PlayerBaseFragment playerHost;

    public ChannelListController getController() {
        return controller;
    }

    public void pushEmissions() {
        // refresh emission details onscreen
        if(emissionList != null && controller != null) {
            // Scrolls the emission list to the current emission of the controller's channel.
            emissionList.scrollToCurrentEmission(controller.getChannel());
        }
    }

    public void syncEpg() {
        // select the currently airing emission when it differs from the shown one
        if(emissionList != null && controller != null) {
            if(controller.getChannel() != null) {
                // Nothing is selected while the controller has no emission. The airing emission is
                // worked out by ChannelManager from the channel's EPG list.
                if(controller.getEmission() != null && !controller.getEmission()
                        .equals(ChannelManager.getInstance()
                                .getCurrentEmission(controller.getChannel().getEpgList()))) {
                    emissionList.selectEmission(ChannelManager.getInstance()
                            .getCurrentEmission(controller.getChannel().getEpgList()));
                }
            }
        }
    }

    public void resetList() {
        // Only has an effect once the TV-only ScreenTracker exists.
        if(emissionList != null) emissionList.releaseEpgAdapter();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.player_radio,
                container, false);
        return binding.getRoot();
    }

    /**
     * Ignored on non-TV devices, where emissionList is never created.
     */
    public void showEmissions(ArrayList<Emission> emissions) {
        if(emissionList != null) {
            emissionList.setEpgItems(emissions);
        }
    }

    public void filterChannels(ArrayList<Channel> channels) {
        if(activity != null) {
            // live playback lists TV channels, anything else lists radio channels
            ArrayList<Channel> tempChannels = new ArrayList<>();
            // A channel is kept when "host item title is live" differs from its radio flag. For a
            // "live" item, a channel with getRadio false is kept; with no host, no item or another
            // title, only radio channels are kept.
            for(Channel channel : channels) {
                if((playerHost != null && playerHost.playerItem != null
                        && "live".equals(playerHost.playerItem.getTitle()))
                        != channel.getRadio()) {
                    tempChannels.add(channel);
                }
            }
            // nothing matched in the given list, so filter the full channel list instead
            if(tempChannels.isEmpty()) {
                // Applies the same rule to the full ChannelManager list when the given list had no
                // match.
                for(Channel channel : ChannelManager.getInstance().getChannels()) {
                    if((playerHost != null && playerHost.playerItem != null
                            && "live".equals(playerHost.playerItem.getTitle()))
                            != channel.getRadio()) {
                        tempChannels.add(channel);
                    }
                }
            }
            // The activity's list object is cleared and refilled rather than replaced, so the
            // existing adapters can be refreshed with notifyDataSetChanged.
            activity.getChannelList().clear();
            activity.getChannelList().addAll(tempChannels);
            if(binding.menuRecyclerView.getAdapter() != null) binding.menuRecyclerView.getAdapter().notifyDataSetChanged();
            if(binding.topList.getAdapter() != null) binding.topList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (PlayerActivity) getActivity();
        // The parent must be a PlayerBaseFragment, otherwise the cast throws.
        playerHost = (PlayerBaseFragment)getParentFragment();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(controller != null) {
            // Reloads the channel list when the configuration changes, but only once onViewCreated
            // has created the controller.
            controller.refreshChannelList();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is told the controls are ready before the child fragments and controller
        // below are created.
        if(activity != null) activity.onControlsReady();
        // The seek and TV controls fragments are placed in this fragment's child manager.
        // PlayerControlsFragment2 handles a RadioFragment parent by taking that fragment's parent
        // as its player host.
        if (DeviceUtils.isTvDevice(getContext())) {
            if(playerHost != null) {
                FragmentTransaction transction = getChildFragmentManager().beginTransaction();
                transction.replace(binding.leftPanel.getId(), playerHost.getSeekFragment());
                transction.commit();
            }

            if(playerHost != null) {
                FragmentTransaction transction = getChildFragmentManager().beginTransaction();
                transction.replace(binding.rightPanel.getId(), playerHost.getTvControlsFragment());
                transction.commit();
            }

            // emissionList is only created here, so on non-TV devices it stays null.
            emissionList = new ScreenTracker();
            FragmentTransaction transction = getChildFragmentManager().beginTransaction();
            transction.replace(binding.overlay.getId(), emissionList);
            transction.commit();
        }
        // Created on every device after the panels, so getController and pushEmissions return or
        // use null until this point.
        controller = new ChannelListController(this, binding);
    }

    public void showChannel(Channel channel) {
        // Ignored until the TV-only ScreenTracker exists.
        if(emissionList != null) {
            emissionList.changeChannel(channel);
        }
    }

    public PlayerBaseFragment getPlayerFragment() {
        return playerHost;
    }
}
