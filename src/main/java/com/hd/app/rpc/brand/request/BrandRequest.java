/*
 * Query parameters for the brand list, defaulting to page 1, 200 entries per page and terminal 1.
 */
package com.hd.app.rpc.brand.request;

import com.hd.app.rpc.data.HDRequestBase;

public class BrandRequest extends HDRequestBase {


    public int pageNo =  1;
    public int pageSize =  200;
    public String brand;
    public int terminal =  1;

}
