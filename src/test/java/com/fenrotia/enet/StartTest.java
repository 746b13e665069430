/*
 * Robolectric walk through the first start. The launcher finishes itself and opens the guide. The
 * last of the guide's 4 pages has a button that opens MainActivity with Home as its single
 * embedded child. A later launch of the launcher goes straight to MainActivity.
 */
package com.fenrotia.enet;

import android.content.Intent;
import android.widget.FrameLayout;

import com.fenrotia.enet.activity.AppStartActivity;
import com.fenrotia.enet.activity.GuideActivity;
import com.fenrotia.enet.activity.HomeActivity;
import com.fenrotia.enet.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The launcher opens the guide on the first start, the guide's last button opens MainActivity with Home. */
public class StartTest extends AppTest {
	@Test
	public void firstStartShowsGuideThenMainWithHome() {
		AppStartActivity start = launch(AppStartActivity.class);
		// The launcher closes itself once it has started the guide.
		assertTrue(start.isFinishing());
		Intent guideIntent = started(GuideActivity.class);

		GuideActivity guide = launch(GuideActivity.class, guideIntent);
		assertEquals(4, guide.viewPager.getAdapter().getCount());
		// The button is looked up only after moving to the last page, index 3.
		guide.viewPager.setCurrentItem(3);
		waitFor(() -> guide.findViewById(R.id.guide_viewpager_txt_btn) != null);
		assertTrue(guide.findViewById(R.id.guide_viewpager_txt_btn).performClick());
		Intent mainIntent = started(MainActivity.class);

		MainActivity main = launch(MainActivity.class, mainIntent);
		FrameLayout container = (FrameLayout) main.findViewById(R.id.main_frame_container);
		// The container holds one child: the view of the embedded Home activity.
		assertEquals(1, container.getChildCount());
		assertNotNull(main.getLocalActivityManager().getActivity("home"));
		assertTrue(main.getLocalActivityManager().getActivity("home") instanceof HomeActivity);

		// Launching again in the same test opens MainActivity directly instead of the guide.
		launch(AppStartActivity.class);
		started(MainActivity.class);
	}
}
