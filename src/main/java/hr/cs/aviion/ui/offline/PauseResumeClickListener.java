/*
 * Handles taps on a row's download button by asking for confirmation: an active entry gets a pause
 * dialog, an inactive one a resume dialog. The confirm buttons hand this object to
 * PauseConfirmListener or ResumeConfirmListener, which reach the activity, item and holder through
 * its fields.
 */
package hr.cs.aviion.ui.offline;

import android.content.DialogInterface;
import android.view.View;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.database.model.ProgramEntry;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;

class PauseResumeClickListener implements View.OnClickListener {

  /**
   * Fields are package-visible because the confirm listeners read them.
   */
  final OfflineCatalogueAdapter adapter;
  final ProgramEntry item;
  final OfflineCatalogueAdapter.ItemHolder holder;

  PauseResumeClickListener(OfflineCatalogueAdapter adapter, ProgramEntry item, OfflineCatalogueAdapter.ItemHolder holder) {
    this.adapter = adapter;
    this.item = item;
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {

    // active is read at tap time, so progress or error callbacks received since the bind decide
    // which dialog appears.
    if (item.active) {
      ThemedAlertBuilder builder = new ThemedAlertBuilder(adapter.activity);
      builder.setTitle("Pause?");
      builder.setMessage("Are you sure you want to pause download?");
      builder.setNegativeButton(
          TranslationRegistry.translate("common.button.cancel"),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
      // Pausing goes through the activity, which updates the service, the database and the row.
      builder.setPositiveButton("Pause", new PauseConfirmListener(this));
      builder.show();
    } else {
      ThemedAlertBuilder builder = new ThemedAlertBuilder(adapter.activity);
      builder.setTitle("Resume download?");
      builder.setNegativeButton(
          TranslationRegistry.translate("common.button.cancel"),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
      builder.setPositiveButton(
          TranslationRegistry.translate("vod.buttons.download"),
          new ResumeConfirmListener(this));
      builder.show();
    }
  }
}
