/*
 * Builds HomeTilesBinding directly on an inflated tile home layout, as the mapper would. It checks
 * that the binding's view fields point at the views found by id, that the binding is registered on
 * the root, and that the main looper runs its first pending pass.
 */
package app.databinding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hr.hajduk.tv.R;

@RunWith(RobolectricTestRunner.class)
public class HomeTilesBindingTest {

    /** The home tiles screen's binding, built on its inflated layout as the mapper builds it. */
    @Test
    public void bindingFindsIdOnlyViewsAndRebindsOnTheMainThread() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.tile_home_fragment, null);

        HomeTilesBinding binding = new HomeTilesBinding(null, root);

        assertSame(root.findViewById(R.id.home_tiles_grid), binding.tilesGrid);
        assertSame(root.findViewById(R.id.scrollContent), binding.scrollView);
        assertSame(root.findViewById(R.id.home_tile_navigation_arrow_top), binding.arrowTop);
        assertSame(root.findViewById(R.id.home_tile_navigation_arrow_bottom), binding.arrowBottom);
        assertSame(root, binding.getRoot());
        // The root is left without a tag, yet DataBindingUtil.getBinding still finds this binding
        // from it.
        assertNull(root.getTag());
        assertSame(binding, DataBindingUtil.getBinding(root));

        // A new binding has its first pass pending; idling the Robolectric main looper runs that
        // pass and clears the flag.
        assertTrue(binding.hasPendingBindings());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(binding.hasPendingBindings());
    }
}
