/*
 * Plays one audio file in a small dialog-sized window with a seek bar and a play/pause pair.
 * onCreate sizes the window to 95% of the display width and 15% of its height; for example,
 * 1080x1920 pixels gives 1026x288. It then reads the "path" and "listPosition" extras, prepares
 * MusicPlayerManager and starts the shared player. The seek bar's range is the track duration, and
 * a runnable on the main handler moves it every 100 ms. onDestroy stops that loop and pauses
 * playback.
 */
package com.evdatix.filesearch.module.category.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.base.BaseFileOpenActivity;
import com.evdatix.filesearch.module.category.helper.MusicPlayerManager;

import java.io.File;

public class MusicDialogActivity extends BaseFileOpenActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private String path;
    private TextView musicName;
    private ImageView imgstop;
    private ImageView imgstart;
    private String name;
    private SeekBar seekBar;
    private TextView musicNameTwo;
    private RelativeLayout rlStart;
    private RelativeLayout rlStop;
    private int listPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        params.width = (int) (dm.widthPixels * 0.95);
        params.height = (int) (dm.heightPixels * 0.15);
        window.setAttributes(params);
        setContentView(R.layout.activity_music_dialog);
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        // The launching intent must carry a "path" string; a null path makes the File constructor
        // throw.
        File file = new File(path);
        String name = file.getName();
        // getExtras() must be non-null, so the intent has to be started with extras.
        listPosition = intent.getExtras().getInt("listPosition");
        MusicPlayerManager.getInstance().prepare(listPosition, path);
        musicName = (TextView) findViewById(R.id.music_name);
        musicNameTwo = (TextView) findViewById(R.id.music_name_two);
        musicName.setText(name);
        musicNameTwo.setText(name);
        imgstop = (ImageView) findViewById(R.id.img_stop);
        imgstart = (ImageView) findViewById(R.id.img_start);
        seekBar = (SeekBar) findViewById(R.id.music_seekbar);

        rlStart = (RelativeLayout) findViewById(R.id.rl_start);
        rlStop = (RelativeLayout) findViewById(R.id.rl_stop);
        mediaPlayer.start();
        // The seek bar is scaled in milliseconds, so its progress maps directly onto the player's
        // position.
        seekBar.setMax(mediaPlayer.getDuration());
        // Starts the polling loop; it reschedules itself until onDestroy removes it.
        handler.post(updateThread);

        seekBar.setEnabled(true);
        imgstop.setOnClickListener(this);
        imgstart.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Captured from MusicPlayerManager.mediaPlayer when the activity object is constructed, and
     * used for start, seek and position reads.
     */
    MediaPlayer mediaPlayer = MusicPlayerManager.mediaPlayer;
    Handler handler = new Handler();
    // 定时刷新进度条
    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            // The loop only stops when the player reference is null or its callback is removed.
            if (mediaPlayer != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(updateThread, 100);
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_stop:
                // Pause goes through the manager, and resume calls start on the player directly;
                // each swaps which button layout is visible.
                MusicPlayerManager.getInstance().pause();
                rlStop.setVisibility(View.GONE);
                rlStart.setVisibility(View.VISIBLE);
                break;
            case R.id.img_start:
                mediaPlayer.start();
                rlStop.setVisibility(View.VISIBLE);
                rlStart.setVisibility(View.GONE);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback keeps the runnable from touching the seek bar after the screen is
        // gone; playback is paused so it does not outlive the dialog.
        handler.removeCallbacks(updateThread);
        MusicPlayerManager.getInstance().pause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only user drags seek; progress set by the polling runnable arrives with b false and is
        // ignored, which avoids a seek on every tick.
        if (b == true) {
            mediaPlayer.seekTo(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
