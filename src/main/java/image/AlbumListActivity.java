/*
 * Lists the device's photo albums in a grid and opens a photo picker for the album the user taps.
 * The "max_choose" and "crop" extras are read first, and the screen closes at once when the limit
 * is not positive. Otherwise an AlbumLoader fills a list that the adapter shares. A tapped album
 * starts PhotoListActivity with the same limits, and a RESULT_OK from it is passed unchanged to
 * this activity's caller.
 */
package image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.witness.utils.Logger;

import image.adapter.AlbumAdapter;
import image.loader.AlbumLoader;
import image.model.Album;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.R;

public class AlbumListActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    GridView gridView;
    /**
     * This same list object is given to AlbumAdapter, so new albums reach the grid by changing its
     * contents and then notifying the adapter.
     */
    List<Album> albums = new ArrayList<Album>();
    AlbumAdapter albumAdapter;
    AlbumLoader loader;

    View loadingView;
    int maxChoose = 0;
    boolean crop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        maxChoose = intent.getIntExtra("max_choose", maxChoose);
        crop = intent.getBooleanExtra("crop", crop);

        // A zero or negative limit ends the activity before any layout is set. A missing extra
        // also ends it, because it keeps the default of 0.
        if (maxChoose <= 0) {
            Logger.error("AlbumListActivity", "create error:max_choose" + maxChoose + ",crop" + crop);
            finish();
            return;
        }
        setContentView(R.layout.album_list);

        loadingView = findViewById(R.id.loading_view_root);
        gridView = (GridView) findViewById(R.id.grid);
        albumAdapter = new AlbumAdapter(this, albums);
        gridView.setAdapter(albumAdapter);
        findViewById(R.id.back).setOnClickListener(this);

        gridView.setOnItemClickListener(this);

        // Albums are gathered into a private list while loading and copied into the shared list
        // only at the end. This way the grid changes once, not once per album.
        loader = new AlbumLoader(this, this) {
            List<Album> loadedAlbums = null;

            @Override
            protected void onPrepareLoad() {
                // onPrepareLoad has to run before onLoadAlbum, because the list the albums go into
                // is created here.
                loadedAlbums = new ArrayList<Album>();
            }

            @Override
            protected void onLoadAlbum(Album album, boolean finished) {
                loadedAlbums.add(album);
            }

            @Override
            protected void onLoadFinished() {
                loadingView.setVisibility(View.GONE);
                albums.clear();
                albums.addAll(loadedAlbums);
                albumAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onLoadError() {
                // On error the shared list is left as it was, so on a first load the grid stays
                // empty.
                loadingView.setVisibility(View.GONE);
            }
        };
        loader.execute();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("AlbumListActivity", "onActivityResult" + resultCode + ",requestCode" + requestCode);
        // 1110: photos picked in PhotoListActivity, passed on to the caller
        if (requestCode == 1110
                && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Album album = albums.get(position);
        Intent intent = new Intent(this, PhotoListActivity.class);
        intent.putExtra("max_choose", maxChoose);
        intent.putExtra("crop", crop);
        intent.putExtra("album", album);
        startActivityForResult(intent, 1110);
    }

}
