package hr.cs.aviion.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.ui.grid.EpgGridActivity;

/** Job 9: the phone home shows a tile for each home item the server lays out, and a tile opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

    @Test
    public void homeShowsTheServerTilesAndTheGuideTileOpensTheGrid() throws Exception {
        LoggedIn.login();
        ActivityHome home = LoggedIn.start(ActivityHome.class, new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class));

        List<HomeTile> tiles = new ArrayList<>();
        collect(home.getWindow().getDecorView(), tiles);
        List<HomeItem.TileType> shown = new ArrayList<>();
        for (HomeTile tile : tiles) shown.add(tile.item.getTileType());
        for (HomeItem item : LoginHelper.homeItems) {
            if (HomeTile.createTile(home, item) != null) {
                assertTrue(item.getTileType() + " shown", shown.contains(item.getTileType()));
            }
        }

        for (HomeTile tile : tiles) {
            if (tile.item.getTileType() == HomeItem.TileType.GUIDE) tile.performClick();
        }
        assertEquals(EpgGridActivity.class.getName(), LoggedIn.next().getComponent().getClassName());
    }

    private static void collect(View view, List<HomeTile> into) {
        if (view instanceof HomeTile && ((HomeTile) view).item != null) {
            into.add((HomeTile) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
