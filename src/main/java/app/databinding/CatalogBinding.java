/*
 * Holds typed, final references to the views of one catalog screen layout, filled once by a
 * constructor that a subclass calls with views it has already located. Callers read these public
 * fields instead of looking views up by id. The nested details binding is attached as a child, so
 * its pending bindings are handled together with this one.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.tv.common.DualLayout;
import hr.cs.aviion.core.ui.PosterView;

/**
 * Abstract with a protected constructor, so instances come only from a subclass that supplies
 * every located view.
 */
public abstract class CatalogBinding extends ViewDataBinding {

    public final android.widget.FrameLayout frameRoot;
    public final androidx.leanback.widget.HorizontalGridView gridView;
    public final ImageView iconImage;
    public final android.widget.LinearLayout infoLayout;
    public final app.databinding.DetailsInfoBinding posterRow;
    public final hr.cs.aviion.core.ui.PosterView posterView;
    public final android.widget.ImageView backdropImage;
    public final hr.cs.aviion.core.tv.common.DualLayout dualLayout;
    protected CatalogBinding(Object bindingComponent, View root, int localFieldCount, ImageView image,
            FrameLayout frameRoot, HorizontalGridView gridView,
            TextView titleText, RecyclerView recyclerView, LinearLayout subtitleLayout,
            ImageView iconImage, DetailsInfoBinding posterRow, LinearLayout infoLayout,
            hr.cs.aviion.core.ui.PosterView posterView,
            ImageView backdropImage,
            hr.cs.aviion.core.tv.common.DualLayout dualLayout,
            FrameLayout overlayFrame) {
        super(bindingComponent, root, localFieldCount);
        this.frameRoot = frameRoot;
        this.gridView = gridView;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.subtitleLayout = subtitleLayout;
        this.iconImage = iconImage;
        this.posterRow = posterRow;
        // Registering the included details binding makes it a child of this binding, so running or
        // checking pending bindings here also covers it; without this call its expressions would
        // not be refreshed along with the parent's.
        setContainedBinding(this.posterRow);
        this.infoLayout = infoLayout;
        this.posterView = posterView;
        this.backdropImage = backdropImage;
        this.dualLayout = dualLayout;
        this.overlayFrame = overlayFrame;
    }

    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final android.widget.LinearLayout subtitleLayout;
    public final TextView titleText;
    public final FrameLayout overlayFrame;

}
