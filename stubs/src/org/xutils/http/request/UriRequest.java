// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils.http.request;

/** The request handed to ResponseParser.checkResponse. No parser of the app reads anything from it. */
public class UriRequest {
}
