// Stand-in for imagepicker's ImageGridActivity (not served by any registry): a grid of the
// device's pictures (MediaStore), with a camera cell first when ImagePicker.isShowCamera(). It
// answers result code 1004 with the picked ImageItems under "extra_result_items": one tap in single
// mode; in multi mode taps mark pictures (those in "IMAGES" start marked) and 完成 returns them.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {
    private static final int TAKE_PICTURE = 1;
    private final List<ImageItem> images = new ArrayList<>();
    private GridView grid;
    private boolean camera;
    private int cell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePicker picker = ImagePicker.getInstance();
        camera = picker.isShowCamera();
        cell = getResources().getDisplayMetrics().widthPixels / 3;
        String[] columns = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                images.add(new ImageItem(c.getString(0), c.getString(1)));
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new Cells());
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (camera && position == 0) {
                grid.setItemChecked(0, false);
                // The capture intent carries no EXTRA_OUTPUT, so the camera app hands back only a
                // small preview Bitmap in the "data" extra; the picture returned is that thumbnail
                // saved as a JPEG, not the full-size photo imagepicker writes to a file.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
            } else if (!picker.isMultiMode()) {
                ArrayList<ImageItem> one = new ArrayList<>();
                one.add(images.get(position - (camera ? 1 : 0)));
                answer(one);
            }
        });
        if (picker.isMultiMode()) {
            // Marking has no cap here; imagepicker limits a multi-mode choice to its select limit.
            grid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            Object chosen = getIntent().getSerializableExtra(ImagePicker.EXTRA_SELECTED_IMAGES);
            if (chosen instanceof List) {
                for (Object item : (List<?>) chosen) {
                    for (int i = 0; i < images.size(); i++) {
                        if (item instanceof ImageItem && images.get(i).path.equals(((ImageItem) item).path)) {
                            grid.setItemChecked(i + (camera ? 1 : 0), true);
                        }
                    }
                }
            }
            Button done = new Button(this);
            done.setText("完成");
            done.setOnClickListener(v -> {
                ArrayList<ImageItem> picked = new ArrayList<>();
                SparseBooleanArray checked = grid.getCheckedItemPositions();
                for (int i = 0; i < images.size(); i++) {
                    if (checked.get(i + (camera ? 1 : 0))) {
                        picked.add(images.get(i));
                    }
                }
                answer(picked);
            });
            root.addView(done);
        }
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PICTURE || resultCode != RESULT_OK || data == null
                || !(data.getParcelableExtra("data") instanceof Bitmap)) {
            return;
        }
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return;
        }
        ArrayList<ImageItem> taken = new ArrayList<>();
        taken.add(new ImageItem(file.getName(), file.getAbsolutePath()));
        answer(taken);
    }

    private void answer(ArrayList<ImageItem> picked) {
        setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        finish();
    }

    private class Cells extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size() + (camera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (camera && position == 0) {
                TextView shoot = new TextView(ImageGridActivity.this);
                shoot.setText("拍照");
                shoot.setGravity(Gravity.CENTER);
                shoot.setTextColor(Color.WHITE);
                shoot.setBackgroundColor(Color.DKGRAY);
                shoot.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                return shoot;
            }
            ImageView view = new ImageView(ImageGridActivity.this);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
            view.setPadding(4, 4, 4, 4);
            StateListDrawable marked = new StateListDrawable();
            marked.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(Color.rgb(0x1E, 0x6F, 0xE8)));
            marked.addState(new int[0], new ColorDrawable(Color.WHITE));
            view.setBackground(marked);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            String path = images.get(position - (camera ? 1 : 0)).path;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / Math.max(1, cell));
            options.inJustDecodeBounds = false;
            // Each cell's picture is decoded from its file on the main thread on every getView,
            // with no cache, whereas imagepicker hands loading to the ImageLoader set on the
            // picker.
            view.setImageBitmap(BitmapFactory.decodeFile(path, options));
            return view;
        }
    }
}
