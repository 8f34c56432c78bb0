/*
 * Builds requests for authorizing a playback session and for reporting session events. Each method
 * puts its fields in a JsonObject under the key "request" and hands it, with an operation name, to
 * a PrimitiveRequest. Each mapper then unwraps the object stored under the operation's "Result"
 * key.
 */
package hr.cs.aviion.core.async.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.request.PrimitiveRequest;
import hr.cs.aviion.core.model.GenericResponse;
import hr.cs.aviion.core.model.SessionAuthorization;

import java.util.HashMap;
import java.util.Map;

/**
 * Service class for user data.
 */
public class UserService extends ServiceBase {

	/**
	 * The manager is stored by ServiceBase and passed to each request built here.
	 */
	public UserService(NetworkManager networkManager) {
		super(networkManager);
	}

	/**
	 * Authorizes a playback session for the given content.
	 * 
	 * @param contentReferenceId
	 *            Unique identifier of the content.
	 * @param contentType
	 *            Type of the content.
	 * @param contentDrmId
	 *            The DRM identifier, sent only when not null.
	 */
	public PrimitiveRequest<GenericResponse> authorizeSession(
			String contentReferenceId, String contentType, String contentDrmId) {

		JsonObject requestMap = new JsonObject();
		requestMap.addProperty("ContentReferenceId", contentReferenceId);
		requestMap.addProperty("ContentType", contentType);
		// When contentDrmId is null, the key is left out entirely rather than sent as a JSON null.
		if (contentDrmId != null) {
			requestMap.addProperty("ContentDrmId", contentDrmId);
		}


		// The server body nests all fields under a single "request" entry.
		Map<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("request", requestMap);

		return new PrimitiveRequest<GenericResponse>(
				"AuthorizeSession ", networkManager, requestData,
				GenericResponse.class,
				new PrimitiveRequest.ValueMapper<GenericResponse>() {

					@Override
					public GenericResponse map(Gson gson,
							JsonElement jsonElement) {
						// The response holds the object "AuthorizeSessionResult", whose ErrorCode,
						// ErrorDescription and Result fields fill the GenericResponse.
						JsonElement root = jsonElement
								.getAsJsonObject().get(
										"AuthorizeSessionResult");
						GenericResponse response = new GenericResponse();
						response.setErrorCode(root.getAsJsonObject()
								.get("ErrorCode").getAsInt());
						// ErrorDescription is checked for JSON null first, since getAsString on a
						// JSON null would throw; in that case the description becomes null.
						response.setErrorDescription(root.getAsJsonObject()
								.get("ErrorDescription").isJsonNull() ? null : root
								.getAsJsonObject().get("ErrorDescription")
								.getAsString());
						// Gson converts the nested Result object into a SessionAuthorization.
						response.setResult(gson.fromJson(
								root.getAsJsonObject().get("Result"),
								SessionAuthorization.class));
						return response;
					}
				}, true);
	}

	/**
	 * Reports a session event to the backend server.
	 */
	public PrimitiveRequest<Boolean> reportSessionEvent(
			String sessionId, int sessionEventId) {
		JsonObject requestMap = new JsonObject();
		requestMap.addProperty("SessionId", sessionId);
		// The event id is added as a JSON number, not a string.
		requestMap.addProperty("SessionEventId", sessionEventId);

		Map<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("request", requestMap);

		return new PrimitiveRequest<Boolean>(
				"ReportSessionEvent ", networkManager, requestData,
				Boolean.class,
				new PrimitiveRequest.ValueMapper<Boolean>() {

					@Override
					public Boolean map(Gson gson, JsonElement jsonElement) {
						// Reads the boolean nested two levels down, e.g.
						// {"ReportSessionEventResult":{"Result":true}} yields true.
						return jsonElement.getAsJsonObject()
								.get("ReportSessionEventResult").getAsJsonObject()
								.get("Result").getAsBoolean();
					}
				}, true);

	}
}
