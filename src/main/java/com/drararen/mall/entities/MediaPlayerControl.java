/*
 * Playback contract covering start, pause, position and duration queries, and fullscreen toggling.
 */
package com.drararen.mall.entities;

public interface MediaPlayerControl {

    void start();
    void pause();
    int getDuration();
    int getCurrentPosition();
    boolean isPlaying();
    void toggleFullScreen();
    boolean isFullScreen();
}
