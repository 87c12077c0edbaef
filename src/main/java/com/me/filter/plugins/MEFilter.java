/*
 * Turns a base64-encoded image and a JSON list of filter specs into one filtered Bitmap using
 * GPUImage. filterImage parses the spec array and decodes the image. For every key of every spec
 * object it reflectively calls the matching private static factory and collects the non-null
 * filters in order. Each factory reads its numeric settings from the value object and returns a
 * configured filter, or null when a required field is missing or malformed. The collected list
 * becomes a GPUImageFilterGroup that is rendered once onto the decoded bitmap, and the class keeps
 * no state between calls.
 */
package com.me.filter.plugins;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.Base64;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

import org.apache.cordova.CordovaArgs;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MEFilter {

    /**
     * Expects argument 0 as the base64 image and argument 1 as a JSON array string such as
     * [{"Brightness":{"brightness":0.2}},{"Sepia":{}}], which resolves to meBrightnessFilter then
     * meSepiaFilter, so brightness is applied before sepia. Returns null when the array is empty
     * or no factory produced a filter. Unparseable JSON, a key with no matching method, or a value
     * that is not a JSON object throws out of here, while a bad field inside a factory only drops
     * that one filter.
     */
    public static Bitmap filterImage(CordovaArgs args, Context cxt, Activity act) throws Exception {
        String imageBase64Str = args.getString(0);
        String paramStr = args.getString(1);

        JSONArray params = new JSONArray(paramStr);

        Bitmap bitmap = null;
        // The image is decoded only when there is at least one spec, so an empty array returns
        // null without decoding anything.
        if (params != null && params.length() > 0) {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(imageBase64Str, Base64.DEFAULT);
            Bitmap inBitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

            final int filterNum = params.length();
            String methodPre = "me";
            List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
            for (int i = 0; i < filterNum; i++ ) {
                GPUImageFilter filter = null;
                JSONObject paramObj = params.getJSONObject(i);
                Iterator<String> keyIt = paramObj.keys();

                // Each key names a filter factory method below, looked up as "me" + key.
                while (keyIt.hasNext()) {
                    Class<?> cls = MEFilter.class;
                    String key = keyIt.next();
                    String methodName = methodPre + key;
                    // getDeclaredMethod also finds private methods, but only with the exact
                    // JSONObject parameter, so an unknown key throws NoSuchMethodException to the
                    // caller.
                    Method method = cls.getDeclaredMethod(methodName, JSONObject.class);
                    // The value must be a JSON object even for filters that read no fields, e.g.
                    // {"Sepia":{}}; a number or string here throws JSONException.
                    JSONObject value = paramObj.getJSONObject(key);
                    // The factories are static, so invoke ignores its first argument as the
                    // receiver.
                    filter = (GPUImageFilter)method.invoke(method, value);
                    // A null result means the factory caught a JSONException, so that filter is
                    // skipped and the rest of the chain still runs.
                    if (filter != null) {
                        filters.add(filter);
                    }
                }
            }

            // If every factory failed, no GPU work is done and null is returned.
            if (filters.size() > 0) {
                GPUImage gpuImage = new GPUImage(cxt);
                gpuImage.setImage(inBitmap);
                // The group applies its filters in the order they were added to the list.
                final GPUImageFilterGroup filterGroup =
                        new GPUImageFilterGroup(filters);

                gpuImage.setFilter(filterGroup);
                // Renders the whole chain onto inBitmap and returns the rendered result.
                bitmap = gpuImage.getBitmapWithFilterApplied();
            }
        }

        return bitmap;
    }

    /**
     * Reads "brightness", e.g. {"brightness":0.2}, narrowing the double to float. A missing or
     * non-numeric value prints the trace and returns null, which filterImage skips.
     */
    private static GPUImageBrightnessFilter meBrightnessFilter(JSONObject paramObj) {
        GPUImageBrightnessFilter filter = null;
        try {
            float brightness = (float) paramObj.getDouble("brightness");

            filter = new GPUImageBrightnessFilter();
            filter.setBrightness(brightness);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filter;
    }

    /**
     * Reads no fields; the JSONObject parameter exists only so the reflective lookup with that
     * signature finds it.
     */
    private static GPUImageColorInvertFilter meColorInvertFilter(JSONObject paramObj) {
        GPUImageColorInvertFilter filter = null;

        filter = new GPUImageColorInvertFilter();

        return filter;
    }

    /**
     * Reads "contrast"; failure returns null as in meBrightnessFilter.
     */
    private static GPUImageContrastFilter meContrastFilter(JSONObject paramObj) {
        GPUImageContrastFilter filter = null;

        try {
            float contrast = (float) paramObj.getDouble("contrast");

            filter = new GPUImageContrastFilter();
            filter.setContrast(contrast);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filter;
    }

    /**
     * Parameterless like meColorInvertFilter, so it always returns a filter.
     */
    private static GPUImageGrayscaleFilter meGrayscaleFilter(JSONObject paramObj) {
        GPUImageGrayscaleFilter filter = null;

        filter = new GPUImageGrayscaleFilter();

        return filter;
    }

    /**
     * Reads "hue"; failure returns null.
     */
    private static GPUImageHueFilter meHueFilter(JSONObject paramObj) {
        GPUImageHueFilter filter = null;

        try {
            float hue = (float) paramObj.getDouble("hue");

            filter = new GPUImageHueFilter();
            filter.setHue(hue);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filter;
    }

    /**
     * Reads "saturation"; failure returns null.
     */
    private static GPUImageSaturationFilter meSaturationFilter(JSONObject paramObj) {
        GPUImageSaturationFilter filter = null;

        try {
            float saturation = (float) paramObj.getDouble("saturation");

            filter = new GPUImageSaturationFilter();
            filter.setSaturation(saturation);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filter;
    }

    /**
     * Parameterless, so it always returns a filter.
     */
    private static GPUImageSepiaFilter meSepiaFilter(JSONObject paramObj) {
        GPUImageSepiaFilter filter = null;

        filter = new GPUImageSepiaFilter();

        return filter;
    }

    /**
     * Reads "exposure"; failure returns null.
     */
    private static GPUImageExposureFilter meExposureFilter(JSONObject paramObj) {
        GPUImageExposureFilter filter = null;

        try {
            float exposure = (float) paramObj.getDouble("exposure");

            filter = new GPUImageExposureFilter();
            filter.setExposure(exposure);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filter;
    }

    /**
     * Reads "gamma"; failure returns null.
     */
    private static GPUImageGammaFilter meGammaFilter(JSONObject paramObj) {
        GPUImageGammaFilter filter = null;

        try {
            float gamma = (float) paramObj.getDouble("gamma");

            filter = new GPUImageGammaFilter();
            filter.setGamma(gamma);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filter;
    }

    /**
     * Needs all three of "r", "g" and "b", e.g. {"r":1.0,"g":0.8,"b":0.8}; if any one is missing,
     * no channel is set and null is returned.
     */
    private static GPUImageRGBFilter meRGBFilter(JSONObject paramObj) {
        GPUImageRGBFilter filter = null;

        try {
            float r = (float) paramObj.getDouble("r");
            float g = (float) paramObj.getDouble("g");
            float b = (float) paramObj.getDouble("b");

            filter = new GPUImageRGBFilter();
            filter.setRed(r);
            filter.setGreen(g);
            filter.setBlue(b);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filter;
    }

    /**
     * The "blur" value is passed to setBlurSize.
     */
    private static GPUImageGaussianBlurFilter meGaussianBlurFilter(JSONObject paramObj) {
        GPUImageGaussianBlurFilter filter = null;

        try {
            float blur = (float) paramObj.getDouble("blur");

            filter = new GPUImageGaussianBlurFilter();
            filter.setBlurSize(blur);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filter;
    }

    /**
     * Expects vignetteCenter as [x, y], vignetteColor as [r, g, b], and vignetteStart and
     * vignetteEnd numbers, e.g.
     * {"vignetteCenter":[0.5,0.5],"vignetteColor":[0,0,0],"vignetteStart":0.3,"vignetteEnd":0.75}.
     * Extra array entries are ignored; a short array throws JSONException and yields null.
     */
    private static GPUImageVignetteFilter meVignetteFilter(JSONObject paramObj) {
        GPUImageVignetteFilter filter = null;

        try {
            JSONArray arr = paramObj.getJSONArray("vignetteCenter");
            float x = (float) arr.getDouble(0);
            float y = (float) arr.getDouble(1);

            arr = paramObj.getJSONArray("vignetteColor");
            float r = (float) arr.getDouble(0);
            float g = (float) arr.getDouble(1);
            float b = (float) arr.getDouble(2);

            float start = (float) paramObj.getDouble("vignetteStart");
            float end = (float) paramObj.getDouble("vignetteEnd");

            filter = new GPUImageVignetteFilter();
            filter.setVignetteStart(start);
            filter.setVignetteEnd(end);
            filter.setVignetteCenter(new PointF(x, y));
            filter.setVignetteColor(new float[] {r, g, b});

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filter;
    }

    /**
     * Takes the first three entries of the "colors" array as r, g, b, and reads "intensity"; a
     * missing key or short array yields null.
     */
    private static GPUImageMonochromeFilter meMonochromeFilter(JSONObject paramObj) {
        GPUImageMonochromeFilter filter = null;

        try {
            float intensity = (float) paramObj.getDouble("intensity");

            JSONArray arr = paramObj.getJSONArray("colors");
            float r = (float) arr.getDouble(0);
            float g = (float) arr.getDouble(1);
            float b = (float) arr.getDouble(2);

            filter = new GPUImageMonochromeFilter();
            filter.setColor(new float[] {r, g, b});
            filter.setIntensity(intensity);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filter;
    }

    /**
     * Reads "distance"; failure returns null.
     */
    private static GPUImageHazeFilter meHazeFilter(JSONObject paramObj) {
        GPUImageHazeFilter filter = null;

        try {
            float distance = (float) paramObj.getDouble("distance");

            filter = new GPUImageHazeFilter();
            filter.setDistance(distance);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filter;
    }

    /**
     * Reads "temperature"; failure returns null.
     */
    private static GPUImageWhiteBalanceFilter meWhiteBalanceFilter(JSONObject paramObj) {
        GPUImageWhiteBalanceFilter filter = null;

        try {
            float temperature = (float) paramObj.getDouble("temperature");

            filter = new GPUImageWhiteBalanceFilter();
            filter.setTemperature(temperature);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filter;
    }

    /**
     * The spec key is "sharpen", not "sharpness", e.g. {"sharpen":1.5}.
     */
    private static GPUImageSharpenFilter meSharpenFilter(JSONObject paramObj) {
        GPUImageSharpenFilter filter = null;

        try {
            float sharpness = (float) paramObj.getDouble("sharpen");

            filter = new GPUImageSharpenFilter();
            filter.setSharpness(sharpness);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filter;
    }
}
