// Stand-in for GPUImage's GPUImageFilter: the base of all filters (leaves the image as it is).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
