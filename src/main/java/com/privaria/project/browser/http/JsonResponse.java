package com.privaria.project.browser.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The body of an HTTP response, read as UTF-8 text and given back as a JSON array.
 */
public class JsonResponse {

    private final String body;

    /**
     * Reads the whole entity at once, so the connection is free when this returns.
     */
    public JsonResponse(HttpResponse response) throws IOException {
        body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
    }

    /**
     * Throws when the body is not a JSON array.
     */
    public JSONArray getJSONArray() throws JsonResponseException {
        try {
            return new JSONArray(body);
        } catch (JSONException e) {
            throw new JsonResponseException(e);
        }
    }
}
