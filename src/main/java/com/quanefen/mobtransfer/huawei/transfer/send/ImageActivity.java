/*
 * Shows either the image list or the video list in a grid and lets the user change which entries
 * are selected. The title extra decides the mode. "图片" reads the image extras and returns under
 * "selFileImage"; any other title reads the video extras and returns under "selFileVideo". The
 * adapter gets its video flag only when the title is "视频". Both the back arrow and the system back
 * key send the selection back with result code 1002.
 */
package com.quanefen.mobtransfer.huawei.transfer.send;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.transfer.share.ImageAdapter;

import com.quanefen.mobtransfer.huawei.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ImageActivity extends AppCompatActivity implements View.OnClickListener {
    public String currentTitle;
    public List<Map<String, Object>> allFiles;
    public List<Map<String, Object>> selectedFiles;
    public GridView gridView;
    public ImageAdapter imageAdapter;
    public TextView selectAllButton;
    
    

    /**
     * True after "select all", so the right button offers to clear the selection; at the start,
     * true when the incoming selection holds anything.
     */
    public boolean allSelected = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image);

        // 获取标题
        currentTitle = getIntent().getStringExtra("imageAcTitle");

        // 数据源
        if(currentTitle.equals("图片")){
            // Each entry is a map of file attributes. The caller later sums the "filesize" value
            // of the entries returned to it.
            allFiles = (List<Map<String, Object>>) getIntent().getSerializableExtra("allImage");
            selectedFiles = (List<Map<String, Object>>) getIntent().getSerializableExtra("selImage");
        } else {
            allFiles = (List<Map<String, Object>>) getIntent().getSerializableExtra("allVideo");
            selectedFiles = (List<Map<String, Object>>) getIntent().getSerializableExtra("selVideo");
        }
        allSelected = !selectedFiles.isEmpty();


        // 返回
        ImageView backImageView = findViewById(R.id.ivLeft);
        backImageView.setImageResource(R.mipmap.fanhui3x);
        backImageView.setOnClickListener(this);

        // 标题
        TextView textView = findViewById(R.id.tvTitle);
        textView.setText(currentTitle);

        // 全选
        selectAllButton = findViewById(R.id.tvRight);
        selectAllButton.setText(allSelected ? "全不选" : "全选");
        selectAllButton.setOnClickListener(this);


        // 网格列表
        gridView = findViewById(R.id.gvImage);
        imageAdapter = new ImageAdapter(allFiles,selectedFiles,this ,currentTitle.equals("视频"));
        gridView.setAdapter(imageAdapter);

    }

    /**
     *  把数据回传
     */
    public void returnSelection(){

        Intent intent = new Intent();

        // Only one key is set per result, so the caller tells images from videos by whether
        // "selFileImage" is present.
        if(currentTitle.equals("图片")){
            intent.putExtra("selFileImage", (Serializable) selectedFiles);
        } else {
            intent.putExtra( "selFileVideo", (Serializable) selectedFiles);
        }

        setResult(1002, intent);
        finish();
    }

    @Override
    public void onBackPressed() {

        returnSelection();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ivLeft:
                // 返回
                returnSelection();
                break;
            case R.id.tvRight:
                // 全选
                allSelected = !allSelected;
                selectAllButton.setText(allSelected ? "全不选" : "全选");
                // Clearing and refilling in place keeps selectedFiles the same list that
                // returnSelection later sends. When allSelected turns false, the selection ends
                // empty.
                selectedFiles.clear();
                if (allSelected) {
                    selectedFiles.addAll(allFiles);
                }
                // Reassigned before notifyDataSetChanged so the grid redraws against this list's
                // new contents.
                imageAdapter.selectedImages = selectedFiles;
                imageAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
