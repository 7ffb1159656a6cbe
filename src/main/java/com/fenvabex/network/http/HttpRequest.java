/*
 * Value built by ClientBuilder that carries query parameters, headers and one raw JSON body string
 * for HttpUtils to send.
 */
package com.fenvabex.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：url 参数、请求头、json 请求体
 */
public class HttpRequest {
    final Map<String, String> urlParams;
    final Map<String, String> headerParams;
    final String bodyParams;

    private HttpRequest(ClientBuilder builder) {
        // The maps are taken by reference, so anything added to the builder after build also
        // changes the built request.
        urlParams = builder.urlParams;
        headerParams = builder.headerParams;
        bodyParams = builder.bodyParams;
    }

    public static class ClientBuilder {
        /**
         * Insertion order is kept, so query parameters appear in the order added; adding the same
         * key again replaces its value.
         */
        private final Map<String, String> urlParams = new LinkedHashMap<>();
        private final Map<String, String> headerParams = new LinkedHashMap<>();
        private String bodyParams;

        public ClientBuilder addUrlParams(String key, String value) {
            urlParams.put(key, value);
            return this;
        }

        public ClientBuilder addHeaderParams(String key, String value) {
            headerParams.put(key, value);
            return this;
        }

        public ClientBuilder addBodyParams(String json) {
            // Replaces any earlier body; the string is sent as is.
            bodyParams = json;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
