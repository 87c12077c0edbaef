// Stand-in for GPUImage's GPUImageGaussianBlurFilter: Gaussian blur, its size kept as set.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private float blurSize;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }
}
