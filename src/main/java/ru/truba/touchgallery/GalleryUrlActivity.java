/*
 * Shows a swipeable full-screen gallery built from the URL and file lists passed in the launching
 * intent, with an indicator reading position over total. A tap on an image closes the screen with
 * a slide-out animation. A long press, offered unless the intent's from extra is 1, opens a menu
 * whose single item copies the image's file from the image loader's disk cache to external storage
 * on a worker thread. The worker then registers the file with the media store and reports the
 * result on the UI thread.
 */
package ru.truba.touchgallery;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppStartup;
import net.bravilix.welook.ui.common.BaseActivity;
import net.bravilix.welook.ui.dialogs.OnMenuItemClickListener;
import net.bravilix.welook.ui.dialogs.PopupMenuDialog;
import net.bravilix.welook.util.ToastHelper;

import app.util.FileUtils;
import com.media.MediaUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.witness.utils.Logger;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.PagerAdapter;

public class GalleryUrlActivity extends BaseActivity{
    PagerAdapter adapter;
    GalleryViewPager viewPager;
    TextView indicator;
    private int index;
    ToastHelper toaster;
    int source=0;


    /**
     * Saving needs the image already in the disk cache for its URL. An empty URL, a missing cache
     * file, or external storage that is unmounted or unwritable each ends with an error toast
     * before any thread starts.
     */
    final void saveImage(final int position) {
        PopupMenuDialog menu = new PopupMenuDialog(this);

        menu.addItem(R.string.save_to_phone,0,0);
        menu.setItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onItemSelected(Dialog dialog, int which, int itemId) {
                final String url = adapter.getUrl(position);
                if (TextUtils.isEmpty(url)) {
                    Logger.error("GalleryUrlActivity", "url is empty");
                    toaster.showToast(R.string.sav_pic_fail);
                    return;
                }
                final File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
                if (!cacheFile.exists()) {
                    Logger.error("GalleryUrlActivity", cacheFile + " not exist");
                    toaster.showToastText("图片不存在");
                    return;
                }
                if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED) || !Environment.getExternalStorageDirectory().canWrite()) {
                    Logger.error("GalleryUrlActivity", "没有sd卡");
                    toaster.showToast(R.string.sav_pic_fail);
                    return;
                }
                // The target name is the cache file's name plus .jpg, under a fixed folder at the
                // external storage root, so saving the same URL twice yields the same path.
                final String path = Environment.getExternalStorageDirectory().getPath() +"/monkey8/wgd/"+cacheFile.getName()+".jpg";
                final File targetFile = new File(path);
                // The progress shown here is closed by onFinished on both the success path and the
                // failure path of the worker thread.
                onProgress(R.string.saving);
                new Thread("save image thread") {
                    @Override
                    public void run() {
                        try{
                            // An existing target is kept as it is, so a second save skips the copy
                            // and still reports success.
                            if(!targetFile.exists()) {
                                FileUtils.copyFile(cacheFile, targetFile);
                            }
                            // The 300 ms pause delays the success report even when the copy was
                            // skipped.
                            sleep(300);
                            GalleryUrlActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MediaUtils utils = new MediaUtils();
                                    // This runs on the UI thread: the saved path is handed to
                                    // MediaUtils, then the toast names the folder that holds the
                                    // file.
                                    utils.insertImage(getBaseContext(), path);
                                    toaster.showToastWithDuration(getResources().getString(R.string.sav_pic_success, targetFile.getParent()), 1);
                                    onFinished();
                                }
                            });
                        } catch (Exception e) {
                            // Any exception during the copy or the pause deletes the target file
                            // and reports failure on the UI thread.
                            targetFile.delete();
                            Logger.error("GalleryUrlActivity", "save pic fail", e);
                            GalleryUrlActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toaster.showToastText("保存图片失败");
                                    onFinished();
                                }
                            });
                        }
                    }
                }.start();
            }
        });

        menu.show();
    }



    @Override
    public void finish()
    {
        super.finish();
        // This runs after super.finish, so the closing animation replaces the default one: the
        // incoming screen does not move and the gallery slides out to the right.
        overridePendingTransition(R.anim.anim_null, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        source=getIntent().getIntExtra("from",0);
        super.onCreate(savedInstanceState);
        // onAppStart is called on every launch. Only when it returns true and the screen was
        // opened with from 1 does the activity close, before any layout is set.
        if(AppStartup.onAppStart(false, this)&&source==1){
            finish();
            return;
        }
        setContentView(R.layout.activity_gallery);
        index = getIntent().getExtras().getInt("index", 0);
        ArrayList<String> miniUrls = getIntent().getExtras().getStringArrayList("miniUrls");
        ArrayList<String> urls = getIntent().getExtras().getStringArrayList("urls");
        ArrayList<String> localFiles=getIntent().getExtras().getStringArrayList("files");

        viewPager = (GalleryViewPager)findViewById(R.id.viewer);
        // Three pages on each side of the current one stay alive, so nearby images remain loaded
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        adapter = new PagerAdapter(this, miniUrls, urls,localFiles);
        adapter.setOnItemClickListener(new PagerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                finish();
            }
            
        });
        // long press offers saving the image, except when opened with from == 1
        if(source!=1)
        adapter.setOnItemLongClickListener(new PagerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View v, int position) {
                saveImage(position);
                return true;
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        indicator = (TextView)findViewById(R.id.indicator);

        // The indicator is 1-based, so index 0 in a list of 5 shows 1 / 5; it is refreshed on each
        // page selection.
        CharSequence text = String.format("%d / %d", index + 1, viewPager.getAdapter().getCount());
        indicator.setText(text);
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CharSequence text = String.format("%d / %d", position + 1, viewPager.getAdapter().getCount());
                indicator.setText(text);
                if(source==1) {
                    adapter.getUrl(position);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The toaster is created last; only the save handlers read it, and they run after user
        // input.
        toaster=new ToastHelper(this);
    }
}
