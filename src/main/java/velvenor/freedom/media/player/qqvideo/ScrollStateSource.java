package velvenor.freedom.media.player.qqvideo;

/**
 * 当用在ListView或GridView中时，提供一个暂停播放器事件，便于ListView或GridView中的VideoRootFrame提供滚动状态的暂停功能。
 */
public interface ScrollStateSource {
    /**
     * 返回true表示允许播放，外界可以监听一些事件来设置true值
     */
    boolean canPlay();
}
