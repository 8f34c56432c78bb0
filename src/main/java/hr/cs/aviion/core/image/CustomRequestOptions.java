/*
 * A Glide RequestOptions subclass that narrows each fluent method's return type to
 * CustomRequestOptions, so chained option calls keep the custom type. CustomRequestManager uses it
 * to hold its stored defaults, converting other options by applying them onto a new instance. Most
 * overrides cast the base result, which relies on the base returning this instance or a clone of
 * it. lock returns this directly.
 */
package hr.cs.aviion.core.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class CustomRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public CustomRequestOptions lock() {
        // After locking, Glide refuses further changes to this instance; clone it first to derive
        // new options.
        super.lock();
        return this;
    }

    @Override
    public CustomRequestOptions centerCrop() {
        return (CustomRequestOptions) super.centerCrop();
    }

    @Override
    public CustomRequestOptions centerInside() {
        return (CustomRequestOptions) super.centerInside();
    }

    @Override
    public CustomRequestOptions fitCenter() {
        return (CustomRequestOptions) super.fitCenter();
    }

    @Override
    public CustomRequestOptions skipMemoryCache(boolean flag) {
        return (CustomRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    public CustomRequestOptions dontAnimate() {
        // Turns off transition animations; this and dontTransform have no counterpart in
        // CustomRequestBuilder.
        return (CustomRequestOptions) super.dontAnimate();
    }

    @Override
    public CustomRequestOptions clone() {
        // The copy keeps the runtime class, so the cast holds and the clone can be changed even
        // after the original is locked.
        return (CustomRequestOptions) super.clone();
    }

    @Override
    public CustomRequestOptions sizeMultiplier(float multiplier) {
        // Scales the target size by the multiplier before decoding; 0.5 on a 200 by 100 target
        // decodes at about 100 by 50.
        return (CustomRequestOptions) super.sizeMultiplier(multiplier);
    }

    @Override
    public CustomRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (CustomRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public CustomRequestOptions priority(Priority priority) {
        return (CustomRequestOptions) super.priority(priority);
    }

    @Override
    public CustomRequestOptions placeholder(Drawable drawable) {
        return (CustomRequestOptions) super.placeholder(drawable);
    }

    @Override
    public CustomRequestOptions onlyRetrieveFromCache(boolean flag) {
        // With true, a request succeeds only from cache and fails instead of fetching.
        return (CustomRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public CustomRequestOptions override(int width, int height) {
        // Sets an explicit decode size in pixels, overriding the view's size.
        return (CustomRequestOptions) super.override(width, height);
    }

    @Override
    public CustomRequestOptions signature(Key value) {
        return (CustomRequestOptions) super.signature(value);
    }

    @Override
    public <Y> CustomRequestOptions set(Option<Y> option, Y value) {
        // Stores a typed value for decoders to read through its Option key.
        return (CustomRequestOptions) super.set(option, value);
    }

    @Override
    public CustomRequestOptions decode(Class<?> resourceClass) {
        return (CustomRequestOptions) super.decode(resourceClass);
    }

    @Override
    public CustomRequestOptions downsample(DownsampleStrategy strategy) {
        return (CustomRequestOptions) super.downsample(strategy);
    }

    @Override
    public CustomRequestOptions transform(Transformation<Bitmap> transformation) {
        // Only bitmap transformations are accepted here.
        return (CustomRequestOptions) super.transform(transformation);
    }

    @Override
    public CustomRequestOptions apply(BaseRequestOptions<?> options) {
        // Copies the given options' set values over these ones; CustomRequestManager uses this to
        // convert foreign options.
        return (CustomRequestOptions) super.apply(options);
    }

    @Override
    public CustomRequestOptions dontTransform() {
        // Clears any transformations set earlier, including those set by centerCrop, centerInside
        // or fitCenter.
        return (CustomRequestOptions) super.dontTransform();
    }
}
