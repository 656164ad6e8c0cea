// Stand-in for Toro (im.ene.lab.toro.ToroVideoViewHolder): a list row holding a video view.
package im.ene.lab.toro;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import im.ene.lab.toro.widget.ToroVideoView;

public abstract class ToroVideoViewHolder extends RecyclerView.ViewHolder {
    protected ToroVideoView mVideoView;

    public ToroVideoViewHolder(View itemView) {
        super(itemView);
        mVideoView = findVideoView(itemView);
    }

    protected abstract ToroVideoView findVideoView(View itemView);

    public abstract String getVideoId();

    public abstract void bind(Object object);
}
