/*
 * Fetches a URL once, in the constructor, and parses the whole body as a single JSON object that
 * the getters then read. Any failure while connecting, reading or parsing is caught. The failure
 * only sets the error flag, and the object field stays null, so callers must check isError before
 * calling a getter.
 */
package Gbt.server.json;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetJSONData {
	JSONObject obj;
	private boolean error = false;

	public boolean isError(){
		return error;
	}
	public int getInt(String key) {
		return obj.getInt(key);
	}

	public String getString(String key) {
		return obj.getString(key);
	}

	/**
	 * Each array element becomes a string through toString, so numbers and nested objects come
	 * back in their JSON text form.
	 */
	public List<String> getArray(String key) {
		List<String> result = new ArrayList<String>();
		JSONArray j = obj.getJSONArray(key);
		for (int i = 0; i < j.length(); i++) {
			result.add(j.get(i).toString());
		}
		return result;
	}

	public GetJSONData(String url) {

		try {
			System.out.println("===> Send JSON request: " + url);
			String recvbuff = "";

			URL jsonpage = new URL(url);
			URLConnection urlcon = jsonpage.openConnection();
			BufferedReader buffread = new BufferedReader(new InputStreamReader(
					urlcon.getInputStream()));

			// Read the whole response into one string
			String recv;
			while ((recv = buffread.readLine()) != null) {
				// Lines are joined with no separator, because readLine drops the line breaks.
				recvbuff += recv;
			}
			buffread.close();

			obj = new JSONObject(recvbuff);
		} catch (Exception e) {
			error = true;
			System.out.println("[GetJSONData] " + e.getMessage());
		}
	}

	/**
	 * Sample run: fetch one descriptor and print three of its string fields.
	 */
	public static void main(String[] args) {
		String url = "http://downloads.example/service/json_downloads/bios.ashx?model=MD70-HB0&ver=1.2";
		GetJSONData gjd = new GetJSONData(url);
		System.out.println("Version: " + gjd.getString("version"));
		System.out.println("File: " + gjd.getString("file"));
		System.out.println("Content: " + gjd.getString("content"));
	}
}
