/*
 * Opens Welcome_dome without the test server and checks that it has a content view and that its
 * options menu inflates with the action_settings item.
 */
package com.example.bangnifuwu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import kankan.wheel.Welcome_dome;

@RunWith(RobolectricTestRunner.class)
public class WelcomeDomeTest {

	@Test
	public void opensWithLayoutAndOptionsMenu() {
		Welcome_dome a = Robolectric.buildActivity(Welcome_dome.class).setup().get();
		assertNotNull(a.findViewById(android.R.id.content));
		RoboMenu menu = new RoboMenu(a);
		assertTrue(a.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
	}
}
