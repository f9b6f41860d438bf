/*
 * Checks the city step that leads to SelecOperator. SelectCity locates the current city and lists
 * three popular ones. A name search passes the typed text to SelectCity2, which forwards the
 * chosen result with its code.
 */
package com.zalvetor.ui.menu;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.CityNew;
import com.zalvetor.utils.XKFBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class SelectCityTest {

	@Test
	public void locatesTheCityAndOffersPopularOnes() {
		MenuFixtures.user();
		// The static located city is cleared so a value set in another test does not carry into
		// this screen.
		XKFBase.cityNew = null;
		SelectCity screen = Robolectric.buildActivity(SelectCity.class).setup().get();
		TextView now = screen.findViewById(R.id.now_cityname);
		// Location arrives asynchronously, and the label is empty until then.
		AppRunner.until(() -> now.getText().length() > 0);
		assertEquals("北京", now.getText().toString());
		assertEquals(3, screen.adapter.getCount());
		assertEquals("上海", screen.cityNewList.get(1).getCityname());

		screen.findViewById(R.id.selsect_city_next).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelecOperator.class.getName(), next.getComponent().getClassName());
		// Next forwards the located city, 北京, with code 1101.
		assertEquals("1101", ((CityNew) next.getSerializableExtra("city")).getCitycode());
	}

	@Test
	public void searchesCitiesByName() {
		MenuFixtures.user();
		XKFBase.cityNew = null;
		SelectCity screen = Robolectric.buildActivity(SelectCity.class).setup().get();
		((EditText) screen.findViewById(R.id.edt_search_city)).setText("深");
		screen.findViewById(R.id.search_city).performClick();
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals("深", search.getStringExtra("cityname"));

		// The search intent is reused to build SelectCity2, so its cityname extra is what gets
		// searched. 深 matches one city, with code 4403.
		SelectCity2 results = Robolectric.buildActivity(SelectCity2.class, search).setup().get();
		assertEquals(1, results.adapter.getCount());
		results.listView.performItemClick(null, 0, 0);
		Intent next = shadowOf(results).getNextStartedActivity();
		assertEquals(SelecOperator.class.getName(), next.getComponent().getClassName());
		assertEquals("4403", ((CityNew) next.getSerializableExtra("city")).getCitycode());
	}
}
