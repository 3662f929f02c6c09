/*
 * Base screen that offers a choice of how to open a file and sends click records through the
 * network service. showOpenDialog shows one SortMethodDialog, which calls back onOpenWidth; that
 * passes the chosen type and path to openFileByType and on to OpenPageHelp. uploadClickInfo runs
 * its request off the main thread and only logs what comes back.
 */
package com.evdatix.filesearch.common.base;

import app.dialog.SortMethodDialog;

import api.BaseObserver;

import mainthread.MainSchedulers;

import schedulers.IoSchedulers;

import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.module.common.util.OpenPageHelp;
import com.framework.common.utils.Logger2;

import java.io.IOException;

import okhttp3.ResponseBody;

public class BaseFileOpenActivity extends BaseActivity implements SortMethodDialog.OnSortSelectedListener {
    /**
     * Built on the first showOpenDialog call and reused afterwards, with only its file path
     * replaced.
     */
    protected SortMethodDialog openWidthDialog;

    @Override
    public void setContentView() {

    }

    @Override
    public void findView() {

    }

    @Override
    public void initData() {

    }

    public void showOpenDialog(String filePath) {
        if (openWidthDialog == null) {
            openWidthDialog = new SortMethodDialog(context, this, filePath);
        } else {
            openWidthDialog.setFilePath(filePath);
        }
        openWidthDialog.show();
    }

    @Override
    public void onOpenWidth(int type, String filePath) {
        // Subclasses that override openFileByType change what happens when a type is picked.
        openFileByType(type, filePath);
    }

    protected void openFileByType(int type, String filePath) {
        OpenPageHelp.openFileByHomeType(type, context, filePath);
    }


    public void uploadClickInfo(int fileId, int fileType, String from) {
        // The request runs on the IO scheduler and callbacks arrive on the main thread; success
        // logs the body text and failure logs the message, nothing else.
        SampleApplicationLike.getNetService()
                .uploadClickData(fileId, fileType, from)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((ResponseBody) response);
                    }

                    public void handleResponse(ResponseBody response) {
                        try {
                            // string() reads the whole body; a read error is only printed.
                            Logger2.e("resp uploadClickInfo", response.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        Logger2.e("resp uploadClickInfo", "error :" + errMsg);
                    }
                });
    }


}
