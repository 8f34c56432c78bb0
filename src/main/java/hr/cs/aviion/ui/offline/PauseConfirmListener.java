/*
 * Dialog button handler that pauses the download of the entry its PauseResumeClickListener holds,
 * then closes the dialog.
 */
package hr.cs.aviion.ui.offline;

import android.content.DialogInterface;

class PauseConfirmListener implements DialogInterface.OnClickListener {

  final PauseResumeClickListener listener;

  PauseConfirmListener(PauseResumeClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    listener.adapter.activity.pauseDownload(listener.item.name);
    dialog.dismiss();
  }
}
