package hr.cs.aviion.tv.home.tiles;

import app.databinding.SingleTextBinding;
import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.tv.home.TvHomeActivity;

/**
 * Single text tile whose text view serves as titleView.
 */
public class FocusableTile extends HomeTileViewHolder<SingleTextBinding> {

    public FocusableTile(TvHomeActivity activity, SingleTextBinding binding) {
        super(activity, binding);

        binding.getRoot().setOnFocusChangeListener(new FocusScaleListener(1));
        titleView = binding.text;
    }
}
