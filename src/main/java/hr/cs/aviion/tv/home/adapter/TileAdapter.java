/*
 * Shared base for the horizontal tile grids. It turns off selection and inflates every tile,
 * whatever its view type, from one layout with a 3:2 poster and a focus-scaling listener.
 * Subclasses supply only the binding of data into the tile.
 */
package hr.cs.aviion.tv.home.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.PosterCardBinding2;

abstract class TileAdapter<T> extends SelectableListAdapter<T, PosterCardBinding2> {
    TileAdapter(ArrayList<T> items) {
        super(items);
        // Tiles are never marked as selected, so focus alone shows which tile is current.
        setSelectionType(SelectionType.NONE);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public BindingViewHolder<PosterCardBinding2> onCreateViewHolder(ViewGroup parent, int viewType) {
        PosterCardBinding2 binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.tv_content_item, parent, false);
        ConstraintLayout.LayoutParams constraints =
                (ConstraintLayout.LayoutParams) binding.posterView.getLayoutParams();
        // "w,3:2" makes the width follow the height at 3:2. For example, a height of 100 px gives
        // a width of 150 px.
        constraints.dimensionRatio = "w,3:2";
        binding.posterView.setLayoutParams(constraints);
        // Each tile gets its own listener that scales the tile when it gains or loses focus.
        binding.getRoot().setOnFocusChangeListener(new FocusScaleListener());
        return new BindingViewHolder<>(binding);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
