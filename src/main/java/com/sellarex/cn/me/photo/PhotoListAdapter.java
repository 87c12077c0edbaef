package com.sellarex.cn.me.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellarex.cn.me.R;

import java.util.List;

/**
 * 相册列表：每行一个文件夹，显示最新一张图片、相册名和图片数量。
 */
public class PhotoListAdapter extends BaseAdapter {
    private List<PhotoList> list;
    private LayoutInflater mInflater;

    public PhotoListAdapter(List<PhotoList> list, Context context) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.photo_list_item, parent, false);
            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.im_photo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PhotoList photo = list.get(position);
        holder.name.setText(photo.getName());
        holder.num.setText(photo.getCount() + "张");
        ImageLoader.getInstance().displayImage("file://" + photo.getPath(), holder.image);
        return convertView;
    }

    private static class Holder {
        ImageView image;
        TextView name;
        TextView num;
    }
}
