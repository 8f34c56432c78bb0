package hr.cs.aviion.core.async.service;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.request.WrappedListRequest;
import hr.cs.aviion.core.model.generic.GenericItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Service for dealing with EditorsChoice
 */
public class EditorsChoiceService extends ServiceBase {

    /**
     * Constructs a new service, holding a reference to the network manager
     * @param manager The network manager to use for request dispatching
     */
    public EditorsChoiceService(NetworkManager manager) {
        super(manager);
    }

    /**
     * Creates a request for getting the editors' choice items
     *
     * @return A request for getting the list of editors' choice items
     */
    public WrappedListRequest<GenericItem> getEditorsChoice() {
        Map<String, Object> params = new HashMap<>();
        params.put("showEpisodes", true);
        String requestName = "EditorsChoiceGet";
        return new WrappedListRequest<>(requestName, manager, params, GenericItem.class, false);
    }
}
