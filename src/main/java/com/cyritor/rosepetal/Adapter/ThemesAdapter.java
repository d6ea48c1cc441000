/*
 * Shows theme thumbnails from a Vector of Theme objects and marks with a tick the one whose image
 * name matches the background saved in shared preferences. The saved name is read again on every
 * bind, so rows show the current choice whenever they are rebound. Focused items zoom in and are
 * raised, and unfocused ones zoom out and drop back. On both focus changes the position goes to
 * the focus listener. Clicks forward the position to the click listener.
 */
package com.cyritor.rosepetal.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.cyritor.rosepetal.HomeActivity;
import com.cyritor.rosepetal.Models.Theme;
import com.cyritor.rosepetal.R;

import java.util.Vector;

public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.MyViewHolder> {

    private static final String TAG = ThemesAdapter.class.getSimpleName();
    public static final boolean DEBUG = true;
    /**
     * Backing list: item count and each position's Theme both come from it, so positions the
     * listeners receive index into this Vector.
     */
    Vector<Theme> themesList;
    private final OnThemeClickListener onThemeClickListener;
    private final OnThemeFocusListener onThemeFocusListener;
    private Context mContext;


    /**
     * The click listener comes before the focus listener in the argument order; both must be
     * non-null since holders call them directly.
     */
    public ThemesAdapter(Context mContext, Vector<Theme> themesList, OnThemeClickListener onThemeClickListener, OnThemeFocusListener onThemeFocusListener) {
        this.mContext = mContext;
        this.themesList = themesList;
        this.onThemeFocusListener = onThemeFocusListener;
        this.onThemeClickListener = onThemeClickListener;
    }

    @Override
    public ThemesAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.themes_adapter, parent, false);
        return new ThemesAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThemesAdapter.MyViewHolder holder, int i) {


        try {
            // fitCenter scales the whole thumbnail to fit inside the ImageView, keeping its aspect
            // ratio without cropping.
            Glide.with(mContext)
                    .load(themesList.get(i).getImageId()).fitCenter()
                    .into(holder.backgroundIv);

            // Example: if "back_3" is saved, only the theme whose getImageName is "back_3" shows
            // the tick; with nothing saved, "back_1" is assumed.
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(HomeActivity.sharedPrefName, Context.MODE_PRIVATE);
            String backgroundImageName = sharedPreferences.getString(HomeActivity.sharedPrefBackGround, "back_1");


            // Both branches set visibility, so a recycled holder never keeps a tick from the row
            // it showed before.
            if (backgroundImageName.equals(themesList.get(i).getImageName())) {
                holder.selectedIV.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIV.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            // An exception after the Glide call, such as a bad index, leaves the tick in whatever
            // state the holder last had.
            e.printStackTrace();

        }

    }

    @Override
    public int getItemCount() {
        return themesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        public ImageView backgroundIv, selectedIV;


        public MyViewHolder(final View root) {
            super(root);

            backgroundIv = root.findViewById(R.id.background_img);
            selectedIV = root.findViewById(R.id.theme_tick);


            root.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {


                            }
                            break;
                    }

                    // Returning false leaves the key unconsumed, so default D-pad focus movement
                    // still applies.
                    return false;
                }
            });

            root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {

                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in);
                        root.startAnimation(animation);

                        root.bringToFront();
                        ViewCompat.setElevation(root, 10);


                        // The listener gets the same call on gaining and losing focus, with only
                        // the position, so it cannot tell the two apart from its arguments.
                        try {
                            int pos = getAdapterPosition();

                            if (pos != RecyclerView.NO_POSITION) {
                                onThemeFocusListener.onThemeFocus(pos);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {

                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out);
                        root.startAnimation(animation);
                        // Elevation returns to 0 so the tile that just lost focus sits back level
                        // with its neighbours.
                        ViewCompat.setElevation(root, 0);


                        try {
                            int pos = getAdapterPosition();

                            if (pos != RecyclerView.NO_POSITION) {
                                onThemeFocusListener.onThemeFocus(pos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
            });


            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Looked up at click time so a recycled holder reports its current row;
                        // NO_POSITION is skipped.
                        int pos = getAdapterPosition();

                        if (pos != RecyclerView.NO_POSITION) {
                            onThemeClickListener.onThemeClick(pos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });

        }
    }

    public interface OnThemeClickListener {
        void onThemeClick(int position);
    }

    public interface OnThemeFocusListener {
        /**
         * Called on both gain and loss of focus, carrying only the position.
         */
        void onThemeFocus(int position);
    }

}
