/*
 * Forwards each request to a shared ApiClient, which supplies the base path and the session token
 * and keeps the status and headers. Both overloads end in the same invokeAPI call and differ only
 * in whether extra headers are passed.
 */
package io.swagger.client.api;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;

import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.json.simple.JSONObject;

/**
 * Sends any request below the service root of the BMC that the ApiClient is logged in to.
 */
public class RedfishApi {
  private ApiClient apiClient;

  public RedfishApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  /**
   * path starts with "/" and has no "/redfish/v1" prefix, e.g. "/Managers/1". body may be null.
   * The answer is read as returnType (String gives the body as it came); the status and headers
   * stay in the ApiClient.
   */
  public <T> T RedfishSendRequest(String path, String method, JSONObject body, GenericType<T> returnType) throws ApiException {
    // Passes no extra headers, so only the session token is added.
    return apiClient.invokeAPI(path, method, body, returnType, null);
  }

  public <T> T RedfishSendRequest(String path, String method, JSONObject body, GenericType<T> returnType,
      Map<String, String> headers) throws ApiException {
    // headers are added after X-Auth-Token on the same request builder.
    return apiClient.invokeAPI(path, method, body, returnType, headers);
  }
}
