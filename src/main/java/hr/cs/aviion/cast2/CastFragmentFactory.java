/*
 * Gathers the app-specific parts BasePlayer relies on: building a controller fragment, turning a
 * receiver MediaInfo into a MediaItem, building the MediaInfo to load for an item and source, and
 * the compatibility check used by requestFocus.
 */
package hr.cs.aviion.cast2;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.android.gms.cast.MediaInfo;

import hr.cs.aviion.engine.Callback;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.player.item.MediaItem;

public interface CastFragmentFactory {

        Fragment createController(Player player, Callback callback);

        MediaItem toMediaItem(MediaInfo info);

        MediaInfo loadMediaInfo(Context context, MediaItem item, String mediaSource);

        boolean isCastCompatible(MediaInfo info);
}
