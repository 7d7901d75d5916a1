// Replacement for EasyPhotos (com.huantansheng.easyphotos, not served): instead of its own album
// screen it hands the pick to the system camera or document picker, copies each picture into the
// app's cache (so callers get a file path) and answers with RESULT_PHOTOS.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A recreated instance restores only the capture path and starts no new pick, so the earlier
 * camera or picker reply still reaches onActivityResult; an empty list is answered as cancelled.
 */
public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_CAMERA = "easyphotos.camera";
    public static final String EXTRA_AUTHORITY = "easyphotos.authority";
    public static final String EXTRA_COUNT = "easyphotos.count";
    private static final String STATE_CAPTURE = "easyphotos.capture";

    private File capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_CAPTURE);
            capture = path == null ? null : new File(path);
            return;
        }
        Intent intent;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            capture = new File(pickDir(), System.currentTimeMillis() + ".jpg");
            Uri target = FileProvider.getUriForFile(this, getIntent().getStringExtra(EXTRA_AUTHORITY), capture);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, target)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_COUNT, 1) > 1);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (capture != null) {
            outState.putString(STATE_CAPTURE, capture.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Photo> photos = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (capture != null) {
                photos.add(new Photo(capture.getName(), Uri.fromFile(capture), capture.getAbsolutePath(), "image/jpeg"));
            } else if (data != null) {
                int max = getIntent().getIntExtra(EXTRA_COUNT, 1);
                ClipData clip = data.getClipData();
                if (clip != null) {
                    // EXTRA_COUNT caps how many picked items are copied, so extra selections are
                    // dropped, and a copy that fails is skipped, so fewer may come back.
                    for (int i = 0; i < clip.getItemCount() && photos.size() < max; i++) {
                        addCopy(clip.getItemAt(i).getUri(), photos);
                    }
                } else if (data.getData() != null) {
                    addCopy(data.getData(), photos);
                }
            }
        }
        if (photos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        }
        finish();
    }

    private File pickDir() {
        File dir = new File(getCacheDir(), "easyphotos");
        dir.mkdirs();
        return dir;
    }

    private void addCopy(Uri uri, ArrayList<Photo> photos) {
        String type = getContentResolver().getType(uri);
        File file = new File(pickDir(), System.currentTimeMillis() + "_" + photos.size()
                + (type != null && type.endsWith("png") ? ".png" : ".jpg"));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            photos.add(new Photo(file.getName(), Uri.fromFile(file), file.getAbsolutePath(), type));
        } catch (IOException e) {
            file.delete();
        }
    }
}
