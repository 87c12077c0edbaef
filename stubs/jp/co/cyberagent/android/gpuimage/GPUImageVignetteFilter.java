// Stand-in for GPUImage's GPUImageVignetteFilter: vignette, its start, end, centre and colour kept as set.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/**
 * The setters only store the values; unlike GPUImage, no shader uniform is set, so the vignette is
 * never drawn.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {
    private float vignetteStart;
    private float vignetteEnd;
    private PointF vignetteCenter;
    private float[] vignetteColor;

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }

    public void setVignetteEnd(float vignetteEnd) {
        this.vignetteEnd = vignetteEnd;
    }

    public void setVignetteCenter(PointF vignetteCenter) {
        this.vignetteCenter = vignetteCenter;
    }

    public void setVignetteColor(float[] vignetteColor) {
        this.vignetteColor = vignetteColor;
    }
}
