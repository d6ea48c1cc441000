/*
 * Shows a four-column grid of 41 background images and saves the one the user clicks as the stored
 * background, then closes. onCreate first loads a drawable into the root layout's background
 * through Glide, with black as the fallback. It then fills themesList, hands it to ThemesAdapter,
 * and preselects the grid position whose image name matches the saved preference. Clicks come back
 * through onThemeClick, which writes that image name under HomeActivity's background key.
 * themesList must be filled before the adapter and the selection lookup read it.
 */
package com.cyritor.rosepetal;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyritor.rosepetal.Adapter.ThemesAdapter;
import com.cyritor.rosepetal.Models.Theme;

import java.util.Vector;

public class ThemesActivity extends AppCompatActivity implements ThemesAdapter.OnThemeClickListener, ThemesAdapter.OnThemeFocusListener{


    /**
     * Root layout that receives either the loaded image or the black fallback colour as its
     * background.
     */
    RelativeLayout mainBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);

        try{
            mainBack = findViewById(R.id.top_relative_layout);
            int drawableResourceId = R.drawable.fanart;
            // Glide loads the drawable resource into a CustomTarget rather than an ImageView, so
            // these callbacks set the layout's background themselves; black shows while the load
            // runs and if it fails.
            Glide.with(this)
                    .load(drawableResourceId)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mainBack.setBackground(resource);
                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            // Called when the load has started. Placeholder is the "loading" image passed into placeholder();
                            mainBack.setBackgroundColor(ContextCompat.getColor(ThemesActivity.this, R.color.colorBlack));
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            mainBack.setBackgroundColor(ContextCompat.getColor(ThemesActivity.this, R.color.colorBlack));
                        }

                        // Left empty, so the background keeps the last drawable or colour that was
                        // set.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });

        }catch (Exception e){
            // An exception while starting the load ends with a black background rather than
            // aborting onCreate, so the grid setup below still runs.
            mainBack.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBlack));
            e.printStackTrace();
        }

        // Must run before the adapter is built and before getIndexOfSelectedTheme, because both
        // read themesList.
        populateThemeList();

        themesAdapter = new ThemesAdapter(this, themesList, this,this);
        verticalGridView = findViewById(R.id.themes_view);
        // Keeps the focused row about 35% down the visible area while scrolling; near either end
        // of the list the grid aligns to that edge instead.
        verticalGridView.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_BOTH_EDGE);
        verticalGridView.setWindowAlignmentOffsetPercent(35);
        verticalGridView.setNumColumns(4);
        // Opens on the tile of the saved background; for example, a stored "crime3" gives position
        // 3, which is row 0, column 3 with four columns.
        verticalGridView.setSelectedPosition(getIndexOfSelectedTheme());
        verticalGridView.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {

            }
        });
        verticalGridView.setAdapter(themesAdapter);
        verticalGridView.setOnScrollListener(mThemesScrollListener);
    }

    /**
     * Scans themesList for the entry whose image name equals the stored background, using "back_1"
     * when nothing is stored; with no match, or on an exception, it falls back to 0, the first
     * entry.
     */
    private int getIndexOfSelectedTheme(){
        int index = 0;

        try{

            SharedPreferences prefs = getSharedPreferences(HomeActivity.sharedPrefName, MODE_PRIVATE);
            String backgroundImageName = prefs.getString(HomeActivity.sharedPrefBackGround, "back_1");

            for(int i=0;i<themesList.size();i++){
                if(themesList.get(i).getImageName().equals(backgroundImageName)){
                    return i;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return index;
    }

    /**
     * Latest scroll state reported by the grid; mThemesScrollListener is the only code here that
     * writes it.
     */
    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;

    private RecyclerView.OnScrollListener mThemesScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            mScrollState = newState;
        }
    };


    /**
     * Clears the list first so a repeated call does not duplicate entries. The add order fixes
     * both the grid order and the positions that onThemeClick and getIndexOfSelectedTheme rely on.
     * Each image name equals its drawable's name, so a saved string can be matched back to its
     * tile.
     */
    private void populateThemeList(){
        try{
            themesList.clear();

            themesList.add(new Theme(R.drawable.back_1, "back_1"));
            themesList.add(new Theme(R.drawable.crime1, "crime1"));
            themesList.add(new Theme(R.drawable.crime2, "crime2"));
            themesList.add(new Theme(R.drawable.crime3, "crime3"));
            themesList.add(new Theme(R.drawable.crime4, "crime4"));
            themesList.add(new Theme(R.drawable.crime5, "crime5"));
            themesList.add(new Theme(R.drawable.crime6, "crime6"));
            themesList.add(new Theme(R.drawable.crime7, "crime7"));
            themesList.add(new Theme(R.drawable.crime8, "crime8"));
            themesList.add(new Theme(R.drawable.crime9, "crime9"));
            themesList.add(new Theme(R.drawable.crime10, "crime10"));
            themesList.add(new Theme(R.drawable.crime11, "crime11"));
            themesList.add(new Theme(R.drawable.crime12, "crime12"));
            themesList.add(new Theme(R.drawable.crime13, "crime13"));
            themesList.add(new Theme(R.drawable.crime14, "crime14"));
            themesList.add(new Theme(R.drawable.crime15, "crime15"));
            themesList.add(new Theme(R.drawable.crime16, "crime16"));
            themesList.add(new Theme(R.drawable.crime17, "crime17"));
            themesList.add(new Theme(R.drawable.crime18, "crime18"));
            themesList.add(new Theme(R.drawable.crime19, "crime19"));
            themesList.add(new Theme(R.drawable.crime20, "crime20"));
            themesList.add(new Theme(R.drawable.crime21, "crime21"));
            themesList.add(new Theme(R.drawable.crime22, "crime22"));
            themesList.add(new Theme(R.drawable.crime23, "crime23"));
            themesList.add(new Theme(R.drawable.crime24, "crime24"));
            themesList.add(new Theme(R.drawable.crime25, "crime25"));
            themesList.add(new Theme(R.drawable.crime26, "crime26"));
            themesList.add(new Theme(R.drawable.crime27, "crime27"));
            themesList.add(new Theme(R.drawable.crime28, "crime28"));
            themesList.add(new Theme(R.drawable.crime29, "crime29"));
            themesList.add(new Theme(R.drawable.crime30, "crime30"));
            themesList.add(new Theme(R.drawable.crime31, "crime31"));
            themesList.add(new Theme(R.drawable.crime32, "crime32"));
            themesList.add(new Theme(R.drawable.crime33, "crime33"));
            themesList.add(new Theme(R.drawable.crime34, "crime34"));
            themesList.add(new Theme(R.drawable.crime35, "crime35"));
            themesList.add(new Theme(R.drawable.crime36, "crime36"));
            themesList.add(new Theme(R.drawable.crime37, "crime37"));
            themesList.add(new Theme(R.drawable.crime38, "crime38"));
            themesList.add(new Theme(R.drawable.crime39, "crime39"));
            themesList.add(new Theme(R.drawable.crime40, "crime40"));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * commit() writes the preference synchronously, so the new name is stored before finish()
     * runs. An out-of-range position throws inside the try, in which case nothing is saved and the
     * activity stays open.
     */
    @Override
    public void onThemeClick(int position) {
        try{
            SharedPreferences prefs = getSharedPreferences(HomeActivity.sharedPrefName, MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(HomeActivity.sharedPrefBackGround, themesList.get(position).getImageName());
            editor.commit();
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onThemeFocus(int position) {


    }

    RecyclerView.Adapter themesAdapter;
    /**
     * Built by populateThemeList and passed by reference to the adapter, so both work on the same
     * entries.
     */
    Vector<Theme> themesList = new Vector<>();
    VerticalGridView verticalGridView;
}
