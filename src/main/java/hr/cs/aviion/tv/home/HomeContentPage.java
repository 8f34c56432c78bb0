/*
 * Content pane contract: takes home items and follows the activity's resume and pause.
 */
package hr.cs.aviion.tv.home;

import hr.cs.aviion.core.model.HomeItem;

import java.util.ArrayList;

public interface HomeContentPage {
    void setItems(ArrayList<HomeItem> homeItems);

    void onResumeContent();

    void onPauseContent();
}
