/*
 * Lists APK files on a sortable list screen. findView registers queryListener for query type 6,
 * and initData shows a progress dialog and starts the query. When results for type 6 arrive, the
 * dialog closes and setListAdapter fills or refreshes the single adapter, or shows the empty
 * layout. Choosing a sort order re-sorts the adapter's list in place, and tapping a row reports
 * the click and opens the file as type 6.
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

public class ApkFolderActivity extends BaseSortRefreshActivity {
	private FileListAdapter mAdapter;
	private ImageView back;
	private ListView mListView;

	/**
	 * Convenience launcher; the intent carries no extras.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, ApkFolderActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void setContentView() {
        StatusBarUtil.setStatusBarDarkMode(this, true);
        StatusBarUtil.setStatusBarColor2(this,getResources().getColor(com.evdatix.filesearch.R.color.status_bar));
		setContentView(R.layout.common_list_with_sortrefresh);
	}

	public void findView() {
		super.findView();
		// The 6 here has to match the case in queryListener, because results for any other type
		// fall through that switch unhandled.
		setHomeType(6, queryListener);
		mListView = (ListView) findViewById(R.id.listview);
		TextView title = (TextView) findViewById(R.id.title_txt);
		title.setText(getString(R.string.apk));
		back=(ImageView) findViewById(R.id.left_btn);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}

	public void initData() {
		showProgressDefaultTitle();
		startQuery();
	}

	public void onResume() {
		super.onResume();
	
	}

	public void onPause() {
		super.onPause();
	
	}

	/**
	 * A null result becomes an empty list so that it reaches the no-data path; nothing is touched
	 * once the activity is finishing.
	 */
	private QueryCallback<FileInfo> queryListener = new QueryCallback<FileInfo>() {
		public void onFilesLoaded(int type, List<FileInfo> result) {
			if (result == null) {
				result = new ArrayList<FileInfo>();
			}
			if (isFinishing()) {
				return;
			}
			switch (type) {
			case 6:
				dismissProgressDialog();
				setListAdapter(result);
				break;
			}
		}
	};

	private ItemClickListener onItemClick = new ItemClickListener() {
		public void onItemClick(int position) {
			if (mAdapter != null) {
				FileInfo info = (FileInfo) mAdapter.getItem(position);
				final String path = info.filePath;
				// The click is reported before the file opens, and the path comes from the row at
				// the tapped position.
				uploadClickInfo(2, -1, ClickPathHelper.getClickPath(path));
				openFileByType(6, path);
			}
		}
	};

	private void setListAdapter(List<FileInfo> list) {
		// The adapter is built and wired to the list and to long-press handling on the first
		// result only; later results replace its items and notify.
		if (mAdapter == null) {
			mAdapter = new FileListAdapter(context, onItemClick);
			mAdapter.setItems(list);
			mListView.setAdapter(mAdapter);
			setOnLongPressAdapter(mAdapter);
		} else {
			mAdapter.setItems(list);
			mAdapter.notifyDataSetChanged();
		}
		if(list.size()>0){
			
            mListView.setVisibility(View.VISIBLE);
            mNodataLayout.setVisibility(View.GONE);
            mListView.setSelection(0);
        }else{
        
            showNodataLayout();
        }
	}
	
    @Override
    protected void selectMethodComplete(SortMethod method) {
        super.selectMethodComplete(method);
        // Sorting does nothing until the first result has created the adapter.
        if (isFinishing()|| mAdapter==null) {
            return;
        }
        List<FileInfo> list=mAdapter.getList();
        FileComparator  comparator = CompareHelp.getInstance().getComparator(method);
        // The order is left as it is when there is no comparator for the method, no list, or fewer
        // than two items.
        if(comparator==null || list==null || list.size()<2){
            return;
        }
        Collections.sort(list, comparator);
        mAdapter.notifyDataSetChanged();
        
    }
    
    
    private void showNodataLayout(){
        mListView.setVisibility(View.GONE);
        mNodataLayout.setVisibility(View.VISIBLE);
		hideActionLayout();
    }

}
