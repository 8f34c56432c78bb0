/*
 * Converts between the app's MediaItem and the Cast SDK's MediaInfo, and builds the controller
 * fragment for a cast session. loadMediaInfo packs the item into a title, two images, subtitle
 * tracks and a custom data JSON holding user, item, session ping, geoblock and EPG fields.
 * toMediaItem reads the title, images and several custom keys back, so both directions depend on
 * the same key names and image order and must change together. isCastCompatible checks that a
 * session's media belongs to the current customer.
 */
package hr.cs.aviion.cast;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.SubtitleUrlHelper;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.engine.Callback;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.cast2.CastFragmentFactory;
import hr.cs.aviion.player.PlaybackRecord;
import hr.cs.aviion.player.Video;
import hr.cs.aviion.playback.OperatorConfig;
import hr.cs.aviion.player.item.MediaItem;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CastMediaConverter implements CastFragmentFactory {

    @Override
    public Fragment createController(Player player, Callback listener) {
        CastLiveFragment fragment = new CastLiveFragment();
        fragment.setCastSession(player);
        fragment.setCastCallback(listener);
        return fragment;
    }

    @Override
    public boolean isCastCompatible(MediaInfo mediaInfo) {
        try {
            JSONObject jsonObject = mediaInfo.getCustomData();
            String customerId = jsonObject.getString("userId");
            return Customer.getInstance().getReferenceID().equals(customerId);
        } catch (Exception e) {
            return false;
        }
    }


    @Override
    public MediaInfo loadMediaInfo(Context context, MediaItem item, String sessionId) {

        MediaMetadata metadata = new MediaMetadata();
        metadata.putString("com.google.android.gms.cast.metadata.TITLE", item.getThumbnailUrl());
        metadata.putString("com.google.android.gms.cast.metadata.SUBTITLE", "");
        // Image order matters: the label goes first and the genre second, and toMediaItem reads
        // them back at index 0 and 1. A null field becomes an empty URI.
        metadata.addImage(new WebImage(Uri.parse(item.getLabel() != null ? item.getLabel() : "")));
        metadata.addImage(new WebImage(Uri.parse(item.getGenre() != null ? item.getGenre() : "")));

        JSONObject customData = new JSONObject();

        try {
            customData.put("userId", Customer.getInstance().getReferenceID());
            customData.put("merchant", OperatorConfig.getOperatorCode());
            customData.put("referenceId", item.getKey());
            customData.put("channelReferenceId", item.getDescription());
            customData.put("thumbnailsDefinitionURL", item.getRegion());
            customData.put("concurrencyType", item.getStreamUrl());
            // org.json's put removes the key when the value is null, so a type that toCastType
            // does not map leaves "type" out. Likewise, a null genre and label leave out
            // "posterUrl".
            customData.put("type", toCastType(item.getTitle()));
            customData.put("sessionId", sessionId);

            JSONObject sessionPingInfo = new JSONObject();
            // A "?" is always appended to the configured URL, even when the setting is empty. The
            // interval defaults to 0.
            sessionPingInfo.put("url", AppConfig.getString(context.getString(R.string.setting_session_ping_url), "") + "?");
            sessionPingInfo.put("pingInterval", AppConfig.getIntSetting(context.getString(R.string.setting_session_ping_interval), Integer.valueOf(0)));
            sessionPingInfo.put("device", CastManager.getInstance().getMediaTitle());
            sessionPingInfo.put("operator", AppConfig.getOperatorReferenceId());
            sessionPingInfo.put("customer", Customer.getInstance().getReferenceID());

            if (item.getStreams() != null && !item.getStreams().isEmpty()) {
                JSONArray geoBlockedEvents = new JSONArray();

                // Adds one entry per playback record, using its title as the id and its created
                // and updated values as start and end.
                for (PlaybackRecord stream : item.getStreams()) {
                    JSONObject geoBlock = new JSONObject();
                    geoBlock.put("id", stream.getTitle());
                    geoBlock.put("startTime", stream.getCreatedAt());
                    geoBlock.put("endTime", stream.getUpdatedAt());
                    geoBlockedEvents.put(geoBlock);
                }

                customData.put("geoblockedEvents", geoBlockedEvents);
            }

            // Prefers the genre and falls back to the label.
            customData.put("posterUrl", item.getGenre() != null ? item.getGenre() : item.getLabel());

            // The channel is looked up by the item's description, the same value sent as
            // channelReferenceId. With no match, no logo or EPG is sent.
            Channel channel = ChannelManager.getInstance().getChannelById(item.getDescription());

            if (channel != null) {
                customData.put("channelLogoUrl", channel.getIcon());

                if (channel.getEpgList() != null && !channel.getEpgList().isEmpty()) {
                    JSONArray epgEvents = new JSONArray();

                    // Sends the current emission plus later ones ending within six hours. Times go
                    // from milliseconds to whole seconds, so 90,500 ms becomes 90.
                    for (Emission emission : selectEpg(channel.getEpgList(), 6)) {
                        JSONObject epgEvent = new JSONObject();
                        epgEvent.put("id", emission.getReferenceID());
                        epgEvent.put("startTime", TimeUnit.MILLISECONDS.toSeconds(emission.getTimeStart().getTime()));
                        epgEvent.put("endTime", TimeUnit.MILLISECONDS.toSeconds(emission.getTimeEnd().getTime()));
                        epgEvent.put("title", emission.getTitle());
                        epgEvent.put("posterUrl", emission.getAssetPosterLandscape());
                        epgEvent.put("channelLogoUrl", emission.getChannelIcon());

                        epgEvents.put(epgEvent);
                    }

                    customData.put("epgEvents", epgEvents);
                }
            }

            customData.put("sessionPingInfo", sessionPingInfo);

            JSONObject localizedMessages = new JSONObject();
            localizedMessages.put("player.disabled.geoblocked",
                    TranslationRegistry.translate("player.disabled.geoblocked"));
            customData.put("localizedMessages", localizedMessages);

        } catch (JSONException ignore) {
        }


        // A JSONException above is swallowed, so customData may hold only the keys written before
        // it. The content id is the item's poster field; without it, no MediaInfo is built and
        // null is returned.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(item.getPoster())) {
            MediaInfo.Builder builder = new MediaInfo.Builder(item.getPoster());
            builder.setContentType("videos/mp4");
            // Live and radio use stream type 2, the SDK's live type. Everything else uses 1, the
            // buffered type.
            builder.setStreamType("live".equals(item.getTitle()) || "radio".equals(item.getTitle()) ? 2 : 1);
            builder.setMetadata(metadata);
            builder.setMediaTracks(buildTextTracks(item));
            builder.setCustomData(customData);

            return builder.build();
        }

        return null;
    }

    /**
     * Maps app content types to receiver types. startOver is sent as live, vodTrailer, SVOD and
     * TVOD as vod, and historicEPG and nPVR as epg. Unknown types give null.
     */
    private String toCastType(String type) {
        switch (type) {
            case "live":
                return "live";

            case "episode":
                return "episode";

            case "startOver":
                return "live";

            case "radio":
                return "radio";

            case "vodTrailer":
            case "SVOD":
            case "TVOD":
                return "vod";

            case "historicEPG":
            case "nPVR":
                return "epg";

            default:
                return null;
        }
    }

    /**
     * Builds one text track per chapter entry, with the list index as the track id. Type 1 and
     * subtype 1 are the SDK's text and subtitles values. The language is the translated URL field,
     * and the content id is the description with its extension switched to VTT.
     */
    private ArrayList<MediaTrack> buildTextTracks(MediaItem item) {
        ArrayList<MediaTrack> tracks = new ArrayList<>();
        ArrayList<Video> subtitles = item.getChapters();
        if (subtitles != null) {
            for (int i = 0; i < subtitles.size(); i++) {
                MediaTrack.Builder builder = new MediaTrack.Builder(i, 1);
                builder.setLanguage(TranslationRegistry.translate(subtitles.get(i).getUrl()));
                builder.setSubtype(1);
                builder.setContentId(SubtitleUrlHelper.replaceExtension(subtitles.get(i).getDescription(), SubtitleUrlHelper.SubtitleFormat.VTT));
                builder.setContentType("text/vtt");
                builder.setName(subtitles.get(i).getName());

                tracks.add(builder.build());
            }
        }

        return tracks;
    }

    @Override
    public MediaItem toMediaItem(MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            try {
                MediaItem item = new MediaItem();
                item.setThumbnailUrl(mediaInfo.getMetadata().getString("com.google.android.gms.cast.metadata.TITLE"));

                // Reads two images whenever the list is non-empty. A list holding only one image
                // throws at index 1, and the whole conversion returns null.
                if (mediaInfo.getMetadata().getImages() != null && !mediaInfo.getMetadata().getImages().isEmpty()) {
                    item.setLabel(((WebImage) mediaInfo.getMetadata().getImages().get(0)).getUrl().toString());
                    item.setGenre(((WebImage) mediaInfo.getMetadata().getImages().get(1)).getUrl().toString());
                }

                JSONObject jsonObject = mediaInfo.getCustomData();

                item.setKey(jsonObject.getString("referenceId"));

                // The region is restored only for stream kinds other than rhepg, thepg, tlive and
                // rlive, and only when the key is present. Description and EPG data are not read
                // back.
                if (!jsonObject.getString("concurrencyType").equals("rhepg")
                        && !jsonObject.getString("concurrencyType").equals("thepg")
                        && !jsonObject.getString("concurrencyType").equals("tlive")
                        && !jsonObject.getString("concurrencyType").equals("rlive")
                        && jsonObject.has("thumbnailsDefinitionURL")) {
                    item.setRegion(jsonObject.getString("thumbnailsDefinitionURL"));
                }

                item.setStreamUrl(jsonObject.getString("concurrencyType"));
                item.setTitle(jsonObject.getString("type"));
                item.setPoster(mediaInfo.getContentId());

                return item;
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Returns the current emission first, then every emission that starts after it and ends before
     * now plus numHours. Example: with numHours 6 at 20:00, a show from 23:00 to 01:30 is kept,
     * but one from 01:00 to 02:30 is not, because it ends after 02:00. Null entries are skipped,
     * and the current emission is not added twice because its start is not after itself. With no
     * current emission, the list is empty.
     */
    private ArrayList<Emission> selectEpg(ArrayList<Emission> items, int numHours) {
        ArrayList<Emission> result = new ArrayList<>();

        if (items != null && !items.isEmpty()) {
            Emission now = ChannelManager.getInstance().getCurrentEmission(items);

            if (now != null) {
                result.add(now);

                Date to = org.apache.commons.lang3.time.DateUtils.addHours(new Date(), numHours);

                for (Emission emission : items) {
                    if (emission != null && emission.getTimeStart().after(now.getTimeStart()) && emission.getTimeEnd().before(to)) {
                        result.add(emission);
                    }
                }
            }
        }

        return result;
    }
}
