// Stand-in for the video player (tv.danmaku.ijk.media.player): the native-library loader type.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
