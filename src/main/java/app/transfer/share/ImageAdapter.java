/*
 * Grid adapter that shows image or video thumbnails with a checkbox and keeps a shared selection
 * list of media maps in step with those checkboxes. Each map must carry a "filepath" entry, which
 * Glide loads into the thumbnail. A row is ticked when the selection's text contains the row's map
 * text. Clicking adds the row's map to the selection or removes it.
 */
package app.transfer.share;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.quanefen.mobtransfer.huawei.R;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * <br/>Description: 展示image</br>
 */
public class ImageAdapter extends BaseAdapter
{
    public List<Map<String, Object>> images;
    /**
     * The caller's own list is held, so selections made here show up wherever else it is used.
     */
    public List<Map<String, Object>> selectedImages;
    public Context context;
    /**
     * When true, the play icon is made visible on every bound row, which is how video grids are
     * told apart.
     */
    public boolean showPlayIcon;

    public ImageAdapter(List<Map<String, Object>> images, List<Map<String, Object>> selectedImages,Context context, boolean showPlayIcon)
    {
        this.images = images;
        this.selectedImages = selectedImages;
        this.context = context;
        this.showPlayIcon = showPlayIcon;
    }

    @Override
    public int getCount()
    {

        return images.size();
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        final ImageViewHolder holder;
        // Only a new row is inflated and wired to its holder; a recycled row brings its holder in
        // the tag.
        if(view==null){
            holder = new ImageViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.image_item,null);

            holder.imageView = view.findViewById(R.id.image);
            holder.playIcon = view.findViewById(R.id.iv_play);
            holder.checkBox = view.findViewById(R.id.cbox);

            view.setTag(holder);
        }else{
            holder = (ImageViewHolder) view.getTag();
        }

        if(showPlayIcon){
            //是video 显示播放图标
            holder.playIcon.setVisibility(View.VISIBLE);
        }
        //imageView 设置图片
        Glide.with(context).load(Uri.fromFile(new File(images.get(position).get("filepath").toString()))).apply(new RequestOptions()).into(holder.imageView);


        // The check is a text search: the row is ticked when its map's toString appears inside the
        // toString of the whole selection list.
        if(selectedImages.toString().contains( images.get(position).toString())){
            // The state is set either way, so a recycled row drops the tick it had before.
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }


        // A new listener on each bind captures the current position, so a recycled row acts on the
        // image it now shows.
        holder.checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(holder.checkBox.isChecked()){
                    selectedImages.add(images.get(position));
                }else{
                    // remove uses map equality, so it drops the first selected map with the same
                    // entries.
                    selectedImages.remove(images.get(position));
                }

            }
        });
        return view;
    }
    public class ImageViewHolder {
        public ImageView imageView;
        public ImageView playIcon;
        public CheckBox checkBox;

    }
}
