/*
 * Builds network-recording requests: listing recordings, inserting or deleting a single recording,
 * a series or a list of recordings. Each method puts its ids into a small HashMap and passes it,
 * with a remote method name, to a request class. Only getRecordings adds a mapper, which adjusts
 * each parsed Emission.
 */
package hr.cs.aviion.core.async.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.request.ListRequest;
import hr.cs.aviion.core.async.request.PrimitiveRequest;
import hr.cs.aviion.core.async.request.WrappedListRequest;
import hr.cs.aviion.core.model.Emission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MediaService extends ServiceBase {

    public MediaService(NetworkManager manager) {
        super(manager);
    }

    public ListRequest<Emission> getRecordings() {
        return new ListRequest<>("NPVRGetByCustomerReferenceID", manager, Emission.class, new ListRequest.ListItemMapper<Emission>() {
            @Override
            public Emission map(Gson context, JsonElement element) {
                // Gson fills the Emission first; the flags and reference id set afterwards
                // override anything it parsed, so every listed recording is marked NPVR with
                // streaming enabled and carries its EPGReferenceID as its reference id.
                Emission emission = context.fromJson(element, Emission.class);
                emission.setNpvr(true);
                emission.setEnabledStreaming(true);
                JsonObject item = element.getAsJsonObject();
                emission.setReferenceID(item.getAsJsonPrimitive("EPGReferenceID").getAsString());
                return emission;
            }
        });
    }

    public WrappedListRequest<String> insertSeries(String epgReferenceId) {
        Map<String, Object> params = new HashMap<>(1);
        // Series calls spell the key epgReferenceId, while single-recording calls use
        // epgReferenceID; each key must stay exactly as its method writes it.
        params.put("epgReferenceId", epgReferenceId);
        return new WrappedListRequest<String>("NpvrInsertSeries", manager, params, String.class, true);
    }

    public PrimitiveRequest<Boolean> deleteRecording(String epgReferenceId) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("epgReferenceID", epgReferenceId);
        return new PrimitiveRequest<>("NPVRDelete", manager, params, Boolean.class);
    }

    public PrimitiveRequest<Boolean> insertRecording(String referenceId) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("epgReferenceID", referenceId);
        return new PrimitiveRequest<>("NPVRInsert", manager, params, Boolean.class);
    }

    public WrappedListRequest<String> deleteRecordings(ArrayList<String> ids) {
        Map<String, Object> params = new HashMap<>(1);
        // The id list is sent as one JSON array string, e.g. the ids a and b become ["a","b"].
        params.put("epgReferenceIDs", new Gson().toJson(ids));
        return new WrappedListRequest<String>("NPVRDeleteList", manager, params, String.class, true);
    }

    public WrappedListRequest<String> deleteSeries(String epgReferenceId, String seriesId) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("epgReferenceId", epgReferenceId);
        params.put("seriesId", seriesId);

        return new WrappedListRequest<String>("NpvrDeleteSeries", manager, params, String.class, true);
    }
}
