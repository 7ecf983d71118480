/*
 * Starts the camera or the gallery from an activity, then turns the activity result into a local
 * image file path. OpenCamera and OpenGallery first check runtime permissions and launch with this
 * class's own request codes. The host activity must pass its onActivityResult arguments to
 * getBitmapFilePath on the same instance, because the camera path chosen before launch is kept in
 * a field. Gallery picks that arrive as content URIs are copied into the image folder, so both
 * routes end with a readable file path.
 */
package com.ixvivel.mobile_jchxq.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.InputStream;

/**
 * 拍照、相册选图，结果以本地文件路径返回
 */
public class CreateBmpFactory {

    // 不能和界面里的请求码(100,101,102,10001)重复
    private static final int REQUEST_CAMERA = 2001;
    private static final int REQUEST_GALLERY = 2002;

    private Activity mActivity;
    /**
     * Set just before the camera starts. If the activity and this object are recreated while the
     * camera is open, it is lost and the camera result is ignored.
     */
    private String mCameraPath;

    public interface OnFilishedListener {
        void onFilish(String path);
    }

    public CreateBmpFactory(Activity activity) {
        mActivity = activity;
    }

    /**
     * 拍照，照片存到FileUtil.getImgPath()
     */
    public void OpenCamera() {
        if (!checkPermissions(PermissionCode.CAMERA, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        // The name uses the current milliseconds, so each shot gets a new file.
        File file = new File(FileUtil.getImgPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
        mCameraPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo to this URI instead of returning a thumbnail, so the
        // result Intent carries no image.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUri(mActivity, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 相册
     */
    public void OpenGallery() {
        if (!checkPermissions(PermissionCode.STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 在onActivityResult里调用，其他请求码和取消都忽略
     */
    public void getBitmapFilePath(int requestCode, int resultCode, Intent data, OnFilishedListener listener) {
        if (resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // A missing or zero-length file means no photo was saved, so the listener is not
            // called.
            if (mCameraPath != null && new File(mCameraPath).length() > 0) {
                listener.onFilish(mCameraPath);
            }
        } else if (requestCode == REQUEST_GALLERY) {
            if (data == null || data.getData() == null) {
                return;
            }
            String path = getGalleryPath(data.getData());
            if (path != null) {
                listener.onFilish(path);
            }
        }
    }

    /**
     * file://直接取路径，content://的图片复制到图片目录
     */
    private String getGalleryPath(Uri uri) {
        // A file URI already points at a readable path, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file = new File(FileUtil.getImgPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
            FileUtil.inputstreamToFile(in, file);
            // An empty copy counts as a failure.
            return file.length() > 0 ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 没有权限时申请，申请后需要再点一次
     */
    private boolean checkPermissions(int requestCode, String... perms) {
        // Checks the permissions in order. At the first one missing, it requests the whole set at
        // once, and the answer arrives in the activity's onRequestPermissionsResult under
        // requestCode.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(mActivity, perm) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, perms, requestCode);
                return false;
            }
        }
        return true;
    }
}
