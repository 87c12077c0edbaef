// Stand-in for GPUImage's GPUImageSharpenFilter: sharpen, its sharpness kept as set.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }
}
