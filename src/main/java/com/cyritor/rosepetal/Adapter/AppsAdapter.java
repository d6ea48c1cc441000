/*
 * Lays out the launcher's app tiles, taking both the row count and each row's package name from
 * the shared static list HomeActivity.allApps. While binding a row, the code checks the package
 * name against a fixed set. A recognised package shows a wide bundled banner and hides the logo
 * layout. Any other package shows the logo layout with the installed app icon from PackageManager.
 * Each holder zooms and raises its tile on focus, and forwards clicks as positions to the click
 * listener. Focus changes are not reported outward.
 */
package com.cyritor.rosepetal.Adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyritor.rosepetal.HomeActivity;
import com.cyritor.rosepetal.R;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.MyViewHolder> {

    private static final String TAG = AppsAdapter.class.getSimpleName();
    public static final boolean DEBUG = true;
    private final OnApplicationClickListener onApplicationClickListener;
    private Context mContext;

    public AppsAdapter(Context mContext, List<ResolveInfo> appsList, OnApplicationClickListener onApplicationClickListener) {
        this.mContext = mContext;
        // The listener is kept for the adapter's lifetime and called from every holder's click
        // handler, so it must be non-null.
        this.onApplicationClickListener = onApplicationClickListener;
    }

    @Override
    public AppsAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apps_adapter, parent, false);
        return new AppsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppsAdapter.MyViewHolder holder, int i) {


        try {
            // Position i indexes the static list directly, so the list must still hold that index
            // when the row is bound; an out-of-range index throws and is only printed by the catch
            // below.
            String packagename = HomeActivity.allApps.get(i).activityInfo.packageName;



            // A null or empty package name leaves the row untouched, so a recycled holder keeps
            // whatever image and visibility it had before.
            if (packagename != null && !packagename.isEmpty()) {


                    // Each recognised package switches to the banner view before loading its
                    // bundled drawable, so the row has the banner shape even if the load fails.
                    if (packagename.equals("com.cyritor.opti")) {

                    showBannerImage(holder);
                    Glide.with(mContext).load(R.drawable.optic_onair_app_logo).into(holder.bannerIv);

                } else if (packagename.equals("com.digiturkwebtv.andstb")) {

                    showBannerImage(holder);
                    Glide.with(mContext).load(R.drawable.digiturk_app).into(holder.bannerIv);

                } else if (packagename.equals("com.google.android.youtube.tv")) {

                    showBannerImage(holder);
                    Glide.with(mContext).load(R.drawable.youtube_app).into(holder.bannerIv);

                } else if (packagename.equals("com.netflix.Speedtest")) {

                    showBannerImage(holder);
                    Glide.with(mContext).load(R.drawable.speedtest_app).into(holder.bannerIv);

                } else if (packagename.equals("com.android.vending")) {

                    showBannerImage(holder);
                    Glide.with(mContext).load(R.drawable.google_play_app).into(holder.bannerIv);

                } else if (packagename.equals("com.android.chrome")) {

                    showBannerImage(holder);
                    Glide.with(mContext).load(R.drawable.chrome_app).into(holder.bannerIv);

                } else if (packagename.equals("com.droidlogic.miracast")) {

                    showBannerImage(holder);
                    Glide.with(mContext).load(R.drawable.miracast_app).into(holder.bannerIv);

                } else if (packagename.equals("cm.aptoidetv.pt")) {

                    showBannerImage(holder);
                    Glide.with(mContext).load(R.drawable.aptoide_app).into(holder.bannerIv);

                } else {

                    // Any package not matched above reaches this branch and shows its installed
                    // icon inside the logo layout.
                    showLogoImage(holder);

                    // Throws NameNotFoundException for a package that is not installed. The outer
                    // catch handles it after the logo layout has already been made visible, with
                    // the previous app's icon cleared from a recycled row.
                    Glide.with(mContext).clear(holder.appLogoIv);
                    final Drawable appLogo = mContext.getPackageManager().getApplicationIcon(packagename);
                    Glide.with(mContext).load(appLogo).into(holder.appLogoIv);

                }


            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Banner and logo layout are exclusive; both visibilities are set on every call because a
     * recycled holder may arrive in either state.
     */
    private void showBannerImage(MyViewHolder holder){
        try{
            holder.bannerIv.setVisibility(View.VISIBLE);
            holder.appLogoLayout.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Inverse of showBannerImage: hides the banner and reveals the logo layout that holds
     * appLogoIv.
     */
    private void showLogoImage(MyViewHolder holder){
        try{
            holder.bannerIv.setVisibility(View.GONE);
            holder.appLogoLayout.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Read afresh on each call, so the count follows the static list's current size; the
        // adapter keeps no copy.
        return HomeActivity.allApps.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView bannerIv, appLogoIv;
        public RelativeLayout appLogoLayout;

        public MyViewHolder(final View root) {
            super(root);
            // bannerIv fills the tile for recognised packages, while appLogoIv sits inside
            // appLogoLayout for all others.
            bannerIv = root.findViewById(R.id.banner_tv);
            appLogoLayout = root.findViewById(R.id.app_logo_layout);
            appLogoIv = root.findViewById(R.id.app_logo);


            root.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                            }
                            break;
                    }

                    // Returning false leaves the key unconsumed, so normal D-pad navigation
                    // between tiles continues.
                    return false;
                }
            });

            root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus here only animates and changes elevation; no listener is told, so the
                    // host learns of a tile only when it is clicked.
                    if (hasFocus) {

                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in);
                        root.startAnimation(animation);

                        // Raising elevation to 10 and bringing the view to front keeps the zoomed
                        // tile drawn over its neighbours; losing focus resets elevation to 0.
                        root.bringToFront();
                        ViewCompat.setElevation(root, 10);

                    } else {

                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out);
                        root.startAnimation(animation);
                        ViewCompat.setElevation(root, 0);

                    }
                }
            });


            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is looked up at click time and skipped when NO_POSITION,
                        // for example while the row is being removed.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            onApplicationClickListener.onApplicationClick(pos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });

        }
    }

    /**
     * The position matches the index into HomeActivity.allApps, because rows map one-to-one to
     * that list.
     */
    public interface OnApplicationClickListener {
        void onApplicationClick(int position);
    }

}
