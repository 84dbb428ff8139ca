package com.hd.qrcode.decode.hw;

import com.hd.qrcode.decode.zbar.HDZbarDecode;

/**
 * Decoder that ReflectiveDecoder loads by name: the same QRCodeDetector reading as HDZbarDecode,
 * giving the text and the four corner points the adjust step is seeded with.
 */
public class HDHWDecode extends HDZbarDecode {

    public HDHWDecode() {
    }
}
