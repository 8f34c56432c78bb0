/*
 * Builds a single watch-later tab and pushes it as the activity's tab set under the same
 * translated title. On a first creation it places a VideoStoreItemsFragment into the main content
 * area, built from the items VideoStoreHelper holds at that moment and from that tab.
 */
package hr.cs.aviion.ui.watchlater;

import android.os.Bundle;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.VideoStoreHelper;
import hr.cs.aviion.ui.common.BaseTabActivity;
import hr.cs.aviion.ui.common.VideoStoreTab;
import hr.cs.aviion.ui.videostore.VideoStoreItemsFragment;
import hr.hajduk.tv.R;

/**
 * Phone and tablet watch-later list: the items HomeNavigation loaded (held by VideoStoreHelper),
 * shown as a video store grid.
 */
public class WatchLaterActivity extends BaseTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoStoreTab tab = new VideoStoreTab(TranslationRegistry.translate("videostore.tab.watch_later"),
                VideoStoreTab.VideoStoreTabType.WATCH_LATER);
        pushTabs(TranslationRegistry.translate("videostore.tab.watch_later"), null, tab);

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already there, and replacing it would throw that restored one away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content,
                            VideoStoreItemsFragment.newInstance(VideoStoreHelper.getVideoStoreItemsResult(), tab))
                    .commit();
        }
    }
}
