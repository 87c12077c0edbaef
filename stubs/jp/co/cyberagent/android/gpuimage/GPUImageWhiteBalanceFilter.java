// Stand-in for GPUImage's GPUImageWhiteBalanceFilter: white balance, its temperature kept as set.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float temperature;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
