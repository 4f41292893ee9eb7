/*
 * Tests the picture tab of the main screen against the real media provider, which is registered
 * before each test. Pictures are inserted with TestData.media, the tab is opened, and the test
 * checks the folder list, the grid a folder opens, and the VIP link.
 */
package app.imagemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.huaweipurchaseintegration.activity.ReadAc;
import com.quanefen.mobtransfer.huawei.MainActivity;
import com.quanefen.mobtransfer.huawei.R;
import com.quanefen.mobtransfer.huawei.TestData;
import com.quanefen.mobtransfer.huawei.manager.ImageDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageManagerFragmentTest {

    private MainActivity main;

    @Before
    public void mediaProvider() {
        TestData.mediaProvider();
    }

    /**
     * Builds a fresh main activity, switches to the picture tab, and idles the main looper so the
     * fragment change completes. It then clears activities started so far, so the next started
     * activity is the one the test triggers.
     */
    private ListView pictureTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivKit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        return main.findViewById(R.id.lv);
    }

    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void listsFoldersAndOpensAFoldersGrid() throws Exception {
        // Two pictures share DCIM/Camera and one is under Pictures/Screenshots, so two folders are
        // expected, named by their last path part.
        String a = TestData.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "a.jpg", 100);
        String b = TestData.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera", "b.jpg", 200);
        TestData.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/Screenshots", "s.png", 300);
        ListView list = pictureTab();
        assertEquals(2, list.getAdapter().getCount());
        // The test does not fix the folder order, so it finds Camera's row and expects Screenshots
        // in the other one.
        int camera = name(list, 0).equals("Camera") ? 0 : 1;
        assertEquals("Screenshots", name(list, 1 - camera));

        list.performItemClick(null, camera, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The click starts a detail screen with the folder's picture paths in its images extra,
        // expected in the order a then b.
        assertEquals(Arrays.asList(a, b), intent.getStringArrayListExtra("images"));
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        assertEquals("列表详情", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(2, ((GridView) detail.findViewById(R.id.gv)).getAdapter().getCount());
        // The detail screen's back arrow must close it.
        detail.findViewById(R.id.ivLeft).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void noPicturesListNoFoldersAndVipOpensTheVipPage() {
        // With no media inserted the folder list is empty, and the VIP link must still start
        // ReadAc.
        ListView list = pictureTab();
        assertEquals(0, list.getAdapter().getCount());
        main.findViewById(R.id.tvVip).performClick();
        assertEquals(ReadAc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
