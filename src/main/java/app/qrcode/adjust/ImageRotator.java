package app.qrcode.adjust;

import i.b.c.Point;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ImageRotator {
    //图片旋转
    public static Mat rotate(double angle, Mat image) {
        Mat displayImage = new Mat();
        // Rotates about the point made from halves of the two dimensions at scale 1.0, so size is
        // kept; positive angles turn counter-clockwise.
        Mat rotImage = Imgproc.getRotationMatrix2D(new Point(image.d() / 2.0, image.t() / 2.0), angle, 1.0);
        Imgproc.u(image, displayImage, rotImage, image.u());

        rotImage.s();
        return displayImage;
    }
}
