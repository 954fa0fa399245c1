/*
 * Wraps each HttpResponse it is handed in a new HttpResult; apacheSslGet passes it to
 * HttpClient.execute.
 */
package com.jalrimex.town.common;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

class ApacheSslGetHandler implements ResponseHandler {
    public HttpResult handleResponse(HttpResponse response) {
        return new HttpResult(response);
    }
}
