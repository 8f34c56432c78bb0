package hr.cs.aviion.tv.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.tv.grid.TvEpgGridActivity;
import hr.cs.aviion.tv.home.tiles.HomeTileViewHolder;
import hr.cs.aviion.tv.videostore.TvVideostoreActivity;
import hr.hajduk.tv.R;

/** TV home: the server's home layout as tiles, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+land-television")
public class TvHomeActivityTest {

    private TvHomeActivity home;

    private TvHomeActivity openHome() throws Exception {
        // The login's result handler asks the home to fetch its layout before opening it.
        AviionApplication.setFlag(true);
        home = LoggedIn.start(TvHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), TvHomeActivity.class));
        return home;
    }

    private HomeTileViewHolder<?> tile(RecyclerView grid, HomeItem.TileType type) {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            HomeTileViewHolder<?> holder = (HomeTileViewHolder<?>) grid.findViewHolderForAdapterPosition(i);
            if (holder.getItem().getTileType() == type) return holder;
        }
        throw new AssertionError("no " + type + " tile");
    }

    @Test
    public void showsTheServersTilesAndOpensWhatTheyStandFor() throws Exception {
        ApiGateway api = LoggedIn.tv();
        openHome();
        List<String> texts = LoggedIn.texts(home);
        RecyclerView grid = home.findViewById(R.id.vertical_grid);

        List<HomeItem.TileType> served = new ArrayList<>(), shown = new ArrayList<>();
        for (HomeItem item : api.getHomeItems().execute()) {
            if (item.getHomepageType() == HomeItem.HomepageType.TILE) served.add(item.getTileType());
        }
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            shown.add(((HomeTileViewHolder<?>) grid.findViewHolderForAdapterPosition(i)).getItem().getTileType());
        }
        assertEquals(served, shown);

        // The catalogue tile carries the name of the server's catalogue and opens that catalogue.
        HomeTileViewHolder<?> catalogue = tile(grid, HomeItem.TileType.CUSTOM_CATALOGUE);
        String id = catalogue.getItem().getContentIdentifier();
        assertTrue(texts.contains(api.getCatalogueItems(id, 1).execute().getName()));
        catalogue.itemView.performClick();
        Intent opened = LoggedIn.next();
        assertEquals(TvVideostoreActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra("catalogReferenceId"));

        // The now-on-TV tile shows a programme on air, by the server's EPG, on one of the channels it names.
        List<String> onAir = new ArrayList<>();
        Date now = new Date();
        for (String channel : tile(grid, HomeItem.TileType.NOW_ON_TV).getItem().getContentIdentifier().split(",")) {
            for (Emission e : ChannelManager.getInstance().getChannelById(channel).getEpgList()) {
                if (!e.getTimeStart().after(now) && e.getTimeEnd().after(now)) onAir.add(e.getTitle());
            }
        }
        assertFalse(Collections.disjoint(onAir, texts));

        tile(grid, HomeItem.TileType.GUIDE).itemView.performClick();
        assertEquals(TvEpgGridActivity.class.getName(), LoggedIn.next().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeavingTheHome() throws Exception {
        LoggedIn.tv();
        openHome().onBackPressed();
        assertFalse(home.isFinishing());

        // The TV dialog lays out its own buttons: the one that says "exit".
        LoggedIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TranslationRegistry.translate("common.exit")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
