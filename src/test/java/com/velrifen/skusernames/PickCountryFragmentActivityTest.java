/*
 * Checks the country picker on its own. It lists every entry of the countries array with Andorra
 * first, and filters by a search that ignores case. Tapping a country finishes the picker with
 * RESULT_OK and that country's code and name. Clearing the search lists every country again.
 */
package com.velrifen.skusernames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrifen.skusernames.entities.Countries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickCountryFragmentActivityTest {

    @Test
    public void listsTheCountriesFiltersThemAndReturnsTheTappedOne() throws Exception {
        PickCountryFragmentActivity activity = Robolectric.setupActivity(PickCountryFragmentActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_countries);
        // The expected count is read from the same string array, so the check keeps up when
        // countries are added to it.
        int all = activity.getResources().getStringArray(R.array.countries).length;
        assertEquals(all, list.getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Andorra", ((TextView) first.findViewById(R.id.tv_country_name)).getText().toString());

        ((EditText) activity.findViewById(R.id.edt_search_country)).setText("GERM");
        // Filtering finishes later on the UI thread, so the count is awaited instead of read at
        // once.
        TestSupport.awaitUi(() -> list.getCount() == 1);
        assertEquals("Germany", ((Countries) list.getItemAtPosition(0)).getCountryName());

        list.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("de", result.getStringExtra("countryCode"));
        assertEquals("Germany", result.getStringExtra("countryName"));

        ((EditText) activity.findViewById(R.id.edt_search_country)).setText("");
        // An empty search brings back the full list.
        TestSupport.awaitUi(() -> list.getCount() == all);
    }
}
