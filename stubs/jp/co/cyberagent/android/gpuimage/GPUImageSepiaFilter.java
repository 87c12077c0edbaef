// Stand-in for GPUImage's GPUImageSepiaFilter: sepia tone; takes no settings.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
}
