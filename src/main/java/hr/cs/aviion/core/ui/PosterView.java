package hr.cs.aviion.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A poster image drawn over a placeholder image. ImageLoader puts the loaded poster on top and
 * fades it out to let the placeholder show through.
 */
public class PosterView extends FrameLayout {

    private final ImageView placeholderView;
    private final ImageView posterView;

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholderView = new ImageView(context);
        placeholderView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        posterView = new ImageView(context);
        posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(placeholderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(posterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageView getPosterView() {
        return posterView;
    }

    public ImageView getPlaceholderView() {
        return placeholderView;
    }

    public void setPoster(Drawable drawable) {
        posterView.setImageDrawable(drawable);
    }

    public void setPoster(Bitmap bitmap) {
        posterView.setImageBitmap(bitmap);
    }

    public void setPlaceholderImage(Drawable drawable) {
        placeholderView.setImageDrawable(drawable);
    }

    public void setPlaceholderImageVisibility(int visibility) {
        placeholderView.setVisibility(visibility);
    }
}
