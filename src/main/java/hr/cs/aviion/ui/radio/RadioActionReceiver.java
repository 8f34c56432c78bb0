/*
 * Turns radio notification broadcasts into player actions. Play, pause and stop act on the current
 * session player, and remove stops the player and cancels the radio notification. Nothing runs
 * when there is no player, intent or action.
 */
package hr.cs.aviion.ui.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hr.cs.aviion.engine.Player;
import hr.cs.aviion.playback.RadioNotifier;
import hr.cs.aviion.session.playback.PlaybackSession;

public class RadioActionReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Player player = PlaybackSession.getPlayer();

		if (player != null && intent != null && intent.getAction() != null)
		{
			switch (intent.getAction())
			{
			case "tv.aviion.RADIO_PLAY":
				player.play();
				PlaybackSession.setActive(false);
				break;

			case "tv.aviion.RADIO_STOP":
				PlaybackSession.stop();
				break;

			case "tv.aviion.RADIO_PAUSE":
				player.pause();
				PlaybackSession.setActive(true);
				break;
			}

			// The remove action is checked apart from the switch and matches none of its cases, so
			// each action takes only one path.
			if (intent.getAction().equals("tv.aviion.RADIO_REMOVE"))
			{
				player.stop();
				RadioNotifier.getInstance().cancelNotification();
			}
		}
	}
}
