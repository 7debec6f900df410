/*
 * Card that shows an icon, title and summary taken from its XML attributes. Each constructor reads
 * those attributes and inflates its own layout into itself. onFinishInflate then copies the saved
 * values into the views of that layout.
 */
package com.music.mp3cutter.audiocutter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.mp3cutter.audiocutter.R;

public class MainCategoryItem extends CardView {
    private Drawable icon;
    private CharSequence title;
    private CharSequence summary;

    public MainCategoryItem(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public MainCategoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MainCategoryItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * With null attrs, as from the one-argument constructor, icon, title and summary stay null,
     * but the layout is still inflated.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.MainCategoryItem);
            // A failure while reading is printed and the fields read so far are kept; finally
            // recycles the TypedArray in every case.
            try {
                icon = ta.getDrawable(R.styleable.MainCategoryItem_icon);
                title = ta.getText(R.styleable.MainCategoryItem_title);
                summary = ta.getText(R.styleable.MainCategoryItem_summary);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ta.recycle();
            }
        }

        // Passing this as the root attaches the inflated children directly to the card.
        inflate(context, R.layout.main_category_item, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((ImageView)findViewById(R.id.main_category_item_icon)).setImageDrawable(icon);
        ((TextView)findViewById(R.id.main_category_item_title)).setText(title);
        ((TextView)findViewById(R.id.main_category_item_summary)).setText(summary);
    }
}
