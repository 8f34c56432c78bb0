/*
 * Callback invoked with the Joda DateTime that has been selected.
 */
package hr.cs.aviion.core.ui.callback;

import org.joda.time.DateTime;

public interface OnDateSelectedListener {
    void onDateSelected(DateTime dateTime);
}
