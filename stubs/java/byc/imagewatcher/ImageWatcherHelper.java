// Stand-in for ImageWatcher (byc.imagewatcher), which no registry here serves: shows the chosen image
// full screen over the activity, loaded through the caller's loader; back closes it.
package byc.imagewatcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImageWatcherHelper {

    public interface LoadCallback {
        void onResourceReady(Drawable resource);
    }

    public interface Loader {
        void load(Context context, Uri uri, LoadCallback callback);
    }

    private final Activity activity;
    private final Loader loader;
    private ImageView shown;

    private ImageWatcherHelper(Activity activity, Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    public void show(List<Uri> urls, int initPos) {
        final ImageView image = new ImageView(activity);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> handleBackPressed());
        ((ViewGroup) activity.getWindow().getDecorView()).addView(image,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shown = image;
        // Only the image at initPos is loaded and shown, and the other URIs are ignored;
        // ImageWatcher instead lets the user page through the whole list.
        loader.load(activity, urls.get(initPos), image::setImageDrawable);
    }

    public boolean handleBackPressed() {
        if (shown == null) {
            return false;
        }
        ((ViewGroup) shown.getParent()).removeView(shown);
        shown = null;
        return true;
    }
}
