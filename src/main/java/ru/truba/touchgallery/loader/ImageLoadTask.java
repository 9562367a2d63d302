/*
 * Downloads one image URL on a background thread and decodes it while forwarding read progress to
 * the owning LoadingImageView's progress bar. It then shows the bitmap, or a placeholder if
 * nothing was decoded. The AsyncTask callbacks only delegate to the protected helpers.
 */
package ru.truba.touchgallery.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.bravilix.welook.R;

public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {

    final LoadingImageView owner;

    public ImageLoadTask(LoadingImageView owner) {
        this.owner = owner;
    }

    protected Bitmap loadBitmap(String... strArr) {
        // Only the first URL is used. Any exception while connecting, reading or decoding leaves
        // bitmap null, which showBitmap turns into the placeholder.
        String str = strArr[0];
        Bitmap bitmap = null;
        try {
            URLConnection openConnection = new URL(str).openConnection();
            openConnection.connect();
            InputStream inputStream = openConnection.getInputStream();
            // This passes 8192 and the reported content length, which URLConnection gives as -1
            // when the length is unknown.
            ProgressInputStream progressInputStream = new ProgressInputStream(inputStream, 8192, openConnection.getContentLength());
            progressInputStream.setProgressListener(new IProgressListener() {

                @Override
                public void onProgress(int progress) {
                    // publishProgress hands each value to onProgressUpdate, which runs on the UI
                    // thread.
                    publishProgress(progress);
                }

            });
            bitmap = BitmapFactory.decodeStream(progressInputStream);
            progressInputStream.close();
            inputStream.close();
        } catch (Exception exp) {
            // ignore
        }
        return bitmap;
    }

    protected void showBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            // The placeholder is centered without scaling, while a real image gets MATRIX scaling.
            this.owner.imageView.setScaleType(ImageView.ScaleType.CENTER);
            Bitmap decodeResource = BitmapFactory.decodeResource(owner.getResources(), R.drawable.cover_loading);
            this.owner.imageView.setImageBitmap(decodeResource);
        } else {
            this.owner.imageView.setScaleType(ImageView.ScaleType.MATRIX);
            this.owner.imageView.setImageBitmap(bitmap);
        }
        // In both cases the image becomes visible and the progress bar is removed from layout.
        this.owner.imageView.setVisibility(View.VISIBLE);
        this.owner.progressBar.setVisibility(View.GONE);
    }

    protected void updateProgress(Integer... numArr) {
        this.owner.progressBar.setProgress(numArr[0].intValue());
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

}
