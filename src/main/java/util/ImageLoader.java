/*
 * Loads pictures into image views. URLs go to coil as asynchronous requests that target the view,
 * with a circle crop for head portraits, while drawable resources are set at once. A null view
 * makes each method do nothing.
 */
package util;

import android.widget.ImageView;

import coil.Coil;
import coil.request.ImageRequest;
import coil.transform.CircleCropTransformation;
import coil.util.CoilUtils;

/**
 * Loads pictures into image views through coil: from a URL, a drawable resource, or a head
 * portrait cropped to a circle.
 */
public final class ImageLoader {

    public static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static void load(ImageView view, String url) {
        if (view == null) {
            return;
        }
        enqueue(new ImageRequest.Builder(view.getContext()).data(url).target(view));
    }

    public static void load(ImageView view, int drawableRes) {
        if (view != null) {
            view.setImageResource(drawableRes);
        }
    }

    public static void loadHeadPortrait(ImageView view, String url) {
        if (view == null) {
            return;
        }
        enqueue(new ImageRequest.Builder(view.getContext()).data(url).target(view)
                .transformations(new CircleCropTransformation()));
    }

    private static void enqueue(ImageRequest.Builder builder) {
        ImageRequest request = builder.build();
        // Uses the loader coil keeps for the request's context, here the view's, and returns
        // before the image arrives.
        Coil.imageLoader(request.getContext()).enqueue(request);
    }

    public static void clear(ImageView view) {
        if (view == null) {
            return;
        }
        // Cancels the coil request tied to the view, so a late result cannot land after the image
        // is emptied.
        CoilUtils.clear(view);
        view.setImageDrawable(null);
    }
}
