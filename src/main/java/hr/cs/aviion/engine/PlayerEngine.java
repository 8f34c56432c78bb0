package hr.cs.aviion.engine;

import android.os.Bundle;

import hr.cs.aviion.player.AudioLanguage;
import hr.cs.aviion.player.Stream;
import hr.cs.aviion.player.Video;
import hr.cs.aviion.player.item.MediaItem;

import java.util.ArrayList;

/**
 * Backend driven by Player. Times are in milliseconds. Player treats null list or track results as
 * empty or absent.
 */
public interface PlayerEngine {
    void setup(Bundle bundle);

    void selectRelatedItem(AudioLanguage AudioLanguage);
    void selectAudioTrack(Video track);
    void loadItem(MediaItem item);
    void selectSubtitleTrack(Stream track);

    ArrayList<AudioLanguage> getRelatedItems();
    ArrayList<Video> getAudioTracks();

    void setPaused(boolean paused);
    void prepare();

    long getCurrentTime();
    Video getSelectedTrack();
    ArrayList<Stream> getSubtitleTracks();
    AudioLanguage getSelectedRelatedItem();
    long getBufferPosition();
    long getDuration();

    void seekTo(long time);
    void play();
    void stop();
    void release();
}
