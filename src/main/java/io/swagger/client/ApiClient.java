package io.swagger.client;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.apache.connector.ApacheConnectorProvider;
import org.glassfish.jersey.client.ClientConfig;
import org.json.simple.JSONObject;

/**
 * One Redfish session on one BMC over HTTPS: Login opens it, invokeAPI sends requests with its
 * token. Status, headers and body of the last answer stay readable afterwards.
 */
public class ApiClient {
  private Client httpClient;
  private ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
  private String basePath = "";
  private String authToken = null;
  private int statusCode = 0;
  private Map<String, List<String>> responseHeaders = null;
  private String json = null;

  public ApiClient() {
    // The BMC's certificate and host name are checked against the JVM's trust store
    // (javax.net.ssl.trustStore); a BMC's self-signed certificate is trusted once imported there.
    // Apache HttpClient sends PATCH, which HttpURLConnection refuses.
    httpClient = ClientBuilder.newBuilder().withConfig(new ClientConfig().connectorProvider(new ApacheConnectorProvider())).build();
    // "redfish raw" may send GET with a body or POST without one.
    httpClient.property(ClientProperties.SUPPRESS_HTTP_COMPLIANCE_VALIDATION, true);
  }

  /**
   * Opens a Redfish session (POST /redfish/v1/SessionService/Sessions); later requests carry its
   * X-Auth-Token. Throws when the BMC gives no token, e.g. 401 for a wrong password.
   */
  @SuppressWarnings("unchecked")
  public void Login(String ip, String user, String password) throws ApiException {
    basePath = "https://" + (ip.contains(":") ? "[" + ip + "]" : ip) + "/redfish/v1";
    JSONObject body = new JSONObject();
    body.put("UserName", user);
    body.put("Password", password);
    invokeAPI("/SessionService/Sessions", "POST", body, null, null);
    List<String> token = responseHeaders.get("X-Auth-Token");
    if (token == null || token.isEmpty()) {
      throw new ApiException(statusCode, "Login to " + ip + " refused: " + json);
    }
    authToken = token.get(0);
  }

  /**
   * Sends method to basePath + path with body as JSON (none when null) and the given headers. The
   * answer, whatever its status, is returned as returnType: the body text for String (or a null
   * type), else read by Jackson; an empty body gives null.
   */
  @SuppressWarnings("unchecked")
  public <T> T invokeAPI(String path, String method, JSONObject body, GenericType<T> returnType,
      Map<String, String> headers) throws ApiException {
    Invocation.Builder request = httpClient.target(basePath + path).request(MediaType.APPLICATION_JSON);
    if (authToken != null) {
      request.header("X-Auth-Token", authToken);
    }
    if (headers != null) {
      for (Map.Entry<String, String> header : headers.entrySet()) {
        request.header(header.getKey(), header.getValue());
      }
    }
    Response response = body == null ? request.method(method)
        : request.method(method, Entity.json(body.toJSONString()));
    statusCode = response.getStatus();
    responseHeaders = response.getStringHeaders();
    json = response.hasEntity() ? response.readEntity(String.class) : "";
    if (returnType == null || returnType.getRawType() == String.class) {
      return (T) json;
    }
    try {
      return json.isEmpty() ? null : (T) mapper.readValue(json, mapper.constructType(returnType.getType()));
    } catch (IOException e) {
      throw new ApiException(statusCode, e.getMessage());
    }
  }

  public String getJSON() {
    return json;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public Map<String, List<String>> getResponseHeaders() {
    return responseHeaders;
  }
}
