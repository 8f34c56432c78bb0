package hr.cs.aviion.core.async.service;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.request.WrappedListRequest;
import hr.cs.aviion.core.model.generic.GenericItem;

import java.util.HashMap;
import java.util.Map;

/**
 * All services which are not neccessarily specific to a particular section.
 * For example - there is a single call which fetches results for both VOD and TV
 */
public class GenericService extends ServiceBase {

    public GenericService(NetworkManager manager) {
        super(manager);
    }

    /**
     * Limits go out as decimal strings, e.g. epg 5 becomes "5"; both include flags are always sent
     * as "true".
     */
    public WrappedListRequest<GenericItem> getRecommendations(int epg, int vod) {
        Map<String, Object> params = new HashMap<>(4);
        params.put("maxNumberOfEPGRecommendations", String.valueOf(epg));
        params.put("maxNumberOfVODRecommendations", String.valueOf(vod));
        params.put("includeEPGRecommendations", String.valueOf(true));
        params.put("includeVODRecommendations", String.valueOf(true));

        return new WrappedListRequest<>("CustomerRecommendationsGetV440", manager, params, GenericItem.class, true);
    }
}
