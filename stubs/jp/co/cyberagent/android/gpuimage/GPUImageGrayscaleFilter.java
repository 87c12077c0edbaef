// Stand-in for GPUImage's GPUImageGrayscaleFilter: greyscale; takes no settings.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
