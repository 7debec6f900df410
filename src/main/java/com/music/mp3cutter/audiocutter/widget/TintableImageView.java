package com.music.mp3cutter.audiocutter.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.music.mp3cutter.audiocutter.R;

/**
 * An ImageView whose image is tinted tab_icon_selected while the view is selected and
 * tab_icon_normal otherwise. The tint also applies to images set later.
 */
public class TintableImageView extends AppCompatImageView {

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ColorStateList tint = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.tab_icon_selected),
                        ContextCompat.getColor(context, R.color.tab_icon_normal)});
        ImageViewCompat.setImageTintList(this, tint);
    }
}
