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
import com.bumptech.glide.load.f_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Narrows every chained builder call to CustomRequestBuilder so callers keep this type. The casts
 * check only the raw class at runtime; TranscodeType is unchecked because of erasure.
 */
public class CustomRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so instances are made from this package, such as by
     * CustomRequestManager.as.
     */
    CustomRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> H() {
        return (CustomRequestBuilder<TranscodeType>) super.H();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> I() {
        return (CustomRequestBuilder<TranscodeType>) super.I();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> J() {
        return (CustomRequestBuilder<TranscodeType>) super.J();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> b(boolean flag) {
        return (CustomRequestBuilder<TranscodeType>) super.b(flag);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> b(RequestListener<TranscodeType> listener) {
        return (CustomRequestBuilder<TranscodeType>) super.b(listener);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> clone() {
        // Object cloning keeps the runtime class, so the cast on the copy succeeds.
        return (CustomRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public CustomRequestBuilder<TranscodeType> sizeMultiplier(float multiplier) {
        return (CustomRequestBuilder<TranscodeType>) super.sizeMultiplier(multiplier);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (CustomRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> priority(Priority priority) {
        return (CustomRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> a(Drawable drawable) {
        return (CustomRequestBuilder<TranscodeType>) super.a(drawable);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> a(boolean flag) {
        return (CustomRequestBuilder<TranscodeType>) super.a(flag);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> override(int width, int height) {
        return (CustomRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> a(f_2 value) {
        return (CustomRequestBuilder<TranscodeType>) super.a(value);
    }

    @Override
    public <Y> CustomRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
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

    @Override
    public CustomRequestBuilder<TranscodeType> a(Transformation<Bitmap> transformation) {
        return (CustomRequestBuilder<TranscodeType>) super.a(transformation);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        return (CustomRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public CustomRequestBuilder<TranscodeType> a(RequestListener<TranscodeType> listener) {
        // Returns this after the parent call instead of the parent's result. This relies on the
        // parent changing and returning the same builder.
        super.a(listener);
        return this;
    }

    @Override
    public CustomRequestBuilder<TranscodeType> load(Object model) {
        // Like load(String) below, this returns this and assumes the parent loads into the same
        // builder. load(Integer) casts the parent's result instead.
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
        // Throws ClassCastException if the parent returns anything other than a
        // CustomRequestBuilder.
        return (CustomRequestBuilder<TranscodeType>) super.load(integer);
    }
}
