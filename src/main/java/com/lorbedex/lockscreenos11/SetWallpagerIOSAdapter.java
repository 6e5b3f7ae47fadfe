package com.lorbedex.lockscreenos11;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorbedex.lockscreenos11.customview.WheelForProgress;
import com.lorbedex.lockscreenos11.util.UtilityUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class SetWallpagerIOSAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mArrWallpaper = null;
    private DisplayImageOptions options;
    /**
     * Static, so every adapter instance and any other code reading this field share one loader.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();

    public SetWallpagerIOSAdapter(Context context, List<String> arrWallpaper) {
        this.mContext = context;
        this.mArrWallpaper = arrWallpaper;
        mInflater = LayoutInflater.from(mContext);

        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // With no memory or disk cache, scrolling back decodes the asset again. RGB_565 stores 2
        // bytes per pixel instead of 4. Because views are not reset before loading, a recycled
        // cell keeps showing its old bitmap until the new one arrives.
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false)
                .resetViewBeforeLoading(false).considerExifParams(true).
                        bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return mArrWallpaper.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are addressed by position only; getItem and getItemId carry no data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the GridView adds the returned view itself; the parent
            // is passed only for its layout params.
            convertView = mInflater.inflate(R.layout.item_set_wallpager_layout,
                    parent, false);
            holder = ViewHolder.create((RelativeLayout) convertView);
            convertView.setTag(holder);

        } else {
            // process holder to get state of view
            holder = (ViewHolder) convertView.getTag();
        }

        final String imageUri = "assets://" + mArrWallpaper.get(position);

        // Caps the image at half the screen's width and height, each run through pxToDip;
        // ImageView applies these caps only when adjustViewBounds is on.
        holder.imgHgvWallpaper.setMaxWidth(UtilityUser.pxToDip(mContext, UtilityUser.getScreenWidth(mContext) / 2));
        holder.imgHgvWallpaper.setMaxHeight(UtilityUser.pxToDip(mContext, UtilityUser.getScreenHeight(mContext) / 2));

        // A final copy, so the anonymous listener can capture this cell's holder.
        final ViewHolder viewHolder = holder;
        imageLoader.displayImage(imageUri, holder.imgHgvWallpaper, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                viewHolder.imgHgvWallpaper.setImageBitmap(loadedImage);
                Log.d("Thunt", "wallpaperAdapter_LoadImageComplete");
            }
        });

        return holder.rootView;
    }

    private static class ViewHolder {

        public final RelativeLayout rootView;
        public final ImageView imgHgvWallpaper;
        public final WheelForProgress wheelForProgress;

        private ViewHolder(RelativeLayout rootView,
                           ImageView imgHgvWallpaper, WheelForProgress wheelForProgress) {
            this.rootView = rootView;
            this.imgHgvWallpaper = imgHgvWallpaper;
            this.wheelForProgress = wheelForProgress;

        }

        public static ViewHolder create(RelativeLayout rootView) {

            ImageView imgHgvWallpaper = (ImageView) rootView.findViewById(R.id.img_wallpaper);
            WheelForProgress wheelForProgress = (WheelForProgress) rootView.findViewById(R.id.progress_wheel_wallpager);
            return new ViewHolder(rootView, imgHgvWallpaper, wheelForProgress);
        }

    }

}
