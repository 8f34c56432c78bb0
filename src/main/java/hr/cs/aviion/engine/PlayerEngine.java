/*
 * Operations Player delegates actual media playback to: setup from a Bundle, loading and preparing
 * an item, transport, seeking, and reading or choosing audio tracks, text tracks and quality
 * streams. Player polls the position, duration and buffer getters from a worker thread.
 */
package hr.cs.aviion.engine;

import android.os.Bundle;

import hr.cs.aviion.player.AudioLanguage;
import hr.cs.aviion.player.Stream;
import hr.cs.aviion.player.Video;
import hr.cs.aviion.player.item.MediaItem;

import java.util.ArrayList;

public interface PlayerEngine {
    void setup(Bundle bundle);

    void selectAudioTrack(AudioLanguage AudioLanguage);
    void selectTextTrack(Video track);
    void loadItem(MediaItem item);
    void selectQuality(Stream track);

    ArrayList<AudioLanguage> getAudioTracks();
    ArrayList<Video> getTextTracks();

    void setPaused(boolean paused);
    void prepare();

    long getCurrentTime();
    Video getSelectedTextTrack();
    ArrayList<Stream> getQualities();
    AudioLanguage getSelectedAudioTrack();
    long getBufferPosition();
    long getDuration();

    void seekTo(long time);
    void play();
    void stop();
    void release();
}
