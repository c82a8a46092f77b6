package me.nereo.multi_image_selector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {

    @Test
    public void aChosenFileComesBackToTheCaller() throws Exception {
        File image = new File(Environment.getExternalStorageDirectory(), "DCIM/licence.jpg");
        image.getParentFile().mkdirs();
        image.createNewFile();
        // started for result the way the record screens start it
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivityForResult(new Intent(caller, MultiImageSelectorActivity.class)
                .putExtra("show_camera", true).putExtra("select_count_mode", 0), 200);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, started).setup().get();
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("拍照", list.getItemAtPosition(0));

        list.performItemClick(null, 1, 1);

        ShadowActivity result = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(Collections.singletonList(image.getPath()),
                result.getResultIntent().getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
    }
}
