package io.swagger.client.auth;

import io.swagger.client.QueryPair;

import java.util.List;
import java.util.Map;

/**
 * The method returns nothing, so implementations must add their values to the given list and map
 * in place.
 */
public interface Authentication {
    /**
     * Apply authentication settings to header and query params.
     *
     * @param queryParams List of query parameters
     * @param headerParams Map of header parameters
     */
    void applyToParams(List<QueryPair> queryParams, Map<String, String> headerParams);
}
