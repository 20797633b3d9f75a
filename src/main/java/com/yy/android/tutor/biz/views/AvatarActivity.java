/*
 * Lists the asset folder "avatar" once in onCreate. That name list backs both the grid adapter and
 * the tap handler, so position N in the grid is always names.get(N). Each cell decodes its picture
 * from the asset stream when it is drawn. A tap returns RESULT_OK with the name and closes; the
 * title bar's back button closes without a result.
 */
package com.yy.android.tutor.biz.views;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick one of the app's own avatars (the files under assets/avatar/). The chosen
 * file name goes back in the "result" extra.
 */
public class AvatarActivity extends BaseActivity {
    private static final String TAG = "TApp:AvatarActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_activity);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If listing fails or returns null, the list stays empty and the grid shows nothing rather
        // than the screen failing.
        final List<String> names = new ArrayList<>();
        try {
            String[] files = getAssets().list("avatar");
            if (files != null) {
                names.addAll(Arrays.asList(files));
            }
        } catch (IOException e) {
            Logger.error(TAG, "list avatars failed", e);
        }

        GridView grid = (GridView) findViewById(R.id.avatar_grid);
        // The resource id 0 is never used, because getView builds every cell itself.
        grid.setAdapter(new ArrayAdapter<String>(this, 0, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused when it is an ImageView; otherwise a new one is
                // inflated from avatar_item.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView
                        : (ImageView) getLayoutInflater().inflate(R.layout.avatar_item, parent, false);
                // try-with-resources closes the asset stream. decodeStream returns null for
                // undecodable data, which leaves the cell without a bitmap.
                try (InputStream in = getAssets().open("avatar/" + getItem(position))) {
                    view.setImageBitmap(BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    Logger.error(TAG, "open avatar failed: " + getItem(position), e);
                }
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Only the bare file name is returned, without the "avatar/" folder it was opened
                // from.
                data.putExtra("result", names.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
