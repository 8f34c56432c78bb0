/*
 * Builds user-generated-content requests: one that fetches all categories and one that uploads a
 * file's metadata. Both use remote method names prefixed with json/.
 */
package hr.cs.aviion.core.async.service;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.request.ListRequest;
import hr.cs.aviion.core.async.request.PrimitiveRequest;
import hr.cs.aviion.core.model.UGCCategory;

import java.util.HashMap;
import java.util.Map;

public class UgcService extends ServiceBase {

    public UgcService(NetworkManager manager) {
        super(manager);
    }

    public ListRequest<UGCCategory> getCategories() {
        return new ListRequest<>("json/UGCCategoriesGetAll", manager, UGCCategory.class);
    }

    public PrimitiveRequest<Boolean> upload(String title, int categoryId, String description, String sharedSecret,
                                            String path, String fileName) {
        Map<String, Object> params = new HashMap<>();
        // The caller's path goes under FileName, fileName goes under OriginalFileName and
        // sharedSecret is sent as ExternalId; categoryId stays an Integer rather than being turned
        // into a string.
        params.put("Title", title);
        params.put("UGCCategoryId", categoryId);
        params.put("Description", description);
        params.put("ExternalId", sharedSecret);
        params.put("FileName", path);
        params.put("OriginalFileName", fileName);

        return new PrimitiveRequest<>("json/UGCUpload", manager, params, Boolean.class);
    }
}
