// Stand-in for Toro (im.ene.lab.toro.widget.ToroVideoView): a plain VideoView usable from layouts.
package im.ene.lab.toro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ToroVideoView extends VideoView {
    public ToroVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
