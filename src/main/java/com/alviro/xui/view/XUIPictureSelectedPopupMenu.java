package com.alviro.xui.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.alviro.xui.R;

import java.io.File;

/**
 * Bottom popup offering camera, gallery and cancel. Results come back to the anchor's activity:
 * request 100 from the gallery, 101 from the camera.
 */
public class XUIPictureSelectedPopupMenu extends XUIPopupMenu implements View.OnClickListener {

    private static final int REQUEST_GALLERY = 100;
    private static final int REQUEST_CAMERA = 101;

    private final Activity activity;
    private String cameraPath;

    public XUIPictureSelectedPopupMenu(View anchor) {
        super(LayoutInflater.from(anchor.getContext()).inflate(R.layout.xui_view_picture_menu, null), Direction.BOTTOM);
        activity = (Activity) anchor.getContext();
        setLocationView(anchor);
        setOutsideTouchable(true);
        View content = getContentView();
        content.findViewById(R.id.btn_picture_menu_camera).setOnClickListener(this);
        content.findViewById(R.id.btn_picture_menu_gallery).setOnClickListener(this);
        content.findViewById(R.id.btn_picture_menu_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (id == R.id.btn_picture_menu_gallery) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        } else if (id == R.id.btn_picture_menu_camera) {
            File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
            File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
            cameraPath = file.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    /** Path of the picture picked in the gallery, or null when there is none. */
    public String getSelectedPicturePathFromAlbum(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Path of the last camera picture, or null when none was written. */
    public String getCameraTakePicturePath() {
        return cameraPath != null && new File(cameraPath).length() > 0 ? cameraPath : null;
    }
}
