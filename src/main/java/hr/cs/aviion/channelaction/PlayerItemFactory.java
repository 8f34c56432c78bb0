/*
 * Converts domain models into MediaItem objects for the player and cast code: assets, asset
 * trailers, downloaded ProgramEntry rows, emissions and channels. Each factory copies model fields
 * into MediaItem setters, often into setters whose names differ from the source field. Each also
 * encodes the playback kind in the stream URL field as a short code such as "aod", "svod", "tvod",
 * "PPV", "rnpvr" or "tlive". PlaybackLauncher branches on the "aod" code, and SessionAuthorizer
 * sends the code together with the item key when authorizing. Subtitles for assets and trailers
 * become Video entries that point at a TTML subtitle service URL.
 */
package hr.cs.aviion.channelaction;

import android.content.Context;

import org.apache.commons.lang3.StringUtils;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.SubtitleUrlHelper;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.AssetSubtitle;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.TimeLocators;
import hr.cs.aviion.database.model.ProgramEntry;
import hr.cs.aviion.engine.tags.Tag;
import hr.cs.aviion.player.Video;
import hr.cs.aviion.player.item.LiveItem;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.player.item.VodItem;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerItemFactory {

    /**
     * Builds the full playable item for an asset. The kind label in the title and the stream code
     * follow the same precedence, AOD before SVOD before TVOD, except that an "episode" type
     * changes only the title label.
     */
    public static MediaItem createAssetItem(Asset asset, Context context) {
        MediaItem item = new LiveItem();
        item.setKey(asset.getReferenceID());

        item.setThumbnailUrl(asset.getOriginalTitle());
        item.setCode(asset.getTitle());
        // Anonymous customers always start at 0; otherwise a positive bookmark is used and
        // anything else becomes 0.
        item.setDuration(Customer.getInstance().getAnonymous() ? 0 : (asset.getBookmark() > 0 ? asset.getBookmark() : 0));

        if (StringUtils.equals((CharSequence) asset.getType(), (CharSequence) "episode")) {
            item.setTitle("episode");
        } else if (asset.getAOD()) {
            item.setTitle("AOD");
        } else if (asset.getIsSVOD() || (asset.getSVODVideostores() != null && !asset.getSVODVideostores().isEmpty())) {
            item.setTitle("SVOD");
        } else {
            item.setTitle("TVOD");
        }

        item.setOrigin(asset.getNextEpisodeReferenceID());
        item.setPoster(asset.getFileName());
        item.setGenre(asset.getPosterLandscape());
        item.setLabel(asset.getPosterPortrait());

        item.setEnabled(asset.getWatchLater());
        item.setLocked(asset.getWatched());

        // Time locators are mapped by type: IntroIn to rank, IntroOut to sequence, Binge to index,
        // and each Advertising locator adds a Tag. Unknown or null types are skipped, and a
        // repeated non-advertising type keeps the last location.
        if (asset.getTimeLocators() != null && !asset.getTimeLocators().isEmpty()) {
            for (TimeLocators timeLocator : asset.getTimeLocators()) {
                if (timeLocator.getType() != null && timeLocator.getType().equals("IntroIn")) {
                    item.setRank(timeLocator.getLocation());
                } else if (timeLocator.getType() != null && timeLocator.getType().equals("IntroOut")) {
                    item.setSequence(timeLocator.getLocation());
                } else if (timeLocator.getType() != null && timeLocator.getType().equals("Binge")) {
                    item.setIndex(timeLocator.getLocation());
                } else if (timeLocator.getType() != null && timeLocator.getType().equals("Advertising")) {
                    item.addTag(new Tag(timeLocator.getLocation()));
                }
            }
        }

        item.setHd(asset.getGeoblocked());

        item.setName(asset.getAssetCategory());
        // Asset subtitles are stored as the item's chapters list.
        item.setChapters(buildSubtitles(asset.getSubtitles(), context));

        item.setRegion(asset.getThumbnailsDefinitionURL());
        item.setStreamUrl(asset.getAOD() ? "aod" : (asset.getIsSVOD() || (asset.getSVODVideostores() != null && !asset.getSVODVideostores().isEmpty()) ? "svod" : "tvod"));
        item.setShareUrl(asset.getSeriesReferenceId());
        item.setCdnUrl(asset.getSeasonReferenceId());
        return item;
    }

    /**
     * Builds a trailer item keyed by the trailer reference ID. It always starts at 0 and always
     * uses the "svod" stream code, so playItem never sends a trailer to the mini controller.
     */
    public static MediaItem createTrailerItem(Asset asset, Context context) {
        MediaItem item = new LiveItem();
        item.setKey(asset.getTrailerReferenceID());

        item.setThumbnailUrl(asset.getOriginalTitle());
        item.setCode(asset.getTitle());
        item.setDuration(0);

        item.setTitle("vodTrailer");
        item.setPoster(asset.getTrailerUrl());

        item.setName(asset.getAssetCategory());
        item.setHd(asset.getGeoblocked());

        item.setGenre(asset.getPosterLandscape());
        item.setLabel(asset.getPosterPortrait());

        item.setStreamUrl("svod");
        item.setChapters(buildSubtitles(asset.getTrailerSubtitles(), context));
        return item;
    }
    /**
     * Builds an item for a locally downloaded program. The HD flag is always set, and a
     * non-positive position becomes 0; the long position is cast to int.
     */
    public static MediaItem createDownloadItem(ProgramEntry programEntry) {
        MediaItem item = new LiveItem();
        item.setKey(programEntry.name);
        item.setCode(programEntry.shortName);
        item.setThumbnailUrl(programEntry.genre);

        item.setNote(programEntry.note);
        item.setName(programEntry.url);

        item.setDuration(programEntry.position > 0 ? (int)programEntry.position : 0);
        item.setTitle(programEntry.country);
        item.setHd(true);
        return item;
    }

    /**
     * Emission items carry the channel ID in the description and the channel name in the summary.
     * The title is "nPVR" when the NPVR indicator is 2, and "historicEPG" otherwise.
     */
    public static MediaItem createEmissionItem(Emission emission) {
        MediaItem item = new LiveItem();
        item.setKey(emission.getReferenceID());

        item.setDescription(emission.getChannelReferenceID());
        item.setThumbnailUrl(emission.getTitle());
        item.setSummary(emission.getChannelName());

        item.setDuration(Customer.getInstance().getAnonymous() ? 0 : (emission.getBookmark() > 0 ? emission.getBookmark() : 0));

        item.setTitle(emission.getNPVRIndicator() == 2 ? "nPVR" : "historicEPG");
        item.setPoster(emission.getFileName());
        item.setHd(emission.getGeoblocked());

        item.setGenre(emission.getImagePath());
        item.setLabel(emission.getImagePath());

        item.setRegion(emission.getThumbnailsDefinitionURL());
        item.setName(emission.getCategory());

        // Loop marks a radio channel; an emission whose channel is unknown counts as TV.
        Channel channel = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());
        item.setLoop(channel != null && channel.getRadio());
        // Stream code precedence: PPV events get "PPV" first. Next, npvr with indicator 2 gives
        // "rnpvr" for radio or "tnpvr" for TV. Otherwise the code is "rhepg" or "thepg". Example:
        // a radio emission with npvr true and indicator 1 gets "rhepg".
        item.setStreamUrl(emission.getIsPPVEvent() ? "PPV" : (emission.getNpvr() && emission.getNPVRIndicator() == 2 ? (item.isLoop() ? "rnpvr" : "tnpvr") : (item.isLoop() ? "rhepg" : "thepg")));
        return item;
    }

    /**
     * Channel items are VodItem instances keyed by the channel reference ID. The subtitle is the
     * title of the emission currently airing from the EPG list, or empty when none is airing.
     */
    public static MediaItem createChannelItem(Channel channel) {
        MediaItem item = new VodItem();
        item.setKey(channel.getReferenceID());

        item.setDescription(channel.getReferenceID());
        item.setThumbnailUrl(channel.getName());
        item.setSubtitle(ChannelManager.getInstance().getCurrentEmission(channel.getEpgList()) != null ? ChannelManager.getInstance().getCurrentEmission(channel.getEpgList()).getTitle() : "");

        item.setTitle(channel.getRadio() ? "radio" : "live");
        item.setPoster(channel.getStreamingURL());
        item.setLabel(channel.getIcon());
        item.setHd(channel.getGeoblocked());

        item.setGenre(channel.getBackgroundImage());

        item.setName(ChannelManager.getInstance().getCategoryName(channel.getCategoryReferenceID()));
        // PPV channels get "PPV"; otherwise the code is "rlive" or "tlive" according to the radio
        // flag.
        item.setStreamUrl(channel.getIsPPVChannel() ? "PPV" : (channel.getRadio() ? "rlive" : "tlive"));
        return item;
    }

    /**
     * Keeps a subtitle only when its URL, language reference ID, language name, language code and
     * built service URL are all non-blank and a context is available to read the service setting.
     * A null list or a null context gives an empty list. The code goes into name, the MIME type
     * into thumbnail, the language name into url and the built URL into description.
     */
    private static ArrayList<Video> buildSubtitles(List<AssetSubtitle> assetSubtitles, Context context) {
        ArrayList<Video> subtitles = new ArrayList<>();

        if (assetSubtitles != null) {
            for(AssetSubtitle assetSubtitle : assetSubtitles) {
                if (StringUtils.isNotBlank(assetSubtitle.getSubtitleURL()) && StringUtils.isNotBlank(assetSubtitle.getLanguageReferenceID()) && context != null) {
                    String subtitleLanguageName = assetSubtitle.getLanguage();
                    String subtitleLabel = assetSubtitle.getLanguageCode();
                    String subtitleUrl = SubtitleUrlHelper.buildSubtitleUrl(AppConfig.getStringSetting(context.getString(R.string.settings_subtitle_service_url), ""), assetSubtitle, SubtitleUrlHelper.SubtitleFormat.TTML);

                    if (StringUtils.isNotBlank(subtitleLabel)
                            && StringUtils.isNotBlank(subtitleLanguageName)
                            && StringUtils.isNotBlank(subtitleUrl)) {
                        Video video = new Video();
                        video.setName(subtitleLabel);
                        video.setThumbnail("application/ttml+xml");
                        video.setUrl(subtitleLanguageName);
                        video.setDescription(subtitleUrl);

                        subtitles.add(video);
                    }
                }
            }
        }

        return subtitles;
    }
}
