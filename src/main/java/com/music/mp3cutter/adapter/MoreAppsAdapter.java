/*
 * Shows a list of AppInfo entries as RecyclerView rows, each with an icon loaded by Glide and a
 * name. Tapping a row's icon passes that entry's link to the listener given through setListener,
 * then plays one of four icon animations picked by the animationType fixed at construction. Clicks
 * do nothing at all, animation included, while no listener is set.
 */
package com.music.mp3cutter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.music.mp3cutter.moreapp.R;
import com.music.mp3cutter.listener.OnLinkSelectedListener;
import com.music.mp3cutter.moreapp.model.AppInfo;

import java.util.List;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {
    private List<AppInfo> items;
    private Context context;
    private OnLinkSelectedListener listener;
    /**
     * Values 1, 2 and 3 select anim_v1 to anim_v3; any other value, for example 0 or 5, selects
     * anim_v4.
     */
    private int animationType;

    public MoreAppsAdapter(Context context, List<AppInfo> items, int animationType) {
        this.context = context;
        // The list is kept as passed; getItemCount reads its size on every layout, so it must not
        // be null.
        this.items = items;
        this.animationType = animationType;
    }

    /**
     * The click handler reads this field when the click happens, so a listener set after rows are
     * bound still receives their clicks.
     */
    public void setListener(OnLinkSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_moreapp, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        final AppInfo appInfo = items.get(position);
        // A null entry skips binding, so the holder keeps whatever icon, name and click listener
        // an earlier bind gave it.
        if (appInfo != null) {
            Glide.with(context).load(appInfo.getIconUrl()).into(holder.icon);
            holder.name.setText(appInfo.getName());
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The animation runs only together with the link callback, never on its own.
                    if (listener != null) {
                        listener.onLinkSelected(appInfo.getLink());
                        switch (animationType) {
                            case 1:
                                holder.icon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_v1));
                                break;
                            case 2:
                                holder.icon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_v2));
                                break;
                            case 3:
                                holder.icon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_v3));
                                break;
                            default:
                                holder.icon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_v4));
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the two child views once per inflated row, so binding a recycled row does no
     * findViewById calls.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app);
            name = itemView.findViewById(R.id.tv_app_name);
        }
    }

}
