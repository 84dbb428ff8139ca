/*
 * Builds a contour tree for a binary image and picks contours that head chains of nested first
 * children, the way QR position patterns nest squares. A group keeps its contours and hierarchy
 * together so the two can be passed to selectCorners as a matched pair.
 */
package app.qrcode.adjust;

import org.opencv.core.MatOfPoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ContourGroup {
    /**
     * Row 0, column j holds the next, previous, first child and parent indices of contour j.
     */
    public Mat image, hierarchy; // hierarchy 表示和原来的contours一一对应的数组
    public List<MatOfPoint> contours;

    public ContourGroup(Mat m) {
        contours = new ArrayList<>();
        hierarchy = new Mat();
        image = m;

        // 找轮廓
        Imgproc.findContours(image, contours, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE);
    }
    //筛选位置定位图形
    public static List<Integer> selectCorners(List<MatOfPoint> contours, Mat h, int level, double minA) {
        List<Integer> locs = new ArrayList<>();
        HashSet<Integer> idSet = new HashSet<>();

        double[] area = new double[contours.size()];

        for(int i = 0; i < contours.size(); i++){
            area[i] = Imgproc.contourArea(contours.get(i));
        }

        for(int i = 0; i < contours.size(); i++){
            if ((area[i] < minA) || idSet.contains(i)) {
                continue;
            }
            idSet.add(i);

            List<Integer> matchIds = new ArrayList<>();
            double matchA = area[i];
            matchIds.add(i);

            int j = i;
            // Follows first children while the child's area exceeds minA, and marks each one so
            // later loop steps skip it.
            while(j >= 0 && h.get(0, j)[2] > 0 && area[(int)(h.get(0, j)[2])] > minA){
                j = (int)(h.get(0, j)[2]);
                if (matchA < area[j]) matchA = area[j];
                matchIds.add(j);
                idSet.add(j);
            }

            // For a chain 5, 6, 7, 8 and level 4, contour 5 is kept; with level 2, contour 7 is
            // kept.
            if(matchIds.size() >= level){
                locs.add(matchIds.get(matchIds.size() - level));
            }
        }

        return locs;
    }
}
