// Stand-in for Toro (im.ene.lab.toro.Toro), the list-video helper: it keeps the attached activities and registered
// lists; playback itself stays with the app's ToroVideoViewHolder binds.
package im.ene.lab.toro;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class Toro {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static final List<RecyclerView> VIEWS = new ArrayList<>();

    private Toro() {
    }

    public static void attach(Activity activity) {
        if (!ACTIVITIES.contains(activity))
            ACTIVITIES.add(activity);
    }

    public static void detach(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    public static void register(RecyclerView view) {
        if (!VIEWS.contains(view))
            VIEWS.add(view);
    }

    public static void unregister(RecyclerView view) {
        VIEWS.remove(view);
    }
}
