package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import ru.truba.touchgallery.loader.LoadingImageView;

/**
 * One page per image: the thumbnail (miniUrls) first, then the full image (urls), or the local
 * file when localFiles has one for the page. Images go through the image loader's disk cache.
 */
public class PagerAdapter extends android.support.v4.view.PagerAdapter {
    private final Context context;
    private final List<String> miniUrls, urls, localFiles;
    /**
     * Every load shares these options: memory and disk caching, and RGB_565 bitmaps, which use two
     * bytes per pixel instead of four and halve the memory for large photos at some cost in colour
     * depth.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int position);
    }

    public PagerAdapter(Context context, List<String> miniUrls, List<String> urls, List<String> localFiles) {
        this.context = context;
        this.miniUrls = miniUrls;
        this.urls = urls;
        this.localFiles = localFiles;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        clickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        longClickListener = l;
    }

    private static String at(List<String> list, int position) {
        // A missing list or a position past a list's end yields null, so the three lists may
        // differ in length.
        return list != null && position < list.size() ? list.get(position) : null;
    }

    /** The full-size URL of a page. */
    public String getUrl(int position) {
        return at(urls, position);
    }

    @Override
    public int getCount() {
        // The page count is the longer of urls and localFiles. miniUrls does not count, so with 3
        // URLs and 5 local files there are 5 pages.
        int n = urls != null ? urls.size() : 0;
        return Math.max(n, localFiles != null ? localFiles.size() : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final LoadingImageView page = new LoadingImageView(context);
        // position is captured per page, so each listener reports the page it was built for.
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });
        page.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long click is not consumed and false is returned.
                return longClickListener != null && longClickListener.onItemLongClick(v, position);
            }
        });
        container.addView(page);
        String local = at(localFiles, position);
        // A local file wins over the URL at the same position. If neither exists, full is null.
        final String full = local != null ? "file://" + local : getUrl(position);
        String mini = at(miniUrls, position);
        // The thumbnail step runs only for remote pages with a thumbnail URL. Local files go
        // straight to the full load.
        if (local == null && mini != null) {
            // The thumbnail is shown in the same imageView that the full load targets next.
            ImageLoader.getInstance().displayImage(mini, page.imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String uri, View view, Bitmap image) {
                    // Both completion and failure move on to the full image, so a broken thumbnail
                    // URL does not stop the page from loading.
                    showFull(page, full);
                }

                @Override
                public void onLoadingFailed(String uri, View view, FailReason reason) {
                    showFull(page, full);
                }
            });
        } else {
            showFull(page, full);
        }
        return page;
    }

    private void showFull(final LoadingImageView page, String url) {
        ImageLoader.getInstance().displayImage(url, page.imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, View view, Bitmap image) {
                // Both success and failure hide the bar.
                page.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason reason) {
                page.progressBar.setVisibility(View.GONE);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String uri, View view, int current, int total) {
                // Reports without a positive total are skipped, which avoids dividing by zero. 300
                // of 1200 bytes sets the bar to 25.
                if (total > 0) {
                    page.progressBar.setProgress(current * 100 / total);
                }
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so removing it undoes that
        // addView.
        container.removeView((View) object);
    }
}
