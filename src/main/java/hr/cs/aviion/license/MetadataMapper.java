package hr.cs.aviion.license;

import android.text.TextUtils;

import com.branovex.android.player.tracks.AudioTrack;
import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.player.tracks.VideoTrackQuality;

import hr.cs.aviion.player.AudioLanguage;
import hr.cs.aviion.player.Stream;
import hr.cs.aviion.player.Video;

import java.util.ArrayList;
import java.util.List;

public class MetadataMapper {


    /**
     * Returns a video model built from a player track, or null for a null track
     */
    public static Video convertTrack(TextTrack textTrack) {
        Video video = null;
        if (textTrack != null) {
            video = new Video();
            // The id is parsed only when the value is non-empty and all digits. Otherwise the
            // video keeps no id.
            if (!TextUtils.isEmpty(textTrack.getId()) && TextUtils.isDigitsOnly(textTrack.getId())) {
                video.setId(Long.parseLong(textTrack.getId()));
            }
            video.setName(textTrack.getName());
            // The first character of the track's string form is upper-cased and the rest kept, so
            // "main" becomes "Main".
            video.setUrl(String.valueOf(textTrack.toString().charAt(0)).toUpperCase()+ textTrack.toString().substring(1,textTrack.toString().length()));
            video.setDescription(textTrack.getDescription());
            video.setThumbnail(textTrack.getUrl());
        }
        return video;
    }

    /**
     * Returns a list of video models built from player tracks
     */
    public static ArrayList<Video> convertTracks(List<TextTrack> textTracks) {
        // A null input list gives an empty list, never null.
        ArrayList<Video> array = new ArrayList<>();
        if (textTracks != null) {
            for (TextTrack textTrack : textTracks) {
                // A null track adds a null entry, so the result always has the same size and order
                // as the input.
                array.add(convertTrack(textTrack));
            }
        }
        return array;
    }

    /**
     * Returns a list of stream models built from player video qualities
     */
    public static ArrayList<Stream> convertRepresentations(List<VideoTrackQuality> qualities) {
        ArrayList<Stream> array = new ArrayList<>();
        if (qualities != null) {
            for (VideoTrackQuality quality : qualities) {
                array.add(convertRepresentation(quality));
            }
        }
        return array;
    }

    /**
     * Returns an audio language model built from a player audio track, or null for a null track
     */
    public static AudioLanguage convertAudioTrack(AudioTrack audioTrack) {
        AudioLanguage audioLanguage = null;
        if (audioTrack != null) {
            audioLanguage = new AudioLanguage();
            // The id is set only for a non-empty, all-digit value. Any other value leaves the id
            // unset.
            if (!TextUtils.isEmpty(audioTrack.getLabel()) && TextUtils.isDigitsOnly(audioTrack.getLabel())) {
                audioLanguage.setId(Long.parseLong(audioTrack.getLabel()));
            }
            audioLanguage.setLanguage(audioTrack.getLanguage());
            audioLanguage.setName(audioTrack.toString());
        }
        return audioLanguage;
    }

    /**
     * Returns a list of audio language models built from player audio tracks
     */
    public static ArrayList<AudioLanguage> convertAudioTracks(List<AudioTrack> audioTracks) {
        ArrayList<AudioLanguage> array = new ArrayList<>();
        if (audioTracks != null) {
            for (AudioTrack audioTrack : audioTracks) {
                // Null tracks are kept as null entries, so positions match the input list.
                array.add(convertAudioTrack(audioTrack));
            }
        }
        return array;
    }


    /**
     * Returns a stream model built from a player video quality, or null for a null quality
     */
    public static Stream convertRepresentation(VideoTrackQuality videoTrackQuality) {
        // Returns null for a null quality, and the list mapper keeps it as a null entry.
        Stream quality = null;
        if (videoTrackQuality != null) {
            quality = new Stream();
            quality.setNumber(videoTrackQuality.getHeight());
            quality.setBitrate(videoTrackQuality.getBitrate());
            quality.setRatio(videoTrackQuality.getPixelRatio());
            quality.setRatio(videoTrackQuality.getPictureRatio());
            quality.setCodec(videoTrackQuality.getCodecs());
            quality.setLanguage(videoTrackQuality.getMimeType());
            quality.setLabel(videoTrackQuality.getLabel());
        }
        return quality;
    }

}
