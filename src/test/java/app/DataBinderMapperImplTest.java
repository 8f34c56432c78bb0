/*
 * Robolectric tests that inflate the radio EPG details layout through DataBindingUtil and check
 * the generated EpgBinding. They check that its fields point at the inflated views, that the
 * included layout gets a binding of its own, and that the skin colour set in setUp reaches the
 * text on the first binding pass. The second test runs with the landscape qualifier, where the
 * same include field holds a different generated binding class.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.databinding.EpgBinding;
import app.databinding.EpgDetailsBinding;
import app.databinding.LiveEpgDetailsBinding;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.model.Skin;
import hr.hajduk.tv.R;

/** The radio EPG details screen, inflated through DataBindingUtil and the app's mapper. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    @Before
    public void setUp() {
        Skin skin = new Skin(RuntimeEnvironment.getApplication());
        // A distinctive colour under text_secondary lets the assertions tell a bound skin colour
        // apart from the layout default; it is set before every test, so each binding reads it.
        skin.getColors().put("text_secondary", Color.RED);
        AppConfig.setSkin(skin);
    }

    private EpgBinding inflate() {
        return DataBindingUtil.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()),
                R.layout.epg_mini_radio_details_fragment, null, false);
    }

    /** Id-only views and the included layout's binding are found; the skin colour is bound on the pass. */
    @Test
    public void inflatesWithIncludeAndBindsValues() {
        EpgBinding binding = inflate();
        View root = binding.getRoot();

        assertSame(root.findViewById(R.id.epg_details_blur_image), binding.blurImage);
        assertSame(root.findViewById(R.id.navigation_arrow_bottom), binding.arrowBottom);
        assertTrue(binding.radioDetails instanceof EpgDetailsBinding);
        assertSame(root.findViewById(R.id.controls), binding.radioDetails.actionControls);
        // The included layout's root is registered with its binding, so DataBindingUtil returns
        // the same object that the parent binding exposes.
        assertSame(binding.radioDetails, DataBindingUtil.getBinding(binding.radioDetails.getRoot()));

        // Bound values are applied only when the pending bindings run, so the colour can be
        // checked only after this call.
        binding.executePendingBindings();

        assertEquals(Color.RED, binding.radioDetails.titleText.getCurrentTextColor());
    }

    /** In landscape the include is the layout-land variant, still the emission details the fragment takes. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeIncludeIsEmissionDetails() {
        EpgBinding binding = inflate();

        // The field is the same, but the generated type differs: the landscape include yields
        // LiveEpgDetailsBinding, where the skin colour lands on the subtitle.
        assertTrue(binding.radioDetails instanceof LiveEpgDetailsBinding);
        binding.executePendingBindings();
        assertEquals(Color.RED, binding.radioDetails.subtitleText.getCurrentTextColor());
    }
}
