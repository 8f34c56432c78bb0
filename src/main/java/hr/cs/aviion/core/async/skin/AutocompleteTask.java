/*
 * Fetches search suggestions for a query on a background thread and reports them to a listener on
 * the main thread. doInBackground calls fetchSuggestions, which builds a GET URL from the
 * configured search base URL, the encoded query, the operator id, the customer language and the
 * video-only flag. It reads the JSON reply and collects each element of its "autocomplete" array
 * as a string. Any exception becomes a null result, which onPostExecute reports as an error.
 */
package hr.cs.aviion.core.async.skin;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.resources.StringRes;

import org.apache.commons.io.IOUtils;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class AutocompleteTask extends AsyncTask<Void, Void, ArrayList<String>> {
	private ServiceListener<ArrayList<String>> listener;
	private String query;
	private boolean videoOnly;
	private Context context;

	@Override
	protected ArrayList<String> doInBackground(Void... args) {
		try {
			return fetchSuggestions();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Returning null sends every failure (network, missing setting, parse) down the single
			// error path in onPostExecute.
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(ArrayList<String> result) {
		if (result==null) {
			listener.onError(new CloudServiceException(new Exception("result is null")));
		} else {
			listener.onSuccess(result);
		}
	}

	public AutocompleteTask(ServiceListener<ArrayList<String>> listener, Context context, String query, boolean videoOnly) {
		this.listener = listener;
		this.context = context;
		this.query = query;
		this.videoOnly = videoOnly;
	}
	
	public ArrayList<String> fetchSuggestions() throws Exception {
		ArrayList<String> sugg = new ArrayList<String>();
		String url = AppConfig.getString(context.getString(StringRes.setting_search_url), (String) null);
		// Encoding keeps spaces and ampersands from breaking the query string, e.g. "a b&c" is
		// sent as "a+b%26c".
		String encQuery = URLEncoder.encode(query, "UTF-8");
		URL autocompleteUrl = new URL(url + "/autocomplete?q=" + encQuery + "&operator=" + AppConfig.getOperatorReferenceId() + "&lang=" + Customer.getInstance().getLanguageCode() + "&vsonly=" + videoOnly);
		String json = IOUtils.toString(autocompleteUrl, "UTF-8");
		JsonParser parser = new JsonParser();
		// A reply without an "autocomplete" array, or with non-primitive elements, throws here,
		// and doInBackground turns that into a null result.
		for (JsonElement elem: parser.parse(json).getAsJsonObject().getAsJsonArray("autocomplete")) {
			sugg.add(elem.getAsString());
		}
		return sugg;
	}

}
