/*
 * Contract for selecting and deselecting tracks by index and reporting the selected track for a
 * type.
 */
package com.evrirel.universaltrafficrecorderapp.media;

public interface ITrackHolder {
    void selectTrack(int index);

    void deselectTrack(int index);

    int getSelectedTrack(int trackType);
}
