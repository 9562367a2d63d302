/*
 * Shows the photos of one album in a grid, lets the user pick up to "max_choose" of them and
 * returns their paths to the caller. The album arrives in the "album" extra, and a PhotoLoader
 * adds each photo it finds. When loading ends, the adapter is given a fresh copy of the album. The
 * adapter reports each selection change back here to update the counter. Tapping the counter
 * returns "selected_files" and a matching "oritations" list in selection order; a crop returned
 * under request 1112 is sent back as a single file instead.
 */
package image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.witness.utils.Logger;

import image.adapter.PhotoAdapter;
import image.adapter.PhotoSelectionListener;
import image.loader.PhotoLoader;
import image.model.Album;
import image.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.R;
import net.bravilix.welook.util.ToastHelper;

public class PhotoListActivity extends Activity implements View.OnClickListener,PhotoSelectionListener{

    PhotoAdapter adapter;
    View backButton, loadingView;
    TextView selectedText, titleText;
    GridView gridView;
    Album album;
    ToastHelper toaster;
    
    int maxChoose = 0;
    boolean crop = false;
    Uri cropUri;
    
    PhotoLoader loader;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_list);
        Intent intent = getIntent();
        maxChoose = intent.getIntExtra("max_choose", maxChoose);
        crop = intent.getBooleanExtra("crop", crop);
        // The album must be present, because initData reads its name.
        album = (Album) intent.getSerializableExtra("album");

        toaster = new ToastHelper(this);
        findViews();
        initData();
    }

    protected void findViews()
    {
        loadingView = findViewById(R.id.loading_view_root);
        titleText = (TextView) findViewById(R.id.title_text);
        gridView = (GridView) findViewById(R.id.grid);
        backButton = findViewById(R.id.back);
    }
    protected void initData()
    {
        // The adapter copies the album at this point. Photos the loader adds later appear only
        // after setAlbum runs in onLoadFinished.
        adapter = new PhotoAdapter(this, album, maxChoose, this);
        gridView.setAdapter(adapter);

        selectedText = (TextView) findViewById(R.id.selected);
        selectedText.setOnClickListener(this);
        // This is the counter text before any selection; after that the text comes from
        // R.string.selected_image in onSelectionChanged.
        selectedText.setText("0/" + maxChoose);
        titleText.setText(album.getName());
        backButton.setOnClickListener(this);
        loader = new PhotoLoader(this, this, this.album){

            @Override
            protected void onLoadError() {
                loadingView.setVisibility(View.GONE); 
            }

            @Override
            protected void onLoadFinished() {
                loadingView.setVisibility(View.GONE); 
                adapter.setAlbum(album, true);
            }

            @Override
            protected void onLoadPhoto(Photo photo, boolean finished) {
                // Photos go into the activity's album, not into the adapter's copy.
                album.add(photo);
            }

            @Override
            protected void onPrepareLoad() {
            }
            
        };
        loader.execute();
    }
    
    
    @Override
    public void onClick(View v) {
        // Cancel and back close the screen without setting a result, so the caller does not
        // receive RESULT_OK.
        if (R.id.cancel == v.getId()) {
            finish();
        } else if (v.getId() == R.id.back) {
            finish();
        } else if (v == selectedText) {
            returnSelected(null);
        } else if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onSelectionChanged(List<Photo> selected) {

        String text = getResources().getString(R.string.selected_image, selected.size(),
                maxChoose);
        selectedText.setText(text);
        // The counter also works as the confirm button, so it is disabled while nothing is
        // selected.
        if (selected.size() < 1) {
            selectedText.setEnabled(false);
        } else {
            selectedText.setEnabled(true);
        }
    }

    private void returnSelected(String cropPath) {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        List<String> selectedFiles = new ArrayList<String>();
        ArrayList<Integer> oritations = new ArrayList<Integer>();
        // An empty or null cropPath means the adapter's selection is returned. Each path is
        // paired, at the same index, with that photo's orientation.
        if(TextUtils.isEmpty(cropPath)){
            for (Photo p : adapter.getSelected()) {
                selectedFiles.add(p.getPath());
            oritations.add(p.getOrientation());
            }
        } else {
            // If the crop file does not exist, the method shows a toast, logs an error and keeps
            // the screen open with no result.
            if(!new File(cropPath).exists()){
                toaster.showToastText("裁剪图片失败！");
                Logger.error("PhotoListActivity", "crop image fail");
                return;
            }
            selectedFiles.add(cropPath);
            // The cropped file is given orientation 0.
            oritations.add(0);
        }
        if (selectedFiles.size() > 0) {

            // This cast holds because the list was created as an ArrayList above.
            bundle.putStringArrayList("selected_files", (ArrayList<String>) selectedFiles);
            i.putIntegerArrayListExtra("oritations", oritations);
            i.putExtras(bundle);
            setResult(RESULT_OK, i);
            finish();
        } else {
            // With nothing selected, the screen stays open and shows the no_image_selected toast.
            toaster.showToast(R.string.no_image_selected);

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1112: image cropped into cropUri
        if(requestCode == 1112 && RESULT_OK == resultCode){
            returnSelected(cropUri.getPath());
        }
    }
    
    
    
}
