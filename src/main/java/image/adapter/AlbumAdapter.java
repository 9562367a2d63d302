/*
 * Grid adapter for the album list; each cell shows a cover image, the album name and its photo
 * count. Cells are square and sized from the screen width so that two fit in a row. The cover is
 * loaded through the shared ImageLoader from a file URI, using the thumbnail when there is one.
 * The adapter reads the list it was given on each call, so the owner updates that list and calls
 * notifyDataSetChanged.
 */
package image.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import image.model.Album;
import image.model.Photo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.bravilix.welook.R;

public class AlbumAdapter extends BaseAdapter {

    LayoutInflater inflater;
    int itemWidth = 0;
    List<Album> albums;
    DisplayImageOptions displayOptions;
    Context context;
    /**
     * Pre-processor that returns each bitmap unchanged.
     */
    BitmapProcessor imageLoadListener = new BitmapProcessor() {
        @Override
        public Bitmap process(Bitmap bitmap) {
            return bitmap;
        }
    };

    public AlbumAdapter(Context context, List<Album> albums) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.albums = albums;
        this.context = context;
        // Shows cover_loading while loading and on failure, and clears the view before each load.
        // Images are cached in memory and on disk, scaled exactly to the view, decoded as RGB_565
        // (half the memory per pixel of ARGB_8888) and turned by their EXIF data.
        displayOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.cover_loading)
                .showImageOnLoading(R.drawable.cover_loading).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
                .preProcessor(imageLoadListener).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ActivityViewHolder {
        ImageView imageView;
        TextView countView, nameView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityViewHolder holder;
        // Views are looked up once per inflated cell and kept in its tag, so recycled cells skip
        // findViewById.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_album, null);
            holder = new ActivityViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
            holder.countView = (TextView) convertView.findViewById(R.id.photo_count);
            holder.nameView = (TextView) convertView.findViewById(R.id.album_name);
            convertView.setTag(holder);
        } else {
            holder = (ActivityViewHolder) convertView.getTag();
        }

        Album album = albums.get(position);

        holder.imageView.measure(0, 0);
        int gap = context.getResources().getDimensionPixelSize(R.dimen.album_item_spacing);
        // Two columns with three gaps. Example: a 1080 px screen with a 10 px gap gives (1080 -
        // 30) / 2 = 525 px, and the height equals the width.
        int itemWidth = (context.getResources().getDisplayMetrics().widthPixels - gap * 3) / 2;
        int itemHeight = itemWidth * 4 / 4;
        holder.imageView.getLayoutParams().width = itemWidth;
        holder.imageView.getLayoutParams().height = itemHeight;
        // The field keeps the first width computed; later calls do not change it.
        if (this.itemWidth == 0) {
            this.itemWidth = itemWidth;
        }

        // the first photo of the album serves as its cover
        Photo photo = null;
        // The cover is whichever photo the map's iterator yields first. An album with no photos
        // makes no image request.
        Iterator<Map.Entry<String,Photo>> iterator = album.getPhotos().entrySet().iterator();
        if(iterator.hasNext()){
            Map.Entry<String,Photo> entry = iterator.next();
            photo = entry.getValue();
        }
        if (photo!=null) {
            if (photo.hasThumbnail()) {
                // FILE.wrap turns the path into a file URI that ImageLoader can load.
                String imageUrl = ImageDownloader.Scheme.FILE.wrap(photo.getThumbnailPath());
                ImageLoader.getInstance().displayImage(imageUrl, holder.imageView, displayOptions);
            } else {
                String imageUrl = ImageDownloader.Scheme.FILE.wrap(photo.getPath());
                ImageLoader.getInstance().displayImage(imageUrl, holder.imageView, displayOptions);
            }
        }
        holder.nameView.setText(album.getName());
        String countText = context.getResources().getString(R.string.photo_count, album.getPhotoCount());
        holder.countView.setText(countText);
        return convertView;
    }
}
