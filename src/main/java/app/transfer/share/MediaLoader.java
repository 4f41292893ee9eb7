/*
 * Background thread that loads the device's images and videos, marks all of them selected and adds
 * up their sizes on the send screen. Images come from a helper and videos from a MediaStore query
 * sorted by title. Each item is a map with "filename", "filepath" and "filesize". Both loads
 * finish before the count and size labels are updated through the activity's handler, so the
 * labels show totals for both kinds.
 */
package app.transfer.share;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import common.util.PermissionUtil;

import com.quanefen.mobtransfer.huawei.transfer.send.SendInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaLoader extends Thread
{
    public final SendInfoActivity activity;

    public MediaLoader(SendInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        super.run();
        //图片
        loadImages();

        //视频
        loadVideos();

        // Posting after both loads ensures the counts and formatted size reflect every image and
        // video.
        activity.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                //显示图片视频个数和文件大小
                activity.imageCountText.setText(activity.selectedImageCount+"/"+activity.imageTotal);
                activity.videoCountText.setText(activity.selectedVideoCount+"/"+activity.videoTotal);
                activity.fileSizeText.setText(activity.formatTotalSize());
            }
        });
    }


    //加载图片的到所有图片数据
    private void loadImages()
    {
        activity.allImages = PermissionUtil.loadImages(activity);
        // Every image starts selected, with the selected count equal to the total.
        activity.selectedImages.addAll(activity.allImages);
        activity.selectedImageCount = activity.allImages.size();
        activity.imageTotal = activity.allImages.size();
        for(Map<String,Object> img_item : activity.allImages){
            // Each map's "filesize" must hold a Long; sizes are added to the running total, so
            // images of 100 and 250 bytes raise it by 350.
            activity.selectedImageSize += (long)img_item.get("filesize");
        }
    }
    //加载视频
    private void loadVideos()
    {
        List<Map<String, Object>> videos = new ArrayList<>();
        // 获取内容解析者
        ContentResolver contentResolver = activity.getContentResolver();
        // 外部存储读取的路径
        Uri externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // 内容解析者查询内容
        String sortOrder = MediaStore.Video.Media.TITLE; // 排序
        Cursor cursor = contentResolver.query(externalContentUri, null, null,
                null, sortOrder);
        // 遍历所有的行 取出相应的数据
        try {
            // An empty result leaves the list empty; the cursor is still closed in the finally
            // block.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Map<String, Object> item = new HashMap<>();
                    // 视频名字
                    String filename = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    // 播放路径
                    String filepath = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    // 视频大小
                    Long size = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    item.put("filename", filename);
                    item.put("filepath", filepath);
                    item.put("filesize", size);
                    videos.add(item);

                    // Advancing at the end of each pass lets isAfterLast end the loop after the
                    // last row.
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        activity.allVideos = videos;
        // addAll appends to the activity's existing selection rather than replacing it.
        activity.selectedVideos.addAll(activity.allVideos);
        activity.selectedVideoCount = activity.allVideos.size();
        activity.videoTotal = activity.allVideos.size();

        for(Map<String,Object> vid_item : activity.allVideos){
            // Video sizes go into their own running total, added to whatever value it already had.
            activity.selectedVideoSize += (long)vid_item.get("filesize");
        }
    }
}
