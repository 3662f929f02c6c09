/*
 * Lists audio files on a sortable list screen. When opened with the isFromSecret extra, it also
 * lets the user pick files to move into the safe box. The flow matches the APK screen but uses
 * query and open type 2, with the adapter in mp3 mode. In secret mode a selection bar replaces the
 * file action layout, and its cancel, select-all and move buttons, like back, route through
 * onClick. Move collects the selected paths and hands them to the file action layout's move
 * dialog; when the move completes, ShowMusicSecretActivity opens and this screen finishes.
 */
package com.evdatix.filesearch.module.category.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.callback.ItemClickListener;
import app.dialog.MoveToSafeBoxDialog;

import api.ClickPathHelper;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.module.category.adapter.FileListAdapter;
import com.evdatix.filesearch.module.common.query.QueryCallback;
import com.evdatix.filesearch.module.common.util.FileComparator;
import com.evdatix.filesearch.module.common.util.CompareHelp;
import com.evdatix.filesearch.module.common.util.SortMethod;
import com.framework.common.utils.StatusBarUtil;
import com.evdatix.filesearch.module.common.view.FileActionLayout;
import com.evdatix.filesearch.module.search.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class AudioFolderActivity extends BaseSortRefreshActivity {

	private FileListAdapter mAdapter;
	private ListView mListView;
	private FileActionLayout fileActionLayout;
	private TextView cancel,move,selectAll;
	private ImageView back;
	private LinearLayout llLayout;
	/**
	 * True only when the launching intent sets isFromSecret; the startActivity helper here never
	 * sets it.
	 */
	private boolean isFromSecret;


	public static void startActivity(Context context) {
		Intent intent = new Intent(context, AudioFolderActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void setContentView() {
      StatusBarUtil.setStatusBarDarkMode(this, true);
      StatusBarUtil.setStatusBarColor2(this,getResources().getColor(com.evdatix.filesearch.R.color.status_bar));
		setContentView(R.layout.common_list_with_sortrefresh);
		Intent intent = getIntent ();
		// The extra defaults to false, so a plain launch keeps the normal list mode.
		isFromSecret = intent.getBooleanExtra ("isFromSecret",false);
	}

	@Override
	public void findView() {
		super.findView();
		setHomeType(2, queryListener);
		mListView = (ListView) findViewById(R.id.listview);
		TextView title = (TextView) findViewById(R.id.title_txt);
		title.setText(getString(R.string.audio));
		fileActionLayout = (FileActionLayout) findViewById(R.id.fileaction_layout);
		cancel = (TextView) findViewById (R.id.cancel);
		move = (TextView) findViewById (R.id.move);
		selectAll = (TextView) findViewById (R.id.select_all);
		llLayout = (LinearLayout) findViewById (R.id.ll_layout);
		back = (ImageView) findViewById (R.id.left_btn);
	}

	@Override
	public void initData() {
		showProgressDefaultTitle();
		startQuery();
		// These listeners are set on views looked up in findView, so findView must run before
		// initData.
		cancel.setOnClickListener (this);
		move.setOnClickListener (this);
		selectAll.setOnClickListener (this);
		back.setOnClickListener (this);
	}

	private QueryCallback<FileInfo> queryListener = new QueryCallback<FileInfo>() {
		public void onFilesLoaded(int type, List<FileInfo> result) {
			if (result == null) {
				result = new ArrayList<FileInfo>();
			}
			if (isFinishing()) {
				return;
			}
			switch (type) {
			
			case 2:
				dismissProgressDialog();
				// A null result was already turned into an empty list above, so setListAdapter
				// always receives a list.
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
				uploadClickInfo(2, -1, ClickPathHelper.getClickPath(path));
				openFileByType(2, path);
			}
		}
	};

  private void setListAdapter(List<FileInfo> list) {
		if (mAdapter == null) {
			mAdapter = new FileListAdapter(context, onItemClick);
			// Mp3 mode is set once, before the first items load; later results reuse this same
			// adapter.
			mAdapter.setMp3Mode(true);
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
            // The selection bar appears only when there are results; an empty list in secret mode
            // shows the no-data layout instead.
            if(isFromSecret) {
				llLayout.setVisibility(View.VISIBLE);
				fileActionLayout.setViewGone();
			}
        }else{
        
            showNodataLayout();
        }
	}
    
	  @Override
	    protected void selectMethodComplete(SortMethod method) {
	        super.selectMethodComplete(method);
	        if (isFinishing()|| mAdapter==null) {
	            return;
	        }
	        List<FileInfo> list=mAdapter.getList();
	        FileComparator  comparator = CompareHelp.getInstance().getComparator(method);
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

	@Override
	public void onClick(View v) {
		switch (v.getId ()){
			case R.id.left_btn:
				finish ();
				break;
			case R.id.cancel:
				// With a selection, cancel clears it and leaves select mode but stays on screen;
				// with nothing selected, it closes the activity.
				if(mAdapter.getSelectedItems ().size ()>0){
					mAdapter.deselectAll ();
					mAdapter.setSelectMode (false);
				}else{
					finish ();
				}
			    break;
			case R.id.select_all:
				mAdapter.setSelectMode (true);
				mAdapter.selectAll ();
				break;
			case R.id.move:
				// The map is keyed by position, and as a LinkedHashMap it yields the paths in
				// insertion order.
				LinkedHashMap<Integer, FileInfo> selectItems = mAdapter.getSelectedItems ();
				int selectSize = selectItems.size ();
				// Moving with nothing selected shows a toast and returns without opening the
				// dialog.
				if(selectSize==0){
					ToastUtils.showLongToast (this, getString (R.string.Choice_empty));
					return;
				}
				Set<Integer> keySet = (Set<Integer>) selectItems.keySet();
				ArrayList<String> selectedFiles = new ArrayList<>();
				for (Integer key  : keySet) {
					selectedFiles.add(selectItems.get(key).filePath);
				}
				fileActionLayout.setPathList(selectedFiles);
				fileActionLayout.showMoveToSecretDialog();
				MoveToSafeBoxDialog moveToSecretDialog = fileActionLayout.getMoveToSecretDialog ();
				// The listener is attached after the dialog is shown; if no dialog is returned, no
				// completion listener is set and this screen stays open.
				if (moveToSecretDialog!=null) {
					moveToSecretDialog.setDismissListener (new MoveToSafeBoxDialog.DismissListener () {
						@Override
						public void onComplete() {
							startActivity (new Intent (AudioFolderActivity.this,ShowMusicSecretActivity.class));
							finish ();
						}
					});
				}

					break;
		}

	}
}
