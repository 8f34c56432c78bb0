/*
 * Callback invoked with the Channel that has just been selected.
 */
package hr.cs.aviion.core.ui.callback;

import hr.cs.aviion.core.model.Channel;

public interface OnChannelSelectedListener {
    void onChannelSelected(Channel channel);
}
