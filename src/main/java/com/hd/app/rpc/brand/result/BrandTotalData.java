/*
 * One page of brand rows held in list, alongside the reported total.
 */
package com.hd.app.rpc.brand.result;

import java.util.List;

public class BrandTotalData {
    public  int total;
    public List<BrandData> list;
}
