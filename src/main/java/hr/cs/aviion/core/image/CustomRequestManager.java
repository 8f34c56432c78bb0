/*
 * A Glide RequestManager whose builders are CustomRequestBuilder and whose stored options are
 * always CustomRequestOptions. as() is overridden to build the custom builder, and the casts in
 * asBitmap, asDrawable and load depend on the base versions creating builders through as().
 * setRequestOptions converts other option types before storing them.
 */
package hr.cs.aviion.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class CustomRequestManager extends RequestManager {


    public CustomRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // Already-custom options are stored unchanged; the branch below converts anything else.
        if (requestOptions instanceof CustomRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // Wrap foreign options so the stored options are always CustomRequestOptions
            super.setRequestOptions(new CustomRequestOptions().apply(requestOptions));
        }
    }

    @Override
    public synchronized CustomRequestManager applyDefaultRequestOptions(RequestOptions options) {
        super.applyDefaultRequestOptions(options);
        return this;
    }

    @Override
    public CustomRequestBuilder<Bitmap> asBitmap() {
        return (CustomRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public CustomRequestBuilder<Drawable> asDrawable() {
        return (CustomRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public <ResourceType> CustomRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Builds the builder with this manager's Glide instance and context, so requests use this
        // manager.
        return new CustomRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public CustomRequestBuilder<Drawable> load(String string) {
        // Relies on the base load building through asDrawable and therefore through as().
        return (CustomRequestBuilder<Drawable>) super.load(string);
    }
}
