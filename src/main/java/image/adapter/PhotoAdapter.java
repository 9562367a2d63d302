/*
 * Grid adapter for the photos of one album, in which up to maxChoose photos can be selected. It
 * holds its own copy of the album, built by setAlbum, and a list of the selected Photo objects.
 * Tapping a cell adds or removes that photo, swaps its marker drawable and reports the whole list
 * to the PhotoSelectionListener. getSelected hands out that same list, whose order is the order in
 * which photos were picked.
 */
package image.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import image.model.Album;
import image.model.Photo;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.R;

public class PhotoAdapter extends BaseAdapter {

    PhotoSelectionListener selectionListener;
    int maxChoose;
    Album album;


    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<Photo> getSelected() {

        return selected;
    }

    List<Photo> selected = new ArrayList<Photo>();
    LayoutInflater inflater;
    int itemWidth = 0;
    DisplayImageOptions displayOptions;
    Context context;
    BitmapProcessor imageLoadListener = new BitmapProcessor() {
        @Override
        public Bitmap process(Bitmap bitmap) {
            return bitmap;
        }
    };

    // works on a copy of the album so later changes to the source do not leak in
    public void setAlbum(Album album, boolean notify) {
        // Builds a new Album with the id, directory, name, count and photo entries of the source.
        // The Photo objects are shared; only the map is new.
        this.album = new Album();
        this.album.setId(album.getId());
        this.album.setDirPath(album.getDirPath());
        this.album.setName(album.getName());
        this.album.setPhotoCount(album.getPhotoCount());
        this.album.getPhotos().putAll(album.getPhotos());
        // The constructor passes false because the adapter is not attached to a view yet.
        if(notify) {
            notifyDataSetChanged();
        }
    }

    public PhotoAdapter(Context context, Album album, int maxChoose,
            PhotoSelectionListener selectionListener) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setAlbum(album, false);

        this.context = context;
        displayOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.cover_loading)
                .showImageOnLoading(R.drawable.cover_loading).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
                .preProcessor(imageLoadListener).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();
        // Replaces the list from the field initializer, with the selection limit as its capacity.
        selected = new ArrayList<Photo>(maxChoose);
        this.maxChoose = maxChoose;
        this.selectionListener = selectionListener;
    }

    @Override
    public int getCount() {
        // A missing album or photo map counts as zero cells.
        if(album!=null&&album.getPhotos()!=null)
            return album.getPhotos().size();
        else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class PhotoViewHolder {
        ImageView imageView;
        ImageView selectedView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PhotoViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_photo, null);
            holder = new PhotoViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.selected);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // The photo is looked up by position in the adapter's copy of the album; if it is null,
        // the cell is returned without being filled.
        final Photo photo = album.getPhoto(position);

        if (photo != null) {
            int gap = context.getResources().getDimensionPixelSize(R.dimen.album_item_spacing);
            // Three columns with four gaps. Example: a 1080 px screen with a 10 px gap gives (1080
            // - 40) / 3 = 346 px, used for both sides.
            int itemWidth = (context.getResources().getDisplayMetrics().widthPixels - gap * 4) / 3;
            holder.imageView.getLayoutParams().height = itemWidth;
            holder.imageView.getLayoutParams().width = itemWidth;
            if (0 == this.itemWidth) {
                this.itemWidth = itemWidth;
            }
            // The layout params were changed in place, so a new layout pass is requested.
            holder.imageView.requestLayout();
            if (photo.hasThumbnail()) {
                String imageUrl = ImageDownloader.Scheme.FILE.wrap(photo.getThumbnailPath());
                ImageLoader.getInstance().displayImage(imageUrl, holder.imageView, displayOptions);
            } else {
                String imageUrl = ImageDownloader.Scheme.FILE.wrap(photo.getPath());
                ImageLoader.getInstance().displayImage(imageUrl, holder.imageView, displayOptions);
            }
            int imgRes = R.drawable.circlet;
            // The marker state comes from List.contains, so a photo counts as selected when it
            // equals one in the list.
            if(selected.contains(photo)){
                imgRes = R.drawable.circlet_selected;
            }
            holder.selectedView.setImageResource(imgRes);
            // A new listener is set on every bind, so a click acts on the photo this cell shows
            // now and not on one from before it was recycled.
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a selected photo removes it; an unselected photo is added only while
                    // fewer than maxChoose are picked. Example: with maxChoose 3 and 3 picked,
                    // tapping a fourth photo changes nothing.
                    if(selected.contains(photo))
                    {
                        selected.remove(photo);
                        holder.selectedView.setImageResource(R.drawable.circlet);
                    } else {
                        if(selected.size()<maxChoose) {
                            selected.add(photo);
                            if(selectionListener!=null) {
                            }
                            holder.selectedView.setImageResource(R.drawable.circlet_selected);
                        } else {
                            if(selectionListener!=null)
                                ;
                        }
                    }
                    // The listener is told on every tap, including a tap at the limit, and it gets
                    // the live list.
                    selectionListener.onSelectionChanged(selected);
                }
            });
        }
        return convertView;
    }

}
