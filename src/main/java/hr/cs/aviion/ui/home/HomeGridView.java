/*
 * Hosts the catalog base layout and makes its inner RecyclerView scroll horizontally, with item
 * spacing taken from the grid_spacing dimension.
 */
package hr.cs.aviion.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.CatalogBaseBinding;
import hr.cs.aviion.decoration.GridSpacingDecoration;
import hr.hajduk.tv.R;

/**
 * Container view holding a horizontally scrolling list.
 *
 */
public class HomeGridView extends FrameLayout {
	public CatalogBaseBinding binding;

	public HomeGridView(Context context) {
		super(context);
		// Inflating with attachToParent true adds the layout as this FrameLayout's child, so the
		// binding exists before setupRecycler reads catalogList.
		binding = CatalogBaseBinding.inflate(LayoutInflater.from(context), this, true);
		setupRecycler(context);

	}

	private void setupRecycler(Context context) {
		binding.catalogList.getRecyclerView().addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.grid_spacing)));
		binding.catalogList.getRecyclerView().setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

	}

}
