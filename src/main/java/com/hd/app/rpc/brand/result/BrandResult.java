/*
 * Brand-list reply: the inherited code and msg fields plus the paged data.
 */
package com.hd.app.rpc.brand.result;

import com.hd.app.rpc.data.HDResultBase;

public class BrandResult extends HDResultBase {
    public BrandTotalData data;
}
