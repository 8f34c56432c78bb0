/*
 * Turns an inflated view of one of six guide layouts into its generated binding object. A static
 * table translates the layout resource id into a local code from 1 to 6. The single-view
 * getDataBinder then checks the root view's tag against the exact string expected for that layout
 * and builds the matching binding, or throws when the tag is absent or differs. Layout ids outside
 * the table give null, as does every call to the array overload. collectDependencies adds the base
 * adapters mapper to the mappers consulted.
 */
package hr.cs.aviion.resources;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.e.epg.DayBindingImpl;
import hr.cs.aviion.e.epg.EpgGuideBindingImpl;
import hr.cs.aviion.e.epg.ModernRowBindingImpl;
import hr.cs.aviion.e.epg.NowButtonBindingImpl;
import hr.cs.aviion.e.epg.RowBindingImpl;
import hr.cs.aviion.e.epg.TimeItemBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class EpgDataBinderMapper extends DataBinderMapper {

    /**
     * Local codes start at 1 because SparseIntArray.get returns 0 for a key it lacks, so 0 can
     * only mean an unmapped layout.
     */
    private static final int LAYOUT_TVEPGGRIDACTIONS = 1;

    private static final int LAYOUT_TVEPGGRIDDAYITEM = 2;

    private static final int LAYOUT_TVEPGGRIDMODERNROW = 3;

    private static final int LAYOUT_TVEPGGRIDROW = 4;

    private static final int LAYOUT_TVEPGGRIDTIMEITEM = 5;

    private static final int LAYOUT_TVEPGGUIDEVIEW = 6;

    /**
     * Keyed by LayoutIds values, filled once in the static block and only read afterwards.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(6);

    static {
        layoutIds.put(LayoutIds.tv_epg_grid_actions, LAYOUT_TVEPGGRIDACTIONS);
        layoutIds.put(LayoutIds.tv_epg_grid_day_item, LAYOUT_TVEPGGRIDDAYITEM);
        layoutIds.put(LayoutIds.tv_epg_grid_modern_row, LAYOUT_TVEPGGRIDMODERNROW);
        layoutIds.put(LayoutIds.tv_epg_grid_row, LAYOUT_TVEPGGRIDROW);
        layoutIds.put(LayoutIds.tv_epg_grid_time_item, LAYOUT_TVEPGGRIDTIMEITEM);
        layoutIds.put(LayoutIds.tv_epg_guide_view, LAYOUT_TVEPGGUIDEVIEW);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For LayoutIds.tv_epg_grid_row this yields 4, and the switch builds a RowBindingImpl. For
        // any id not in the table it yields 0, and the method returns null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout without a tag is rejected before any binding is built, since the tag
            // is what each case checks.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case LAYOUT_TVEPGGRIDACTIONS: {
                    // The tag must equal this string exactly, or the line below throws; this
                    // layout is bound with NowButtonBindingImpl.
                    if ("layout/tv_epg_grid_actions_0".equals(tag)) {
                        return new NowButtonBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for tv_epg_grid_actions is invalid. Received: " + tag);
                }
                case LAYOUT_TVEPGGRIDDAYITEM: {
                    if ("layout/tv_epg_grid_day_item_0".equals(tag)) {
                        return new DayBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for tv_epg_grid_day_item is invalid. Received: " + tag);
                }
                case LAYOUT_TVEPGGRIDMODERNROW: {
                    if ("layout/tv_epg_grid_modern_row_0".equals(tag)) {
                        return new ModernRowBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for tv_epg_grid_modern_row is invalid. Received: " + tag);
                }
                case LAYOUT_TVEPGGRIDROW: {
                    if ("layout/tv_epg_grid_row_0".equals(tag)) {
                        return new RowBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for tv_epg_grid_row is invalid. Received: " + tag);
                }
                case LAYOUT_TVEPGGRIDTIMEITEM: {
                    if ("layout/tv_epg_grid_time_item_0".equals(tag)) {
                        return new TimeItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for tv_epg_grid_time_item is invalid. Received: " + tag);
                }
                case LAYOUT_TVEPGGUIDEVIEW: {
                    if ("layout/tv_epg_guide_view_0".equals(tag)) {
                        return new EpgGuideBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for tv_epg_guide_view is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is touched.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked, and only for a known layout; every path then
            // returns null.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // A new instance is made on each call, and returning it lets the data binding library also
        // look up bindings from that mapper.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
