/*
 * Rotates an image about its centre by angle degrees (counter-clockwise when positive), at scale 1
 * and the original size, clipping whatever leaves the frame.
 */
package app.qrcode.adjust;

import org.opencv.core.Point;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ImageRotator {
    //图片旋转
    public static Mat rotate(double angle, Mat image) {
        Mat displayImage = new Mat();
        Mat rotImage = Imgproc.getRotationMatrix2D(new Point(image.cols() / 2.0, image.rows() / 2.0), angle, 1.0);
        Imgproc.warpAffine(image, displayImage, rotImage, image.size());

        rotImage.release();
        return displayImage;
    }
}
