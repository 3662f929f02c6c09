/*
 * Shows one image full screen as a page fragment: the file path comes from the arguments, Glide
 * loads the file into the image view, and the file name fills a caption. The caption and bottom
 * menu start hidden. Each tap on the image flips both between shown and hidden, and a tap counter
 * is the only state kept for this.
 */
package com.evdatix.filesearch.module.category;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdatix.filesearch.R;

import java.io.File;

/**
 * The image path is kept in the arguments Bundle, so the fragment manager can restore the page
 * through the no-argument constructor.
 */
public class PictureSlideFragment extends Fragment {

    private ImageView photoView;
    private String displayName;
    private String tagText;
    private int secletedPosition;
    private RadioGroup bottomMenu;
    private RadioButton shareButton;
    private RadioButton deleteButton;
    private RadioButton menuButton;
    private View view;
    private RadioButton extraButton;
    private TextView nameText;
    private String path;

    public PictureSlideFragment() {
    }

    /**
     * Stores the path under the key "path", which onCreateView reads back; the no-argument
     * constructor sets no arguments.
     */
    public PictureSlideFragment(String path){
        Bundle arguments = new Bundle();
        arguments.putString("path", path);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        path = getArguments().getString("path");
        // The layout is inflated without a parent, so its root layout parameters are not applied
        // against the container.
        view = View.inflate(getActivity(), R.layout.full_screen_photoview, null);
        // initViews must run first, because the click listener and the caption text below use the
        // views it looks up.
        initViews();
        initClickListeners();
        nameText.setText(new File(path).getName());
        Glide.with(getActivity()).load(new File(path)).into(photoView);
        return view;
    }

    private void initViews() {
        photoView = (ImageView) view.findViewById(R.id.photoView);
        bottomMenu = (RadioGroup) view.findViewById(R.id.full_screen_botoom_menu);
        shareButton = (RadioButton) view.findViewById(R.id.share_pictrue_full_screen);
        deleteButton = (RadioButton) view.findViewById(R.id.delete_pictrue_full);
        menuButton = (RadioButton) view.findViewById(R.id.menu_pictrue_full);
        nameText = (TextView) view.findViewById(R.id.pictrue_name);
        // Both start hidden, which matches the starting tap count of zero.
        nameText.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.GONE);
    }

    private int count = 0;
    private void initClickListeners() {
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count++;
                // Odd counts show the caption and menu and even counts hide them: tap 1 shows, tap
                // 2 hides, tap 3 shows again.
                if(count%2 !=0){
                    bottomMenu.setVisibility(View.VISIBLE);
                    nameText.setVisibility(View.VISIBLE);
                }else{
                    bottomMenu.setVisibility(View.GONE);
                    nameText.setVisibility(View.GONE);
                }

            }
        });
    }
}
