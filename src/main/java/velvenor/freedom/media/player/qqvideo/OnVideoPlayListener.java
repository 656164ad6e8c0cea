package velvenor.freedom.media.player.qqvideo;

/**
 * 为播放器各种状态提供监听接口，便于外界监听执行一些对应的操作
 */
public interface OnVideoPlayListener {
    /**
     * 播放器停止播放时调用
     */
    void onStop();

    /**
     * 播放器准备开始播放时调用
     */
    void onPreparePlay();

    /**
     * 播放器已经播放时调用
     */
    void onStartPlay();

    /**
     * 播放器重复播放时调用
     */
    void onRepeat();
}
