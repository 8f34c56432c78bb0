/*
 * Loads images through Glide into views, or hands them back as bitmaps, configured by a chain of
 * setters that each return this loader. buildRequest turns the stored address into a bitmap
 * request, first rewriting it through TranscoderUrlBuilder unless raw mode is set, or else falls
 * back to a placeholder resource. into() adds this object's options and the enabled bitmap
 * transformations, shows the placeholder, then places the result with the chosen transition. On
 * failure it remembers the address in a static set and shows a thumbnail or the error drawable.
 * Listener callbacks can take over any outcome by returning true.
 */
package hr.cs.aviion.core.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.TranscoderUrlBuilder;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.resources.AnimRes;
import hr.cs.aviion.tv.animation.AnimationListenerAdapter;
import hr.cs.aviion.tv.animation.CardAnimations;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A generic image loading utility.
 */
public class ImageLoader extends RequestOptions {

    /**
     * Used for Glide requests, for resources when wrapping bitmaps, and for the transcoder and
     * blur calls.
     */
    private Context context;

    /**
     * buildRequest overwrites this with the transcoded address unless rawUrl is set, so the
     * failed-URL set and onLoadFailed both work with the transcoded value.
     */
    private String url;

    /**
     * In into(), a true return from either callback means the listener has handled the outcome and
     * the default display is skipped; preload ignores the return values.
     */
    private LoadListener listener;

    private boolean rawUrl;

    private boolean roundedEnabled;

    private boolean fadeEnabled;

    private boolean blurEnabled;

    /**
     * Blurs without the watermark; setBlur turns on both blur and watermark.
     */
    private boolean blurAll;

    /**
     * When non-null, applyTransforms appends the palette tint step as the last transformation.
     */
    private PaletteSwatch paletteSwatch;

    /**
     * Requested width in pixels; zero or below counts as unset when the address is transcoded.
     */
    private int width;

    private int height;

    private int placeholderResId;

    private Drawable placeholderDrawable;

    private ImageView.ScaleType scaleType;

    /**
     * The scale type applied to the view when the error drawable is set.
     */
    private ImageView.ScaleType imageScaleType;

    private ImageView.ScaleType placeholderScaleType;

    Drawable errorDrawable;

    /**
     * A value of -1 turns animateAlpha off; any value of zero or more is the target opacity to
     * animate to.
     */
    private float alpha = -1f;

    /**
     * Null in a fresh loader, in which case setImage sets drawables with no animation; into()
     * always replaces it with TRANSITION, or with NON when animations are disabled.
     */
    private TransitionType transition;

    /**
     * Set by enableFade; when true, onResourceReady routes the bitmap through transition() instead
     * of setting it directly.
     */
    private boolean instant = false;

    /**
     * Read by the deferred thumbnail load and rewritten by loadThumbnail to its transcoded form.
     */
    String thumbnailUrl;

    // URLs whose load failed; they are not requested again.
    private static HashSet<String> loadedUrls = new HashSet<>();

    /**
     * True when WcagHelper reports animations disabled; it forces NON transitions and keeps
     * instant false.
     */
    private boolean lowEndDevice;

    public ImageLoader(Context context) {
        this.context = context;
        lowEndDevice = WcagHelper.isAnimationsDisabled();
    }

    /**
     * The Glide manager is built with default options that carry the placeholder and disable
     * Glide's own animation, since this class runs its own transitions. A non-empty address wins
     * over a placeholder resource; with both missing the method returns null, and callers treat
     * that as a failure.
     */
    private RequestBuilder<Bitmap> buildRequest() {
        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholderDrawable)
                    .dontAnimate();
            com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide
                    .with(context)
                    .applyDefaultRequestOptions(options);

