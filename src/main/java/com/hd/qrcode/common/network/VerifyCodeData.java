/*
 * Data passed to the network calls: the decoded code, the codeSize ratio, location, device
 * details, threshold parameters and the captured image files, with helpers for the first two
 * files.
 */
package com.hd.qrcode.common.network;

import java.io.File;
import java.util.List;

public class VerifyCodeData {

    // 拆码比例
    public Double codeSize;

    // 防伪编码
    public String qrcodeDecoded;

    public List<File> files;

    public String verify_code;

    public Double longitude;
    public Double latitude;

    public String device;

    public String level;

    public Integer contract_id;

    public String ysld_sn;

    public String work_sheet;

    public String srcSaveFilePath;

    public int variance;

    // 清晰度相关参数
    public int gd = 1;

    // 仿冒相关参数
    public int check_contours_threshold = 0;
    public double NO0_AND_NO90_proportion_threshold = 0.0f;
    public int NO0_AND_NO90_threshold = 0;
    public double white_length = 0.0f;
    public double white_length_proportion_threshold = 0.0f;

    // 是否强制已拆码
    public boolean isForceCode = false;

    public int mask;

    public int is_ok = 0;

    public int variance_real;

    public int brightness_real;

    public int qr_version = 0;

    public void deleteFile() {
        // Only the first file is deleted; a null files list throws NullPointerException.
        if (files.size() > 0) {
            File file = getFile();
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty, unlike getFile1, which returns null
     * when there are fewer than two files.
     */
    public File getFile() {
        return files.get(0);
    }

    public File getFile1() {
        if (files.size() < 2) {
            return null;
        }

        return files.get(1);
    }
}
