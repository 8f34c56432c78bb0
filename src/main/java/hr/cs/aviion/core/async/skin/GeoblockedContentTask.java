/*
 * Fetches geoblocking data for channels over a date range through ApiGateway.
 * fetchGeoblockedContent runs on the calling thread, while execute() runs it in the background and
 * passes the result to an optional GeoblockedCallback on the main thread. ChannelEpgTask uses the
 * direct call with a null callback.
 */
package hr.cs.aviion.core.async.skin;

import android.os.AsyncTask;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.model.GeoblockedContent;

import java.util.Date;
import java.util.List;

public class GeoblockedContentTask extends AsyncTask<Void, Void, GeoblockedContent> {

	private Date startDate;
	private Date endDate;
	private List<String> channelIds;
	private GeoblockedCallback callback;
    private ApiGateway source;

    public GeoblockedContentTask(ApiGateway source, Date startDate, Date endDate, List<String> channelIds, GeoblockedCallback callback) {
	    this.callback = callback;
	    this.source = source;
	    this.startDate = startDate;
	    this.endDate = endDate;
	    this.channelIds = channelIds;
    }

	@Override
	protected GeoblockedContent doInBackground(Void... params) {
		return fetchGeoblockedContent();
	}

	@Override
	protected void onPostExecute(GeoblockedContent geoblockedContent) {
		super.onPostExecute(geoblockedContent);
		// Without a callback the result is dropped; a null result is passed through as is.
		if (callback != null) {
			callback.onResult(geoblockedContent);
		}
	}

	public GeoblockedContent fetchGeoblockedContent() {
		// Runs on whatever thread calls it, so direct callers get the result synchronously.
		return source.fetchGeoblockedContent(startDate, endDate, channelIds).execute();
	}

	public interface GeoblockedCallback {
		void onResult(GeoblockedContent geoblockedContent);
	}

}
