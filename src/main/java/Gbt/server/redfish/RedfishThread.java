/*
 * Runs one authenticated Redfish request on a worker thread and keeps the outcome for a polling
 * caller. run logs in and sends the request, then records the headers, status code and any error
 * message. Callers wait for isComplete and then read getResult, getStatusCode or getErrorString.
 * The volatile complete flag is written last, so fields written before it are visible once it
 * reads true.
 */
package Gbt.server.redfish;

import io.swagger.client.ApiClient;
import io.swagger.client.api.RedfishApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.json.simple.JSONObject;

public class RedfishThread<T> implements Runnable {
	private String IP;
	private String path;
	private String method = "";
	private JSONObject postObject = null;
	private String username;
	private String password;

	private GenericType<T> returnType;
	private T returnResult;

	private String errorString = "";
	private String writeFilePath = "";
	private String logIdentifier = "";

	private ApiClient api;

	private int statusCode = 0;

	private Map<String, List<String>> responseHeaders;

	private volatile boolean complete = false;
	private volatile boolean error = false;

	public RedfishThread(String IP, String path, String method, JSONObject postObject, String name, String password,
			GenericType<T> returnType) {
		this.IP = IP;
		this.path = path;
		this.method = method;
		this.postObject = postObject;
		this.username = name;
		this.password = password;
		this.returnType = returnType;
	}

	/**
	 * Without an explicit type, the response body is read as a String, which getResultString
	 * depends on.
	 */
	public RedfishThread(String IP, String path, String method, JSONObject postObject, String name, String password) {
		this.IP = IP;
		this.path = path;
		this.method = method;
		this.postObject = postObject;
		this.username = name;
		this.password = password;
		this.returnType = (GenericType<T>) new GenericType<String>() {
		};
	}

	public void setWritePath(String path, String identifier) {
		writeFilePath = path;
		logIdentifier = identifier;
	}

	public boolean isComplete() {
		return complete;
	}

	public boolean isError() {
		return error;
	}

	public String getIP() {
		return IP;
	}

	public T getResult() {
		return returnResult;
	}

	public String getResultString() {
		String result = "";
		
		try{
			// Pretty-prints with a four-space indent. A body that is not a JSON object, or a
			// result that is not a String, yields the text "null" instead.
			org.json.JSONObject json = new org.json.JSONObject((String)returnResult);
			result = json.toString(4);
		}
		catch(Exception e){
			result = "null";
			e.printStackTrace();
		}
		return result;
	}

	public String getErrorString() {
		return errorString;
	}

	public String getPath() {
		return path;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public Map<String, List<String>> getResponseHeader() {
		return responseHeaders;
	}

	@Override
	public void run() {
		try {

			api = new ApiClient();

			api.Login(IP, username, password);

			RedfishApi Redfish = new RedfishApi(api);

			if (returnType != null) {
				// PATCH requests carry If-Match: *, so the update is not tied to any particular
				// ETag of the resource.
				if (method.equalsIgnoreCase("patch") ) {
					Map<String, String> header = new HashMap<>(); 
					header.put("If-Match", "*"); 
					returnResult = Redfish.RedfishSendRequest(path, method, postObject, returnType, header);
				} else {
					returnResult = Redfish.RedfishSendRequest(path, method, postObject, returnType);
				}

				api.getJSON();
			} else {
				// With a null type, which only the first constructor can pass, the request is sent
				// but its body is not kept.
				Redfish.RedfishSendRequest(path, method, postObject, returnType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorString = "Request to " + IP + " fail.(" + api.getStatusCode() + " - " + e.getMessage() + ")";
			error = true;

		} finally {
			responseHeaders = api.getResponseHeaders();
			statusCode = api.getStatusCode();
			// Any status other than exactly 200, including other 2xx codes, marks the request
			// failed and replaces any message set in the catch block.
			if (statusCode != 200) {
				error = true;
				errorString = "Request to " + IP + " fail.(Error code:" + api.getStatusCode() + ")";
			}
			complete = true;
		}
	}
}
