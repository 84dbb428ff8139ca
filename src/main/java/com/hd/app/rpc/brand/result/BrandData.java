/*
 * One brand row from the server reply; every field is a String except the int terminal.
 */
package com.hd.app.rpc.brand.result;

public class BrandData {
    public String id;
    public String brand;
    public String show;
    public String model;
    public String model_no;
    public int terminal;
    public String create_time;
    public String update_time;
}
