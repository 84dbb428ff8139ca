/*
 * Plain holder of light measurement values and a dark-check result.
 */
package com.hd.qrcode.common.adjust;

public class HDLightData {

    public int da = 0;

    public int cast = 0;

    public boolean isLight = false;

    public String darkResult = "";
}
