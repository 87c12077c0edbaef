// Stand-in for GPUImage's GPUImageMonochromeFilter: monochrome, its colour and intensity kept as set.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMonochromeFilter extends GPUImageFilter {
    private float[] color;
    private float intensity;

    public void setColor(float[] color) {
        this.color = color;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
