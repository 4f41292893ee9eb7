/*
 * Shows a grid of local images whose file paths come from the "images" string-list extra of the
 * starting intent. The adapter reads the activity's imagePaths for both its count and each row.
 * The left toolbar button closes the screen.
 */
package com.quanefen.mobtransfer.huawei.manager;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.quanefen.mobtransfer.huawei.R;

import java.io.File;
import java.util.List;

public class ImageDetailActivity extends AppCompatActivity {

    /**
     * Filled from the intent before the adapter is attached, and read by the adapter for the count
     * and for every row.
     */
    public List<String> imagePaths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        //左返回按钮
        ImageView ivLeft=findViewById(R.id.ivLeft);
        ivLeft.setImageResource(R.mipmap.fanhui3x);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //标题
        TextView titleView=findViewById(R.id.tvTitle);
        titleView.setText("列表详情");

        GridView gv = findViewById(R.id.gv);

        imagePaths = getIntent().getStringArrayListExtra("images");

        ImageAdapter adapter = new ImageAdapter();
        gv.setAdapter(adapter);
    }

    public class ImageAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position)
        {

            // No item object or stable id is supplied, and rows are built from the position alone
            // in getView.
            return null;
        }

        @Override
        public long getItemId(int position)
        {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // A new row is inflated only when none is recycled. Its ImageView is cached in the tag
            // so reused rows skip the lookup.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ImageDetailActivity.this).inflate(R.layout.gv_item, null);
                holder.imageView = convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            //把图片设置到ImageView上
            // Each path is loaded as a local file. A recycled row gets a new load here, so it
            // shows the image for its new position.
            Glide.with(ImageDetailActivity.this).load(Uri.fromFile(new File(imagePaths.get(position)))).apply(new RequestOptions()).into(holder.imageView);
            return convertView;
        }

    }

    /**
     * Holds the looked-up ImageView of one grid row between recycles.
     */
    public class ViewHolder
    {
        public ImageView imageView;
    }
}
