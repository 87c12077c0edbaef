/*
 * Caches a row's view and its child views for list adapters. get either reuses the holder stored
 * in a recycled row's tag or inflates a new row. getView looks up each child once by id and keeps
 * it. The set methods return the holder, so calls can be chained.
 */
package com.sellarex.cn.me.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 一行的视图缓存：布局只加载一次并通过 setTag 复用，子控件按 id 缓存在 SparseArray 中。
 */
public class ViewHolder {
    private final SparseArray<View> mViews;
    /**
     * Updated on each reuse, so it gives the position bound last, not the one the row was inflated
     * for.
     */
    private int mPosition;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // Inflating with the parent but without attaching gives the row layout params from the
        // parent; the list itself adds the row.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Reuses the holder kept in convertView's tag, or inflates the row when there is none.
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        // A convertView whose tag is something other than a ViewHolder gets a fresh row instead of
        // a failing cast.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * 通过控件的 id 获取控件，找到后缓存
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A null entry counts as not cached, so an id missing from the row is searched for again
        // on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails at the caller's assignment,
        // not here.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 用 Universal Image Loader 异步加载本地图片（MEAndroid 中已初始化）
     */
    public ViewHolder setImageByUrl(int viewId, String path) {
        ImageView view = getView(viewId);
        // Callers pass a plain local path; the file scheme is added here.
        ImageLoader.getInstance().displayImage("file://" + path, view);
        return this;
    }

    public ViewHolder setBgImageResource(int viewId, int drawableId) {
        View view = getView(viewId);
        view.setBackgroundResource(drawableId);
        return this;
    }

    /**
     * The file becomes the view's background; a missing or undecodable file leaves it as it is.
     */
    public ViewHolder setBgImageByUrl(int viewId, String path) {
        View view = getView(viewId);
        // The whole file is decoded on the calling thread at its full size.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
        return this;
    }
}