            RequestBuilder<Bitmap> request;
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(url)) {
                if (!rawUrl) {
                    // For example, setSize(300, 200) picks the width-and-height form,
                    // setWidth(300) the width form, and a size of (-1, -2) from
                    // MATCH_PARENT/WRAP_CONTENT layout params falls to the plain form.
                    if (width > 0 && height > 0)
                        url = TranscoderUrlBuilder.getInstance(context).buildUrl(url, width, height);
                    else if (width > 0)
                        url = TranscoderUrlBuilder.getInstance(context).buildUrl(url, width);
                    else
                        url = TranscoderUrlBuilder.getInstance(context).buildUrl(url);

                }
                request = requestManager
                        .asBitmap()
                        .load(url);

                return request;
            } else if (placeholderResId > 0) {
                // The placeholder resource id is loaded as the image itself when no address is
                // set.
                request = requestManager
                        .asBitmap()
                        .load(Integer.valueOf(placeholderResId));

                return request;
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            // FALLTHROUGH
        }
        // Also reached when Glide throws one of the two caught exceptions while setting up the
        // request.
        return null;
    }

    /**
     * Always shows the loaded bitmap through the transition. Has no effect on low end devices.
     *
     * @return ImageLoader.
     */
    public ImageLoader enableFade() {
        // enableFade is the only shown setter of instant, and it keeps instant false when
        // animations are disabled.
        if (lowEndDevice)
            instant = false;
        else instant = true;
        return this;
    }

    /**
     * Loads the bitmap without a target view and passes it to the listener.
     */
    public void preload() {
        // Runs the request without a view; the bitmap and failures are only reported to the
        // listener, so nothing is displayed if there is none.
        RequestBuilder<Bitmap> request = buildRequest();
        if (request != null) {
            // A SimpleTarget made without a size lets Glide use the source size, so width and
            // height only matter here through the transcoded address.
            request.into(new SimpleTarget<Bitmap>() {

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (listener != null)
                        listener.onError();
                }

                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    if (listener != null)
                        listener.onBitmap(resource);
                }
            });
        } else if (listener != null) listener.onError();
    }

    /**
     * Loads the bitmap synchronously with the set size and returns it.
     *
     * @return The loaded bitmap or null if it failed.
     */
    public Bitmap loadBitmap() {
        try {
            // Blocks until Glide delivers the bitmap at the set size. Any exception ends in null:
            // a null request from buildRequest, a failed load, or a call Glide rejects on the main
            // thread.
            return buildRequest().submit(width, height).get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Enables gradient overlay over the right edge of the image.
     *
     * @return ImageLoader.
     */
    public ImageLoader enableGradient() {
        this.fadeEnabled = true;
        return this;
    }

    /**
     * Skip the transformation of the given URL. The given URL should be properly formatted
     * to return the correctly scaled image.
     *
     * @return ImageLoader.
     */
    public ImageLoader skipUrlTransform() {
        this.rawUrl = true;
        return this;
    }

    /**
     * Applies rounded corner transformation.
     *
     * @return ImageLoader.
     */
    public ImageLoader setRoundedCorners(boolean enabled) {
        this.roundedEnabled = enabled;
        return this;
    }

    /**
     * Sets the image resource id that is loaded when no url is given.
     *
     * @return ImageLoader.
     */
    public ImageLoader setPlaceholderRes(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    /**
     * Sets image width.
     *
     * @return ImageLoader.
     */
    public ImageLoader setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * Sets image width and height.
     *
     * @return ImageLoader.
     */
    public ImageLoader setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Scale type applied to the target view, or to the poster of a {@link PosterView},
     * when the bitmap is loaded in {@link #into(View)}.
     *
     * @return ImageLoader.
     */
    public ImageLoader setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /**
     * Blur image without adding the adult watermark.
     *
     * @return ImageLoader.
     */
    public ImageLoader setBlurAll(boolean blurAll) {
        this.blurAll = blurAll;
        return this;
    }

    /**
     * Helper method to set the drawable to the correct view <br/> Used by {@link
     * #transition(View, Drawable)} and {@link #crossFadeImage(ImageView, Drawable)}
     */
    private void setDrawable(View view, Drawable drawable) {
        // PosterView is checked after ImageView, so a PosterView is routed to its poster only when
        // it is not itself an ImageView; any other view gets the drawable as background.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else if (view instanceof PosterView) {
            ((PosterView) view).setPoster(drawable);
        } else view.setBackground(drawable);
    }

    /**
     * Sets the placeholder drawable.
     *
     * @return ImageLoader.
     */
    @Override
    public RequestOptions placeholder(Drawable placeholder) {
        // Does not call the superclass, so the drawable reaches Glide through the default options
        // built in buildRequest, not through request.apply(this).
        setPlaceholderDrawable(placeholder);
        return this;
    }

    /**
     * Blurs the image and adds the adult watermark.
     *
     * @return ImageLoader.
     */
    public ImageLoader setBlur(boolean enabled) {
        this.blurEnabled = enabled;
        return this;
    }

    /**
     * Shows the placeholder in the view. For a {@link PosterView} the placeholder image is set.
     *
     * @param target Target view.
     * @param placeholder Placeholder drawable to set.
     */
    final void showPlaceholder(View target, Drawable placeholder) {
        // A PosterView gets its placeholder image only for a non-null drawable. For other views a
        // null placeholder clears the image only when the transition is not TRANSITION: on a
        // device with animations the view keeps its current content, while with NON it is cleared.
        if (target instanceof PosterView && placeholder != null) {
            ((PosterView) target).setPlaceholderImage(placeholder);
        } else if (placeholder != null || transition != TransitionType.TRANSITION) {
            if (target instanceof ImageView) {
                if (placeholderScaleType != null)
                    ((ImageView) target).setScaleType(placeholderScaleType);
                // The opacity animation starts before the drawable is swapped, so it runs while
                // the new drawable is shown.
                animateAlpha(target);
                ((ImageView) target).setImageDrawable(placeholder);
            } else {
                target.setBackground(placeholder);
            }
        }
    }

    /**
     * The layout parameters of the view should already be set. The dimension parameters are taken and the
     * image is transcoded to that size.
     *
     * @return ImageLoader.
     */
    public ImageLoader setLayoutSize(ViewGroup.LayoutParams layoutParams) {
        // For example, MATCH_PARENT width (-1) and a fixed height of 240 leave width unset, so
        // buildRequest uses the plain transcoder form and ignores the height.
        this.width = layoutParams.width;
        this.height = layoutParams.height;
        return this;
    }

    /**
     * Prepares the load request from the given url.
     *
     * @return ImageLoader.
     */
    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader setPlaceholderDrawableRes(int resId) {
        // Must be called before into() or preload(), because buildRequest reads
        // placeholderDrawable when the request is built.
        if (context != null && context.getResources() != null)
            placeholderDrawable = context.getResources().getDrawable(resId);
        return this;
    }

    public ImageLoader setPlaceholderDrawable(Drawable placeholderDrawable) {
        this.placeholderDrawable = placeholderDrawable;
        return this;
    }

    public ImageLoader setErrorRes(int resId) {
        if (context != null && context.getResources() != null)
            errorDrawable = context.getResources().getDrawable(resId);
        return this;
    }

    public ImageLoader setPlaceholderScaleType(ImageView.ScaleType placeholderScaleType) {
        this.placeholderScaleType = placeholderScaleType;
        return this;
    }

    public ImageLoader setErrorDrawable(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
        return this;
    }

    /**
     * The scale type applied to the view when the error drawable is set.
     *
     * @return ImageLoader.
     */
    public ImageLoader setFinalScaleType(ImageView.ScaleType imageScaleType) {
        this.imageScaleType = imageScaleType;
        return this;
    }

    public ImageLoader setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Shows the fallback for the view. If a thumbnail is set and the target is an
     * {@link ImageView}, the thumbnail is loaded. Otherwise, the error drawable is set.
     *
     */
    private void showFallback(View target) {
        // The thumbnail path needs an ImageView because the deferred load targets one directly; a
        // PosterView or plain view goes straight to the error drawable.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(thumbnailUrl) && target instanceof ImageView) {
            loadThumbnail((ImageView) target);
        } else {
            setImage(target, errorDrawable);
        }
    }

    /**
     * Thumbnail to be loaded in the case of failure on load.
     *
     * @return ImageLoader.
     */
    public ImageLoader setThumbnail(String resourceId) {
        // Stores the channel manager's category image path for the given id; the transcoder
        // rewrites it only when the fallback runs.
        this.thumbnailUrl = ChannelManager.getInstance()
                .getCategoryImagePath(resourceId);
        return this;
    }

    /**
     * Sets the transition to be used when the image is loaded.
     *
     * @return ImageLoader.
     */
    public ImageLoader setTransition(TransitionType transition) {
        // With animations disabled any requested type is replaced by NON, so flips and cross-fades
        // are never started.
        if (lowEndDevice)
            this.transition = TransitionType.NON;
        else this.transition = transition;
        return this;
    }

    public ImageLoader setListener(LoadListener listener) {
        this.listener = listener;
        return this;
    }

    private void setImage(View imageView, Drawable drawable) {
        if (imageView instanceof PosterView) {
            PosterView posterview = (PosterView) imageView;
            // Fades the poster out so that the placeholder view shows through.
            crossFadeImage(posterview.getPosterView(), null);
            // From here the placeholder view receives the drawable, leaving the poster faded out.
            imageView = posterview.getPlaceholderView();

            // A null drawable stops after the poster fade, so the placeholder view keeps whatever
            // it already shows.
            if (drawable == null) {
                return;
            }
        }

        if (imageView instanceof ImageView) {
            // The final scale type is applied before the drawable so the image is laid out with it
            // from the first frame.
            if (imageScaleType != null) {
                ((ImageView) imageView).setScaleType(imageScaleType);
            }
            animateAlpha(imageView);
            // A null transition sets the drawable at once; otherwise transition() picks the
            // animation.
            if (transition != null) {
                transition(imageView, drawable);
            } else {
                ((ImageView) imageView).setImageDrawable(drawable);
            }
        } else {
            imageView.setBackground(drawable);
        }
    }

    private void animateAlpha(View imageView) {
        // Animates from the view's current opacity to the set value over 600 ms; for example
        // current 1.0 and alpha 0.5 fades down to half, while an equal value or the default -1
        // does nothing.
        if (alpha >= 0 && imageView.getAlpha() != alpha) {
            PropertyValuesHolder fade = PropertyValuesHolder.ofFloat(
                    View.ALPHA, imageView.getAlpha(), alpha);
            ValueAnimator alphaAnim = (ValueAnimator) ObjectAnimator
                    .ofPropertyValuesHolder(imageView, fade);
            alphaAnim.setDuration(600);
            alphaAnim.start();
        }
    }

    @SuppressLint("CheckResult")
    public <T extends View> void into(final T target) {
        // Addresses that failed before are not requested again and go straight to the listener or
        // the fallback.
        RequestBuilder<Bitmap> request = buildRequest();
        // The check uses url after buildRequest has rewritten it, so it matches the transcoded
        // value added in onLoadFailed.
        if (request != null && !loadedUrls.contains(url)) {
            setPlaceholderDrawable(placeholderDrawable);
            setErrorDrawable(errorDrawable);
            // This overrides any transition set earlier: TRANSITION on normal devices, NON when
            // animations are disabled.
            setTransition(TransitionType.TRANSITION);

            // ImageLoader is itself a RequestOptions, so options set through inherited methods on
            // this object are added to the request here.
            request.apply(this);
            applyTransforms(request);
            // ViewTarget ties the request to the view, so Glide calls these callbacks with the
            // same target view.
            request.into(new com.bumptech.glide.request.target.ViewTarget<T, Bitmap>(target) {
                @Override
                public void onLoadStarted(Drawable placeholderDrawable) {
                    super.onLoadStarted(placeholderDrawable);
                    // Glide passes the placeholder from the default options, and it is shown
                    // through this class's own placeholder logic.
                    showPlaceholder(getView(), placeholderDrawable);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(url)) {
                        // Recorded in a static set, so the address stays skipped for every loader
                        // in the process.
                        loadedUrls.add(url);
                    }
                    // The fallback runs unless the listener returns true.
                    if (listener == null || !listener.onError()) {
                        showFallback(getView());
                    }
                }

                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideTransition) {
                    // The scale type is set before the bitmap, and for a PosterView on its inner
                    // poster view.
                    if (listener == null || !listener.onBitmap(resource)) {
                        if (scaleType != null) {
                            if (getView() instanceof ImageView) {
                                ((ImageView) getView()).setScaleType(scaleType);
                            } else if (getView() instanceof PosterView) {
                                ((PosterView) getView()).getPosterView().setScaleType(scaleType);
                            }
                        }
                        animateAlpha(getView());

                        // With instant set (enableFade on a device with animations) and transition
                        // TRANSITION, the bitmap is wrapped in a BitmapDrawable and cross-faded in
                        // by crossFadeImage.
                        if (instant || (ImageLoader.this.transition != null
                                && !(glideTransition instanceof com.bumptech.glide.request.transition.Transition)
                                && ImageLoader.this.transition != TransitionType.NON)) {
                            transition(getView(), new BitmapDrawable(context.getResources(), resource));
                        } else {
                            setBitmap(getView(), resource);
                        }
                    }
                }
            });
        } else if (listener == null || !listener.onError()) {
            // Reached when buildRequest returned null or the address already failed once.
            showFallback((View) target);
        }

    }

    /**
     * Adds the enabled transformations to the request.
     * <br/>
     * <br/> <i>Note: Transformation order</i>
     * <br/> - BlurTransformation
     * <br/> - RoundedCornersTransformation
     * <br/> - FadeTransformation
     * <br/> - PaletteTintTransformation
     * @param request The actual request to be executed.
     */
    @SuppressLint("CheckResult")
    private void applyTransforms(RequestBuilder<Bitmap> request) {
        // Order matters: blur runs on the source, corners are then cut from the blurred image, the
        // edge fade works on that result, and the palette tint replaces the pixels last.
        List<com.bumptech.glide.load.resource.bitmap.BitmapTransformation> transforms = new ArrayList<>();

        // The watermark flag is blurEnabled, so setBlurAll alone blurs with no watermark.
        if (blurEnabled || blurAll)
            transforms.add(new BlurTransformation(blurEnabled));

        if (roundedEnabled)
            transforms.add(new RoundedCornersTransformation());

        if (fadeEnabled)
            transforms.add(new FadeTransformation());

        if (paletteSwatch != null)
            transforms.add(new PaletteTintTransformation());

        if (!transforms.isEmpty()) {
            // The list is passed in order as one combined transformation, which keeps the sequence
            // above.
            request.apply(transform(transforms.toArray(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[transforms.size()])));
        }
    }

    /**
     * Transitions the bitmap/placeholder into the view using the transition type set.
     */
    private <T extends View> void transition(final T target, final Drawable drawable) {
        // Each case ends with setDrawable, either at once or once an animation ends.
        switch (transition) {
            case FLIP_VERTICAL:
                // The drawable is swapped only when the flip animation ends, so the old image
                // stays visible while it turns.
                CardAnimations.flipVertical(target, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        setDrawable(target, drawable);
                    }
                });
                break;
            case FLIP_HORIZONTAL:
                CardAnimations.flipHorizontal(target, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        setDrawable(target, drawable);
                    }
                });
                break;
            case TRANSITION:
                // A PosterView cross-fades its inner poster view; other view types get the
                // drawable set with no animation.
                if (target instanceof ImageView) {
                    crossFadeImage((ImageView) target, drawable);
                } else if (target instanceof PosterView) {
                    crossFadeImage(((PosterView) target).getPosterView(), drawable);
                } else {
                    setDrawable(target, drawable);
                }
                break;
            case NON:
                setDrawable(target, drawable);
                break;
        }
    }

    /**
     * Animates the drawable into the view, or fades the current image out when the drawable is null.
     */
    private void crossFadeImage(final ImageView imageView, final Drawable drawable) {
        // The view's current drawable picks the effect: with an image shown, a new drawable
        // arrives through a 600 ms pulse, and a null drawable fades the image out and then clears
        // it.
        if (imageView.getDrawable() != null) {
            if (drawable != null) {
                // The new drawable is set in the end callback, after the pulse runs.
                CardAnimations.pulse(imageView, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        setDrawable(imageView, drawable);
                    }
                }, 600);
            } else {
                // The image is cleared only after the fade-out ends, so it stays visible during
                // the animation.
                Animation fadeout = AnimationUtils.loadAnimation(
                        imageView.getContext(), AnimRes.fadeout);
                fadeout.setDuration(600);
                fadeout.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        imageView.setImageDrawable(null);
                    }
                });
                imageView.startAnimation(fadeout);
            }
        } else {
            // An empty view gets the drawable at once and fades it in over 600 ms.
            setDrawable(imageView, drawable);
            Animation fadein = AnimationUtils.loadAnimation(
                    imageView.getContext(), AnimRes.fadein);
            fadein.setDuration(600);
            // Keeps the view at the fade-in's end state once the animation finishes.
            fadein.setFillAfter(true);
            imageView.startAnimation(fadein);
        }
    }

    /**
     * Same dispatch as setDrawable but for bitmaps; other views get a BitmapDrawable built with
     * the context's resources.
     */
    private void setBitmap(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else if (view instanceof PosterView) {
            ((PosterView) view).setPoster(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    /**
     * Loads the thumbnail into the given view.
     *
     * @param imageView ImageView to load the thumbnail.
     */
    private void loadThumbnail(final ImageView imageView) {

        // Reflect any transformations from {@code setSize()}.
        if (width > 0 && height > 0) {
            // Same size rules as buildRequest, applied to thumbnailUrl in place.
            thumbnailUrl = TranscoderUrlBuilder.getInstance(context).buildUrl(thumbnailUrl, width, height);
        } else if (width > 0) {
            thumbnailUrl = TranscoderUrlBuilder.getInstance(context).buildUrl(thumbnailUrl, width);
        } else {
            thumbnailUrl = TranscoderUrlBuilder.getInstance(context).buildUrl(thumbnailUrl);
        }

        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholderDrawable)
                    .dontAnimate();
            com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide
                    .with(context)
                    .applyDefaultRequestOptions(options);

            // A Handler built here is tied to the calling thread's looper, so the thumbnail
            // request starts on a later pass of that loop instead of inside the failure callback.
            Handler handler = new Handler();
            handler.post(new DeferredLoad(this, requestManager, imageView));
        } catch (Exception e) {
            // The thumbnail is skipped.
        }

    }

    /**
     * Holds the loader, a Glide manager and the target view so the thumbnail request can run later
     * from the handler queue.
     */
    private static class DeferredLoad implements Runnable {

        final ImageLoader imageLoader;

        final com.bumptech.glide.RequestManager requestManager;

        final ImageView view;

        DeferredLoad(ImageLoader imageLoader, com.bumptech.glide.RequestManager requestManager,
                     ImageView view) {
            this.imageLoader = imageLoader;
            this.requestManager = requestManager;
            this.view = view;
        }

        @Override
        public void run() {
            // Loads without asBitmap, so the result is a Drawable and the listener is typed for
            // Drawable.
            requestManager
                    .load(imageLoader.thumbnailUrl)
                    .listener(new DeferredRequestListener(this))
                    .into(view);
        }
    }

    /**
     * Takes over both outcomes of the thumbnail load and returns true from each, so Glide itself
     * does not set anything on the view.
     */
    private static class DeferredRequestListener implements RequestListener<Drawable> {

        final DeferredLoad deferredLoad;

        DeferredRequestListener(DeferredLoad deferredLoad) {
            this.deferredLoad = deferredLoad;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target,
                         boolean isFirstResource) {
            // A failed thumbnail shows the loader's error drawable through setImage, with its
            // scale type, opacity and transition.
            deferredLoad.imageLoader.setImage(deferredLoad.view, deferredLoad.imageLoader.errorDrawable);
            return true;
        }

        @Override
        public boolean onResourceReady(Drawable drawable, Object model, com.bumptech.glide.request.target.Target<Drawable> target,
                         com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
            // A loaded thumbnail is shown as a placeholder, so it gets the placeholder scale type
            // and opacity animation.
            deferredLoad.imageLoader.showPlaceholder(deferredLoad.view, drawable);
            return true;
        }
    }

    /**
     * Blurs the bitmap with the Blurry library and optionally stamps a watermark on the blurred
     * result.
     */
    private class BlurTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation
            implements com.bumptech.glide.load.Transformation<Bitmap> {

        private boolean adultWatermark;

        BlurTransformation(boolean adultWatermark) {
            this.adultWatermark = adultWatermark;
        }

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap bitmap = null;
            // A null input gives a null result.
            if (toTransform != null) {
                jp.wasabeef.blurry.internal.BlurFactor blur = new jp.wasabeef.blurry.internal.BlurFactor();
                blur.height = toTransform.getHeight();
                blur.width = toTransform.getWidth();
                // The factor takes the source's full size with a sampling of 2.
                blur.sampling = 2;
                bitmap = jp.wasabeef.blurry.internal.Blur.of(context, toTransform, blur);
                // The watermark is drawn onto the blurred bitmap in place, and only when blurring
                // produced one.
                if (bitmap != null && adultWatermark) {
                    BitmapTextHelper.drawWatermark(context.getResources(), bitmap, "18+");
                }
            }
            return bitmap;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) { }
    }

    /**
     * Redraws the bitmap with rounded corners of 10 pixels on both axes.
     */
    private class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation
            implements com.bumptech.glide.load.Transformation<Bitmap> {

        RoundedCornersTransformation() { }

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();

            // ARGB_8888 gives the output an alpha channel, so the area outside the rounded corners
            // stays transparent.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            String msg = "bitmap -> " + String.valueOf(bitmap.isRecycled());
            String sourceMsg = "source -> " + String.valueOf(toTransform.isRecycled());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The shader fills the rounded rectangle with the source pixels at their own
            // positions; CLAMP only matters outside the source bounds.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            Rect srcRect = new Rect(0, 0, width, height);

            // The rectangle covers the whole bitmap, so only the corners are cut away.
            canvas.drawRoundRect(new RectF(srcRect), 10, 10, paint);

            return bitmap;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) { }
    }

    /**
     * Fades the rightmost part of the image to transparent with a horizontal gradient.
     */
    private class FadeTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation
            implements com.bumptech.glide.load.Transformation<Bitmap> {

        FadeTransformation() { }

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();

            // The output keeps the source's config and size.
            Bitmap bitmap = Bitmap.createBitmap(width, height, toTransform.getConfig());
            BitmapShader bitmapShader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            // The gradient starts 22.5% of the width from the right edge; for a width of 400, 400
            // - 90 = 310, so columns 310 to 400 fade from opaque to transparent, and everything
            // left of 310 is clamped to black, so it stays fully opaque.
            Rect gradientPosition = new Rect(width - (int)(width * 0.225f), 0, width, 0);
            LinearGradient gradient = new LinearGradient(gradientPosition.left,
                    gradientPosition.top, gradientPosition.right, gradientPosition.top,
                    Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);

            // DST_IN keeps the bitmap pixels scaled by the gradient's alpha; the gradient's colour
            // itself does not appear.
            ComposeShader composeShader = new ComposeShader(bitmapShader, gradient, PorterDuff.Mode.DST_IN);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(composeShader);

            String msg = "gradient bitmap -> " + String.valueOf(bitmap.isRecycled());
            String sourceMsg = "gradient source -> " + String.valueOf(toTransform.isRecycled());

            Canvas canvas = new Canvas(bitmap);

            // drawPaint fills the whole canvas, so every pixel comes from the combined shader.
            canvas.drawPaint(paint);

            return bitmap;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) { }
    }

    /**
     * Replaces the image with a solid color taken from the selected palette swatch.
     */
    private class PaletteTintTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation
            implements com.bumptech.glide.load.Transformation<Bitmap> {

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Generates the palette from the incoming bitmap.
            androidx.palette.graphics.Palette palette = androidx.palette.graphics.Palette.from(toTransform).generate();

            int swatchColor = 0;
            // Each getter is given 0 as its default, so 0 stands for a swatch the palette did not
            // find.
            switch (paletteSwatch) {
                case VIBRANT:
                    swatchColor = palette.getVibrantColor(0);
                    break;
                case VIBRANT_DARK:
                    swatchColor = palette.getDarkVibrantColor(0);
                    break;
                case VIBRANT_LIGHT:
                    swatchColor = palette.getLightVibrantColor(0);
                    break;
                case MUTED:
                    swatchColor = palette.getMutedColor(0);
                    break;
                case MUTED_DARK:
                    swatchColor = palette.getDarkMutedColor(0);
                    break;
                case MUTED_LIGHT:
                    swatchColor = palette.getLightMutedColor(0);
                    break;
            }

            // The output is one solid colour at the loader's width and height, not the source's
            // size.
            if (swatchColor != 0) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(swatchColor);
                return bitmap;
            }

            return null;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) { }
    }



    /**
     * Returns false from both callbacks, so into() keeps its default display and fallback
     * behaviour.
     */
    public static class NoOpListener implements LoadListener {
        @Override
        public boolean onError() {
            return false;
        }

        @Override
        public boolean onBitmap(Bitmap bitmap) {
            return false;
        }
    }

    /**
     * Both methods return whether the listener consumed the event; false lets into() go on with
     * its default handling.
     */
    public interface LoadListener {

        /**
         * Called on failure or when no request could be built; true suppresses the thumbnail/error
         * fallback.
         */
        boolean onError();

        /**
         * Called with the loaded bitmap; true leaves the view untouched, skipping scale type,
         * opacity animation and display.
         */
        boolean onBitmap(Bitmap bitmap);
    }

    /**
     * Selects the animation used in transition(): a vertical or horizontal card flip, a
     * cross-fade, or a direct set with NON.
     */
    public enum TransitionType {
        FLIP_VERTICAL,
        FLIP_HORIZONTAL,
        TRANSITION,
        NON
    }

    /**
     * Picks which Palette colour PaletteTintTransformation fills the image with.
     */
    public enum PaletteSwatch {
        VIBRANT,
        VIBRANT_DARK,
        VIBRANT_LIGHT,
        MUTED,
        MUTED_DARK,
        MUTED_LIGHT
    }
}
