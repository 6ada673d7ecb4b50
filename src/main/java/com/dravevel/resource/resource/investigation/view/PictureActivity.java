/*
 * The layout is one ImageView on black, scaled to fit inside the screen, with Glide loading the
 * chosen url into it.
 */
package com.dravevel.resource.resource.investigation.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravevel.resource.resource.investigation.base.BaseActivityWeb;

import java.util.ArrayList;

/**
 * Shows the picture at "position" of the "imgList" extra; a tap closes it.
 */
public class PictureActivity extends BaseActivityWeb {

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);
        ArrayList<String> imgList = getIntent().getStringArrayListExtra("imgList");
        int position = getIntent().getIntExtra("position", 0);
        // A missing list or a position outside 0..size-1 loads nothing, leaving a black screen
        // that still closes on tap; position defaults to 0 when the extra is absent.
        if (imgList != null && position >= 0 && position < imgList.size()) {
            Glide.with(this).load(imgList.get(position)).into(imageView);
        }
    }
}
