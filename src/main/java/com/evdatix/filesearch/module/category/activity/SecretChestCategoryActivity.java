/*
 * Shows the safe box as a two-column grid of four category tiles and opens the matching list
 * screen when a tile is tapped. The category lists and getData come from BaseSecretOprateActivity;
 * setAdapter puts those same list objects into mSecretCategory, and onRestart empties them and
 * calls getData again to recount. The settings screen is opened with request code 8, and any
 * result carrying data closes this screen as well.
 */
package com.evdatix.filesearch.module.category.activity;

import app.core.AppManager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.module.category.adapter.BaseRecyclerAdapter;
import com.evdatix.filesearch.module.category.adapter.SafeBoxCategoryAdapter;
import com.framework.db.bean.SafeBoxFileInfo;

import java.util.ArrayList;
import java.util.List;

public class SecretChestCategoryActivity extends BaseSecretOprateActivity {
    private TextView title, llMenu;
    private ImageView back;
    private RecyclerView grid;
    /**
     * Outer order is fixed: index 0 images, 1 audio, 2 video, 3 files, matching the tile positions
     * handled in the click switch in setAdapter.
     */
    private List<List<SafeBoxFileInfo>> mSecretCategory;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_secret_chest;
    }

    @Override
    public void initData() {
        // The title is the device model followed by the SD card label in parentheses, with no
        // space between them.
        String model = Build.MODEL;
        title.setText(model + "(" + getString(R.string.SD_card) + ")");
        initOnClinck();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                // The soft keyboard is hidden before leaving, then an ACTION_RESIZE_ROM notice
                // with no payload goes out through the app-wide recorder.
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
                AppManager.getInstance().getRecorder().notifyDataChange("ACTION_RESIZE_ROM", null, null);
                finish();
                break;
            case R.id.setting_secret:
                Intent intent = new Intent(this, SettingSecretChestActivity.class);
                startActivityForResult(intent, 8);
                break;
        }
    }


    @Override
    public void findView() {
        title = (TextView) findViewById(R.id.title_txt);
        back = (ImageView) findViewById(R.id.left_btn);
        grid = (RecyclerView) findViewById(R.id.secret_chest_grid);
        llMenu = (TextView) findViewById(R.id.setting_secret);
        // Loading starts here, before initData attaches the click listeners.
        getData();
    }

    private void initOnClinck() {
        llMenu.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked; the result code is ignored, so
        // backing out of settings with no data keeps this screen open.
        if (requestCode == 8 && data != null) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Recounted whenever the overview comes to the front again: a list may have moved files
        // out, or opened a new list screen after moving files in.
        mSecretCategory.clear();
        // All four base-class lists are emptied so getData refills them from an empty state.
        audioList.clear();
        imageList.clear();
        videoList.clear();
        fileList.clear();
        getData();
    }

    @Override
    protected void setAdapter(View view) {
        // A new outer list is made on each call; it holds references to the base class's four
        // lists rather than copies of their items.
        mSecretCategory = new ArrayList<>();
        mSecretCategory.add(imageList);
        mSecretCategory.add(audioList);
        mSecretCategory.add(videoList);
        mSecretCategory.add(fileList);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        grid.setLayoutManager(gridLayoutManager);
        SafeBoxCategoryAdapter mCategoryAdapter = new SafeBoxCategoryAdapter(this, mSecretCategory);
        grid.setAdapter(mCategoryAdapter);


        mCategoryAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // All four list screens use request code 5, which onActivityResult does not
                // handle; their changes show up through the recount in onRestart.
                switch (position) {
                    case 0:
                        startActivityForResult(new Intent(SecretChestCategoryActivity.this, ShowPictrueSecretActivity.class), 5);
                        break;
                    case 1:
                        startActivityForResult(new Intent(SecretChestCategoryActivity.this, ShowMusicSecretActivity.class), 5);
                        break;
                    case 2:
                        startActivityForResult(new Intent(SecretChestCategoryActivity.this, ShowVideoSecretActivity.class), 5);
                        break;
                    case 3:
                        startActivityForResult(new Intent(SecretChestCategoryActivity.this, ShowFileSecretActivity.class), 5);
                        break;

                }
            }
        });
    }
}
