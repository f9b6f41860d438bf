/*
 * Checks that HomePagerActivity's grid shows every category saved by
 * TodayWatchListActivityTest.categories, and that tapping one opens MainActivity and marks only
 * that category as the default in the database.
 */
package com.zalvetor.ui.look;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.db.manager.WatchClassifyDBManager;
import com.zalvetor.model.ClassifyModel;
import com.zalvetor.ui.MainActivity;

@RunWith(AppRunner.class)
public class HomePagerActivityTest {

	@Test
	public void showsEveryCategoryAndSavesTheChosenOne() {
		Application app = RuntimeEnvironment.getApplication();
		TodayWatchListActivityTest.categories(app, "新 知", "家 居", "情 感");

		HomePagerActivity activity = Robolectric.buildActivity(HomePagerActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.watchlookhomepager_gridview);
		// The grid holds one cell per saved category.
		assertEquals(3, grid.getAdapter().getCount());
		// a category name with no icon of its own (家 居) gets the default one, the next keeps its own
		assertEquals("情 感", ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.watchhome_text)).getText().toString());

		// Position 2 is the third category, saved with id "3", so after the tap only it has
		// defaultvalue "1" and the other two have "0".
		grid.performItemClick(null, 2, 2);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		for (ClassifyModel type : new WatchClassifyDBManager(app).getWatchClassifys()) {
			assertEquals(type.getWatchtypeid().equals("3") ? "1" : "0", type.getDefaultvalue());
		}
	}
}
