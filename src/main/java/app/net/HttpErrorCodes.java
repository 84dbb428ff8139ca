/*
 * Holds a shared, initially empty set of integers and the HTTP 4xx and 5xx status codes 400–405
 * and 500–505.
 */
package app.net;

import java.util.HashSet;

public class HttpErrorCodes {
    public static final HashSet<Integer> seenCodes = new HashSet<>();
    public static final int[] errorCodes = new int[]{400, 401, 402, 403, 404, 405, 500, 501, 502, 503, 504, 505 };
}
