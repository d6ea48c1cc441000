/*
 * Shows a row of settings icons, one per drawable resource id in the array passed in, loading each
 * into its item's ImageView with Glide. Each item view carries its own key, focus and click
 * listeners, attached once when the holder is created. On focus the item zooms in, is raised above
 * its neighbours and reports its position to the focus listener. On losing focus it zooms out,
 * drops back and reports again with hasFocus false. Clicks are forwarded to the click listener as
 * adapter positions.
 */
package com.cyritor.rosepetal.Adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyritor.rosepetal.R;

public class AppSettingsAdapter extends RecyclerView.Adapter<AppSettingsAdapter.MyViewHolder> {

    private static final String TAG = AppSettingsAdapter.class.getSimpleName();
    public static final boolean DEBUG = true;
    /**
     * Drawable resource ids, one per item: the array length is the item count, and entry i is the
     * image bound at position i.
     */
    int[] appSettingsList;
    String appSettingsOptionNamesList[];
    private final OnSettingsClickListener onSettingsClickListener;
    private final OnSettingsFocusListener onSettingsFocusListener;
    private Context mContext;


    /**
     * Both listeners are called directly from every holder, so callers must pass non-null ones.
     */
    public AppSettingsAdapter(Context mContext, int[] imagesIdList, String appSettingsOptionNamesList[], OnSettingsClickListener onSettingsClickListener, OnSettingsFocusListener onSettingsFocusListener) {
        this.mContext = mContext;
        this.appSettingsList = imagesIdList;
        this.appSettingsOptionNamesList = appSettingsOptionNamesList;
        this.onSettingsClickListener = onSettingsClickListener;
        this.onSettingsFocusListener = onSettingsFocusListener;
    }

    @Override
    public AppSettingsAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        // Passing the parent with attachToRoot false keeps the layout params from the item XML and
        // leaves adding the view to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_settings_adapter, parent, false);
        return new AppSettingsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppSettingsAdapter.MyViewHolder holder, int i) {


        // Any failure here, such as an index past the end of the id array, is printed and leaves
        // the row's ImageView as it was.
        try {
            Glide.with(mContext)
                    .load(appSettingsList[i])
                    .into(holder.appSettingsIv);


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public int getItemCount() {
        return appSettingsList.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        public ImageView appSettingsIv;


        /**
         * Listeners are attached once per holder, not per bind; they read getAdapterPosition at
         * event time, so a recycled holder reports the row it currently shows.
         */
        public MyViewHolder(final View root) {
            super(root);

            appSettingsIv = root.findViewById(R.id.app_settings_iv);


            root.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                            }
                            break;
                    }

                    // Returning false never consumes the key, so default D-pad focus movement
                    // between items still happens.
                    return false;
                }
            });

            root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {

                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.sett_zoom_in);
                        root.startAnimation(animation);

                        // bringToFront plus elevation 10 draws the enlarged item over its
                        // neighbours, which the zoom would otherwise overlap.
                        root.bringToFront();
                        ViewCompat.setElevation(root, 10);

                        int pos = getAdapterPosition();


                        // NO_POSITION is returned while the holder is being removed or the layout
                        // is pending; skipping it keeps -1 from reaching the listener.
                        if (pos != RecyclerView.NO_POSITION) {
                            onSettingsFocusListener.onSettingsFocus(pos, hasFocus);
                        }
                    } else {

                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.sett_zoom_out);
                        root.startAnimation(animation);
                        ViewCompat.setElevation(root, 0);
                        int pos = getAdapterPosition();


                        if (pos != RecyclerView.NO_POSITION) {
                            onSettingsFocusListener.onSettingsFocus(pos, hasFocus);
                        }

                    }
                }
            });


            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exceptions thrown by the click listener are caught and printed here, so a
                    // failing handler does not propagate out of the click.
                    try {
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            onSettingsClickListener.onSettingsClick(pos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });

        }
    }

    public interface OnSettingsClickListener {
        void onSettingsClick(int position);
    }

    /**
     * Called on both gaining and losing focus; hasFocus tells the two apart for the same position.
     */
    public interface OnSettingsFocusListener {
        void onSettingsFocus(int position, boolean hasFocus);
    }

}
