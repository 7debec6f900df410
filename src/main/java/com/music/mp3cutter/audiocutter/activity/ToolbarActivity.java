/*
 * Makes the bound toolbar the support action bar each time a layout is set, so subclasses get an
 * action bar just by calling setContentView.
 */
package com.music.mp3cutter.audiocutter.activity;

import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.music.mp3cutter.audiocutter.R;

public class ToolbarActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar mToolbar;

    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupToolbar();
    }

    protected void setupToolbar() {
        setSupportActionBar(mToolbar);
    }

}
