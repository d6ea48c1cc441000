/*
 * Checks that picking a theme in ThemesActivity saves its image name under HomeActivity's
 * preference key and closes the screen, and that a new ThemesActivity then preselects and ticks
 * that theme. assertTickOnlyAt inspects only the tiles that are laid out.
 */
package com.cyritor.rosepetal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest {

    @Test
    public void aPickedThemeIsSavedAndShownSelectedOnTheNextOpening() {
        ThemesActivity first = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        VerticalGridView grid = first.findViewById(R.id.themes_view);
        shadowOf(getMainLooper()).idle();
        // With nothing saved yet, the tick starts on the first of the 41 themes.
        assertEquals(41, grid.getAdapter().getItemCount());
        assertTickOnlyAt(grid, 0);

        // The theme at position 3 is expected to save "crime3" and finish the activity.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        String saved = first.getSharedPreferences(HomeActivity.sharedPrefName, Context.MODE_PRIVATE)
                .getString(HomeActivity.sharedPrefBackGround, null);
        assertEquals("crime3", saved);
        assertTrue(first.isFinishing());

        // A fresh instance reads the same preferences, so it should open with position 3 selected
        // and ticked.
        ThemesActivity second = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        grid = second.findViewById(R.id.themes_view);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, grid.getSelectedPosition());
        assertTickOnlyAt(grid, 3);
    }

    static void assertTickOnlyAt(RecyclerView grid, int position) {
        // This requires at least position + 1 laid-out tiles, so the expected tile is on screen
        // when the grid starts at the top.
        assertTrue(grid.getChildCount() > position);
        for (int i = 0; i < grid.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
            int expected = holder.getAdapterPosition() == position ? View.VISIBLE : View.GONE;
            assertEquals(expected, holder.itemView.findViewById(R.id.theme_tick).getVisibility());
        }
    }
}
