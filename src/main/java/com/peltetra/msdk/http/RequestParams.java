/*
 * A String-to-String map of form fields, which RequestManager encodes and posts.
 */
package com.peltetra.msdk.http;

import java.util.HashMap;

public class RequestParams extends HashMap<String, String> {
}
