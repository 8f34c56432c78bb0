/*
 * Checks how ThemeDrawables and a channel-row binding turn skin colour keys into colours and
 * state-dependent drawables. Before each test, setUp installs a fresh Skin in AppConfig with three
 * keys mapped to red, blue and green, so every lookup resolves to a colour that shows which key
 * was used. stateColor applies a state set to a drawable and reads the colour of the ColorDrawable
 * it selects, and the assertions compare the enabled state with enabled plus focused.
 */
package hr.cs.aviion.playback;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.databinding.LiveChannelItemBinding2;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.model.Skin;
import hr.hajduk.tv.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeDrawablesTest {

    /**
     * Both state sets carry state_enabled, so focus is the only difference between them.
     */
    private static final int[] FOCUSED = {android.R.attr.state_enabled, android.R.attr.state_focused};
    private static final int[] NORMAL = {android.R.attr.state_enabled};

    @Before
    public void setUp() {
        Skin skin = new Skin(RuntimeEnvironment.getApplication());
        // Each key gets a distinct colour so that an assertion shows which key a state resolved
        // to.
        skin.getColors().put("text_tertiary", Color.RED);
        skin.getColors().put("text_primary", Color.BLUE);
        skin.getColors().put("highlight_primary", Color.GREEN);
        AppConfig.setSkin(skin);
    }

    /** A binding of the landscape channel row takes its text and state colours from the skin. */
    @Test
    @Config(qualifiers = "land")
    public void bindingAppliesSkinColours() {
        Context context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(R.layout.live_tv_channel_item, null);
        // The binding wraps the inflated root with no data-binding component, and
        // executePendingBindings below runs its pending work at once instead of on the next frame.
        LiveChannelItemBinding2 binding = new LiveChannelItemBinding2(null, root);

        binding.executePendingBindings();

        assertEquals(Color.RED, binding.title.getTextColors().getColorForState(NORMAL, 0));
        assertEquals(Color.BLUE, binding.title.getTextColors().getColorForState(FOCUSED, 0));
        assertEquals(Color.GREEN, stateColor(binding.channelNumber.getBackground(), FOCUSED));
        // The unfocused channel number's background is transparent rather than the highlight
        // colour.
        assertEquals(Color.TRANSPARENT, stateColor(binding.channelNumber.getBackground(), NORMAL));
    }

    /** Unknown keys show magenta; an empty id is transparent and an empty active id keeps the inactive colour. */
    @Test
    public void unknownKeysAndEmptyIds() {
        // A missing key does not throw; it yields magenta.
        assertEquals(Color.MAGENTA, ThemeDrawables.getColor("no_such_colour"));

        // Traced: NORMAL gives BLUE from text_primary, FOCUSED gives TRANSPARENT from the empty
        // second id, and state_selected alone falls back to BLUE.
        Drawable fill = ThemeDrawables.createTwoToneFill("text_primary", "", "");
        assertEquals(Color.BLUE, stateColor(fill, NORMAL));
        assertEquals(Color.TRANSPARENT, stateColor(fill, FOCUSED));
        assertEquals(Color.BLUE, stateColor(fill, new int[]{android.R.attr.state_selected}));
    }

    /**
     * setState picks the current child; the cast requires that child to be a ColorDrawable,
     * otherwise a ClassCastException ends the test.
     */
    private static int stateColor(Drawable drawable, int[] state) {
        drawable.setState(state);
        return ((ColorDrawable) drawable.getCurrent()).getColor();
    }
}
