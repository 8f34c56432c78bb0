package hr.cs.aviion.ui.offline;

import android.content.DialogInterface;

/**
 * Confirms a resume: asks the activity to resume the entry's download, then redraws the row's
 * progress ring from the stored priority and closes the dialog.
 */
class ResumeConfirmListener implements DialogInterface.OnClickListener {
  final PauseResumeClickListener listener;

  ResumeConfirmListener(PauseResumeClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    listener.adapter.activity.resumeDownload(listener.item.name);
    listener.adapter.updateProgressRing(listener.holder, listener.item.priority);
    dialog.dismiss();
  }
}
