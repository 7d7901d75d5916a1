// Replacement for EasyPhotos (com.huantansheng.easyphotos, not served): the settings of a pick and
// its start, answered through onActivityResult (RESULT_PHOTOS) or a SelectCallback.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.util.ArrayList;

public class AlbumBuilder {
    private final Activity activity;
    private final Fragment fragment;
    private final boolean camera;
    private String authority;
    private int count = 1;

    public AlbumBuilder(Activity activity, Fragment fragment, boolean camera) {
        this.activity = activity;
        this.fragment = fragment;
        this.camera = camera;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.authority = authority;
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    /** The album has no puzzle menu here. */
    public AlbumBuilder setPuzzleMenu(boolean show) {
        return this;
    }

    /** The album has no clean menu here. */
    public AlbumBuilder setCleanMenu(boolean show) {
        return this;
    }

    /** The album has no original-size menu here; every pick is the original file. */
    public AlbumBuilder setOriginalMenu(boolean isChecked, boolean usable, String unusableHint) {
        return this;
    }

    private Intent intent(Activity host) {
        return new Intent(host, EasyPhotosActivity.class)
                .putExtra(EasyPhotosActivity.EXTRA_CAMERA, camera)
                .putExtra(EasyPhotosActivity.EXTRA_AUTHORITY, authority)
                .putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
    }

    public void start(int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent(fragment.requireActivity()), requestCode);
        } else {
            activity.startActivityForResult(intent(activity), requestCode);
        }
    }

    public void start(SelectCallback callback) {
        FragmentManager fm = fragment != null ? fragment.getChildFragmentManager()
                : ((FragmentActivity) activity).getSupportFragmentManager();
        ResultFragment holder = new ResultFragment();
        holder.callback = callback;
        holder.request = intent(fragment != null ? fragment.requireActivity() : activity);
        fm.beginTransaction().add(holder, "EasyPhotosResult").commitNowAllowingStateLoss();
        holder.startActivityForResult(holder.request, 1);
    }

    public static class ResultFragment extends Fragment {
        SelectCallback callback;
        Intent request;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ArrayList<Photo> photos = data == null ? null : data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            if (callback != null) {
                if (resultCode == Activity.RESULT_OK && photos != null) {
                    callback.onResult(photos, true);
                } else {
                    callback.onCancel();
                }
            }
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
