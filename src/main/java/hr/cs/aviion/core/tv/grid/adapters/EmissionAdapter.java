/*
 * Adapts one channel's emissions for a horizontal row, letting EpgGridBinder create and fill each
 * item binding. In classic mode an item's width follows the emission's duration through the guide
 * view's millisToPixels; otherwise each item takes the fixed modern width.
 */
package hr.cs.aviion.core.tv.grid.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.tv.grid.TvEpgGuideView;
import hr.cs.aviion.resources.DimenResources;

import java.util.ArrayList;

public class EmissionAdapter <JBT extends ViewDataBinding> extends SelectableListAdapter<Emission, JBT> {

    private EpgGridBinder<JBT> binder;

    public EmissionAdapter(ArrayList<Emission> emissions, EpgGridBinder<JBT> binder){
        super(emissions);

        this.binder = binder;
    }

    @Override
    public BindingViewHolder<JBT> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        JBT binding = binder.createBinding();
        return new BindingViewHolder<JBT>(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder<JBT> holder, int position) {
        Emission emission = items.get(position);
        // Width is written into the existing layout params. In classic mode an emission missing
        // either time keeps whatever width the params already hold, for example from a recycled
        // item.
        if (binder.getMode().equals(TvEpgGuideView.ViewMode.CLASSIC)){
            if (emission.getTimeStart()!=null && emission.getTimeEnd()!=null){
                long duration = emission.getTimeEnd().getTime() - emission.getTimeStart().getTime();
                int width = binder.getGuideView().millisToPixels(duration);
                holder.binding.getRoot().getLayoutParams().width = width;
            }
        }else {
            holder.binding.getRoot().getLayoutParams().width = (int) holder.binding.getRoot().getContext().getResources().getDimension(DimenResources.tv_epg_grid_modern_channel_item_width);
        }

        binder.bindEmission(holder.binding, emission, position);
        // The emission is stored as the root view's tag, for code that only has the view.
        holder.binding.getRoot().setTag(emission);
    }

}
