// Stand-in for GPUImage's GPUImageColorInvertFilter: inverts the colours; takes no settings.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter {
}
