// Stand-in for GPUImage's GPUImageHazeFilter: haze, its distance kept as set.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHazeFilter extends GPUImageFilter {
    private float distance;

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
