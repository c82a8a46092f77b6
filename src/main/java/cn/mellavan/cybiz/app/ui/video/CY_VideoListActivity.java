package cn.mellavan.cybiz.app.ui.video;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.io.File;
import java.util.Arrays;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 视频: the videos in the folder the welcome screen makes for them; a tap plays one in the
 * system's player.
 */
public class CY_VideoListActivity extends CustomActivity {

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.food_cy_video_list)
    private ListView food_cy_video_list;
    @ViewInject(R.id.food_cy_video_empty)
    private TextView food_cy_video_empty;

    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_video_list);
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("视频列表");
        // listFiles returns null when the folder is missing or cannot be read. The empty array
        // that replaces it makes the list show the empty view instead of failing.
        files = new File("/mnt/sdcard/mellavan/视频拍摄/").listFiles();
        if (files == null) {
            files = new File[0];
        }
        // File compares by pathname, so the list is ordered by name. The names array is built from
        // the sorted array, so list position i and files[i] always name the same file.
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        food_cy_video_list.setEmptyView(food_cy_video_empty);
        food_cy_video_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        food_cy_video_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(files[position]), "video/*");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(CY_VideoListActivity.this, "没有可以播放视频的程序", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
