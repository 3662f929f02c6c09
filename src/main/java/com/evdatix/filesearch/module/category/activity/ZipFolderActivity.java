/*
 * Lists archive files (query category 5) in a sortable list and opens a tapped archive in
 * ZipReadActivity. findView registers queryListener and wires the back button, initData starts the
 * query behind a progress dialog, and each result goes through setListAdapter, which creates the
 * FileListAdapter once and refreshes it on later loads. selectMethodComplete reorders the loaded
 * list when the user picks a new sort method.
 */
package com.evdatix.filesearch.module.category.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.callback.ItemClickListener;

import api.ClickPathHelper;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.module.category.adapter.FileListAdapter;
import com.evdatix.filesearch.module.common.query.QueryCallback;
import com.evdatix.filesearch.module.common.util.FileComparator;
import com.evdatix.filesearch.module.common.util.CompareHelp;
import com.evdatix.filesearch.module.common.util.SortMethod;
import com.framework.common.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZipFolderActivity extends BaseSortRefreshActivity {
    private ListView mListView;
    private FileListAdapter mAdapter;
    private ImageView back;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ZipFolderActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        StatusBarUtil.setStatusBarDarkMode(this, true);
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.common_list_with_sortrefresh);
    }

    @Override
    public void findView() {
        super.findView();
        // 5 is the archive file category
        setHomeType(5, queryListener);
        mListView = (ListView) findViewById(R.id.listview);
        TextView mTitleTxt = (TextView) findViewById(R.id.title_txt);
        mTitleTxt.setText(getString(R.string.zip));
        // Back is handled by its own inline listener here rather than through an onClick override.
        back = (ImageView) findViewById(R.id.left_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        showProgressDefaultTitle();
        startQuery();
    }

    private QueryCallback<FileInfo> queryListener = new QueryCallback<FileInfo>() {
        @Override
        public void onFilesLoaded(int type, List<FileInfo> data) {
            // A null result is treated as empty so the no-data layout shows; results after
            // finishing or for any category other than 5 are ignored.
            if (data == null)
                data = new ArrayList<FileInfo>();

            if (!isFinishing()) {
                switch (type) {
                    case 5: {
                        dismissProgressDialog();
                        setListAdapter(data);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    private void setListAdapter(List<FileInfo> data) {
        // The first load creates the adapter, attaches it and registers it for long presses; later
        // loads replace its items and notify it.
        if (mAdapter == null) {
            mAdapter = new FileListAdapter(context, onItemClick);
            mAdapter.setItems(data);
            mListView.setAdapter(mAdapter);
            setOnLongPressAdapter(mAdapter);
        } else {
            mAdapter.setItems(data);
            mAdapter.notifyDataSetChanged();
        }

        // Non-empty results show the list scrolled to the top; an empty result hides it and the
        // action layout through showNodataLayout.
        if (data.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mNodataLayout.setVisibility(View.GONE);
            mListView.setSelection(0);
        } else {
            showNodataLayout();
        }
    }

    private ItemClickListener onItemClick = new ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (mAdapter != null) {
                // The tapped item is fetched from the adapter once for the click report and again
                // for the name and path given to ZipReadActivity.
                uploadClickInfo(2, -1, ClickPathHelper.getClickPath(((FileInfo) mAdapter.getItem(position)).filePath));
                ZipReadActivity.startActivity(context, ((FileInfo) mAdapter.getItem(position)).fileName, ((FileInfo) mAdapter.getItem(position)).filePath);
            }
        }
    };

    @Override
    protected void selectMethodComplete(final SortMethod method) {
        super.selectMethodComplete(method);
        if (!isFinishing()) {
            if (mAdapter != null) {
                List tempData = mAdapter.getList();
                FileComparator comparator = CompareHelp.getInstance().getComparator(method);
                // Sorting needs a comparator for the chosen method and at least two items;
                // otherwise the current order stays.
                if (comparator != null && tempData != null && tempData.size() > 1) {
                    Collections.sort(tempData, comparator);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void showNodataLayout() {
        mListView.setVisibility(View.GONE);
        mNodataLayout.setVisibility(View.VISIBLE);
        hideActionLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
