/*
 * Supplies the gallery's items from a list of ThemeInfo, one view per theme showing its drawable
 * and title. Each view is built from view_gallery_item the first time, and its ImageView and
 * TextView are kept in a ViewHolder stored as the view's tag, so recycled views skip the lookups.
 * On every bind the image gets the background read once from the PicGallery styled attribute, its
 * drawable is loaded through Picasso, and the title is set. Item ids are simply positions.
 */
package com.cylalia.customwatchface.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cylalia.customwatchface.R;
import com.cylalia.customwatchface.data.ThemeInfo;

import java.util.ArrayList;

public class ThemesAdapter extends BaseAdapter {

    private Context mCtx;
    private ArrayList<ThemeInfo> mThemeInfos;

    /**
     * Resource id read from the theme in the constructor, or 0 when the attribute is not defined
     * there.
     */
    private int mDefaultItemBackground;

    public ThemesAdapter(Context ctx, ArrayList<ThemeInfo> themeInfos) {
        mCtx = ctx;
        mThemeInfos = themeInfos;
        // Index 0 is the first attribute of the PicGallery styleable, and recycle returns the
        // TypedArray once the id has been read.
        TypedArray styleAttrs = mCtx.obtainStyledAttributes(R.styleable.PicGallery);
        mDefaultItemBackground = styleAttrs.getResourceId(0, 0);
        styleAttrs.recycle();
    }

    @Override
    public int getCount() {
        return mThemeInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mThemeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.view_gallery_item, null);
            viewHolder = new ViewHolder();
            viewHolder.themePic = (ImageView) convertView.findViewById(R.id.iv_theme);
            viewHolder.themeTitle = (TextView) convertView.findViewById(R.id.tv_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, not only at inflation, so a recycled view always carries the same
        // background.
        viewHolder.themePic.setBackgroundResource(mDefaultItemBackground);

        Picasso.with(mCtx).load(mThemeInfos.get(position).getThemeResId())
                .into(viewHolder.themePic);

        viewHolder.themeTitle.setText(mThemeInfos.get(position).getThemeTitle());
        // A TextView needs to be selected for marquee scrolling to run, if the item layout enables
        // it.
        viewHolder.themeTitle.setSelected(true);

        return convertView;
    }

    class ViewHolder {
        ImageView themePic;
        TextView themeTitle;
    }

}
