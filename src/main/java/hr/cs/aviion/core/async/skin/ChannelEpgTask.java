/*
 * Loads reduced EPG data for a list of channels over a date range by one of two routes. With
 * useRestService false it POSTs a JSON request to the restService endpoint and deserializes the
 * reply with Jackson. With it true it may first fetch geoblocking data synchronously, then loads
 * the daily EPG file through EpgFileTask and marks blocked events on matching channels. If the
 * file route yields null, fetchEpg switches the flag off and retries through the POST route.
 */
package hr.cs.aviion.core.async.skin;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.json.CamelDateFormat;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.request.JsonHttpClient;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DigestHelper;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.GeoblockedContent;
import hr.cs.aviion.core.model.RootWrapperReduced;
import hr.cs.aviion.resources.StringRes;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

public class ChannelEpgTask extends AsyncTask<Void, Void, RootWrapperReduced> {
	private ServiceListener<RootWrapperReduced> listener;
	/**
	 * Only the third constructor sets this; when it is null no geoblocking data is fetched and no
	 * events are marked.
	 */
	private ApiGateway geoblockedSource;
	private GeoblockedContent geoblockedContent;
	private final Date startDate;
	private final Date endDate;
	private final List<String> channelIds;
	/**
	 * False selects the POST route, true the EpgFileTask download. fetchEpg resets it to false
	 * before its fallback, so the instance uses the POST route from then on.
	 */
	private boolean useRestService;
	private Context context;

	@Override
	protected RootWrapperReduced doInBackground(Void... args) {
		try {
			return fetchEpg();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(RootWrapperReduced result) {
		if (result==null) {
			listener.onError(new CloudServiceException(new Exception("result is null")));
		} else {
			listener.onSuccess(result);
		}
	}

	public ChannelEpgTask(Date startDate, Date endDate, List<String> channelIds, ServiceListener<RootWrapperReduced> listener, boolean useRestService) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.channelIds = channelIds;
		this.listener = listener;
		this.useRestService = useRestService;
	}

	public ChannelEpgTask(Context context, Date startDate, Date endDate, List<String> channelIds, boolean useRestService) {
		this(startDate, endDate, channelIds, null, useRestService);
		this.context = context;
	}

	public ChannelEpgTask(Context context, ApiGateway geoblockedSource, Date startDate, Date endDate, List<String> channelIds, boolean useRestService) {
		this(startDate, endDate, channelIds, null, useRestService);
		this.context = context;
		this.geoblockedSource = geoblockedSource;
	}
	
	public RootWrapperReduced fetchEpg() throws Exception {
		RootWrapperReduced rwr;
        if (!useRestService) {
            JsonObject root = new JsonObject();

            Gson gson = new Gson();

            JsonObject request = new JsonObject();
            // Dates go out as epoch milliseconds in "/Date(...)/" form with a fixed "+0100"
            // suffix, e.g. 1000 ms becomes "/Date(1000+0100)/", whatever the device time zone.
            request.addProperty("dateStart","/Date("+startDate.getTime()+"+0100)/");
            request.addProperty("dateEnd","/Date("+endDate.getTime()+"+0100)/");
            request.addProperty("operatorReferenceId",AppConfig.getOperatorReferenceId());
            request.addProperty("secretHash",DigestHelper.getDailyHash());
            request.addProperty("version","1");
            request.addProperty("deviceSerial", AppConfig.getSessionToken());

            // The channel ids are sent as a JSON string property, e.g. the list a, b becomes the
            // text ["a","b"], not a nested array.
            String cid = gson.toJson(channelIds);
            request.addProperty("channelReferenceIds",cid);

            root.add("request", request);

            InputStream is = JsonHttpClient.postJson(AppConfig.getActiveBaseUrl() + "/restService/ChannelEpgGetByDateIntervalReduced", root);

			JsonFactory jsonFactory  = new JsonFactory();
			JsonParser jp = null;
			try {
			jp = jsonFactory.createParser(is);

			ObjectMapper mapper = new ObjectMapper();
			// Reply fields arrive in PascalCase and are mapped to camelCase properties. Unknown
			// fields are ignored, and CamelDateFormat parses the reply's dates.
			mapper.setPropertyNamingStrategy(PropertyNamingStrategy.PASCAL_CASE_TO_CAMEL_CASE);
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.setDateFormat(new CamelDateFormat());

			jp.setCodec(mapper);
			// This return skips applyBlockedEvents and the retry below. The finally block still
			// closes the parser and then the stream.
			return jp.readValueAs(RootWrapperReduced.class);
			} finally {
				if (jp != null) {
					jp.close();
				}
				if (is != null) {
					is.close();
				}
			}

		} else {
			// The nested task's fetch is called directly on the current thread, not through
			// execute, so its null callback is never reached.
			if (geoblockedSource != null) {
				GeoblockedContentTask geoblockedContentTask = new GeoblockedContentTask(geoblockedSource, startDate, endDate, channelIds, null);
				geoblockedContent = geoblockedContentTask
						.fetchGeoblockedContent();
			}
            // Without a context the host comes from the active API base URL, with one from the OTT
            // images URL setting. The trailing true makes EpgFileTask leave out its "OTTResources"
            // path segment.
            if (this.context == null) {
				rwr = new EpgFileTask(listener, startDate, endDate, AppConfig.getActiveBaseUrl(), true).loadEpg();
			} else {
				rwr = new EpgFileTask(listener, startDate, endDate, AppConfig.getSettings().get(context.getResources().getString(StringRes.settings_ott_images_url)), true).loadEpg();
			}
		}

		// Only the file route reaches here, because the POST route returns above. A null from
		// EpgFileTask (any download, decrypt or parse failure) triggers one retry, which cannot
		// recurse again since the POST route returns directly.
		if (rwr != null) {
			return applyBlockedEvents(rwr, geoblockedContent);
		} else {
			this.useRestService = false;
			return fetchEpg();
		}
	}

	/**
	 * Compares every result channel with every geoblocking entry by channel reference id and hands
	 * matching entries' blocked event ids to ChannelManager. The same EPG object is returned. Null
	 * geoblocking data or an empty or null result leaves it unchanged.
	 */
	private RootWrapperReduced applyBlockedEvents(RootWrapperReduced epg, GeoblockedContent geoblockedContent) {
		if (geoblockedContent!=null && epg.response.getResult()!=null && !epg.response.getResult().isEmpty()) {
			for (Channel channel: epg.response.getResult()) {
				for (int i = 0; i < geoblockedContent.getResults().size(); i++) {
					if (channel.getReferenceID().equals(geoblockedContent.getResults().get(i).getChannelReferenceId())) {
						ChannelManager.getInstance().markGeoblocked(channel, geoblockedContent.getResults().get(i).getBlockedEventReferenceIds());
					}
				}
			}
		}

		return epg;
	}
}
