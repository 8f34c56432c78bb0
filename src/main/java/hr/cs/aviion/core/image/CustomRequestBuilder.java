/*
 * Subclasses Glide's RequestBuilder so that chained calls keep returning CustomRequestBuilder
 * instead of the base type. Most overrides delegate to the base method and cast the result. That
 * works only while the base hands back this builder or a clone of it, since a clone keeps the
 * runtime class. addListener and both load(Object) and load(String) return this directly, while
 * load(Integer) casts the base result. Instances are created by CustomRequestManager.as.
 */
package hr.cs.aviion.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class CustomRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so builders come only from code in this package, such as
     * CustomRequestManager.as.
     */
    CustomRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> centerCrop() {
        // The cast relies on the base returning this builder or a same-class copy; any other
        // builder type would fail here with ClassCastException.
        return (CustomRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> centerInside() {
        return (CustomRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> fitCenter() {
        return (CustomRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (CustomRequestBuilder<TranscodeType>) super.skipMemoryCache(flag);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        return (CustomRequestBuilder<TranscodeType>) super.listener(listener);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> clone() {
        // The base clone copies the object and keeps its runtime class, which lets the cast
        // succeed.
        return (CustomRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> sizeMultiplier(float multiplier) {
        return (CustomRequestBuilder<TranscodeType>) super.sizeMultiplier(multiplier);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        // Chooses which of original and transformed data go to Glide's disk cache for this
        // request.
        return (CustomRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> priority(Priority priority) {
        return (CustomRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (CustomRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        return (CustomRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> override(int width, int height) {
        // Fixes the target size in pixels, replacing the size Glide would take from the target
        // view.
        return (CustomRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> signature(Key value) {
        return (CustomRequestBuilder<TranscodeType>) super.signature(value);
    }

    @Override
    public <Y> CustomRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // Stores one typed option value under its Option key, which decoders can read later.
        return (CustomRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (CustomRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (CustomRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    /**
     * Accepts only bitmap transformations, matching the options class's override.
     */
    @Override
    public CustomRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (CustomRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this builder's options and returns the result as this
        // type.
        return (CustomRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        // Returns this instead of the base result, so the chain continues on this same instance.
        super.addListener(listener);
        return this;
    }

    @Override
    public CustomRequestBuilder<TranscodeType> load(Object model) {
        // The model may be a URL, file, resource or any type Glide has a loader for; the chain
        // continues on this instance.
        super.load(model);
        return this;
    }

    @Override
    public CustomRequestBuilder<TranscodeType> load(String string) {
        super.load(string);
        return this;
    }

    @Override
    public CustomRequestBuilder<TranscodeType> load(Integer integer) {
        // Unlike the other load overloads, this one keeps whatever builder the base returns, cast
        // to this type.
        return (CustomRequestBuilder<TranscodeType>) super.load(integer);
    }
}
