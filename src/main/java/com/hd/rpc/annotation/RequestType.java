package com.hd.rpc.annotation;

/**
 * How a facade method is sent (HttpRequest picks the transport): GET puts the body's fields in the
 * query; FORM_POST and HTTP_POST_BYTES send them form-encoded; FILE_POST sends multipart with the file.
 */
public enum RequestType {
    GET, HTTP_PUT, HTTP_DELETE, HTTP_PATCH, HTTP_POST, HTTP_POST_BYTES, FORM_POST, FILE_POST
}
