/*
 * Shows device images grouped by the folder that holds them, and opens a folder's images in
 * ImageDetailActivity when its row is tapped. onCreateView loads image paths through
 * PermissionUtil, groups them by folder name into folders, and copies the keys into folderNames.
 * FolderAdapter reads both fields to draw one row per folder with its name and a thumbnail. A
 * separate tvVip button opens ReadAc.
 */
package app.imagemanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import common.util.PermissionUtil;

import com.example.huaweipurchaseintegration.activity.ReadAc;
import com.quanefen.mobtransfer.huawei.R;
import com.quanefen.mobtransfer.huawei.manager.ImageDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageManagerFragment extends Fragment {

    /**
     * Row order for the list: position n in the adapter and in the click handler is
     * folderNames.get(n).
     */
    public List<String> folderNames = new ArrayList<String>();
    /**
     * Maps a folder name to the full paths of its images. Every list has at least one entry, since
     * a list is only created together with its first path.
     */
    public Map<String, List<String>> folders;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manager,container,false);
        ListView listView = view.findViewById(R.id.lv);
        ArrayList<Map<String, Object>> list = PermissionUtil.loadImages(getActivity());
        Map<String, List<String>> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            File file = new File(list.get(i).get("filepath").toString());
            String path = file.getParentFile().getPath();
            // The key is only the last path component: ".../DCIM/Camera/a.jpg" has parent
            // ".../DCIM/Camera" and key "Camera", so folders with the same name under different
            // parents share one entry.
            String name = path.substring(path.lastIndexOf(File.separator) + 1,
                    path.length());
            if (map.containsKey(name)) {
                map.get(name).add(list.get(i).get("filepath").toString());
            } else {
                List<String> data = new ArrayList<>();
                data.add(list.get(i).get("filepath").toString());
                map.put(name, data);
            }
        }

        folders =  map;

        // Cleared because the field outlives a recreated view; without this, names would be listed
        // again. Order follows the HashMap's key iteration, not any sort.
        folderNames.clear();
        Iterator iter = folders.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next().toString();
            folderNames.add(key);
        }

        listView.setAdapter(new FolderAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                // The cast holds because every list in folders was built as an ArrayList above.
                intent.putStringArrayListExtra("images", (ArrayList<String>) folders.get(folderNames.get(position)));
                startActivity(intent);
            }
        });

        view.findViewById(R.id.tvVip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),ReadAc.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Adapter over folderNames. getItem and getItemId carry no data, so rows are identified only
     * by position.
     */
    public class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return folderNames.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are reused: a fresh row inflates the item layout and caches its views in a
            // ViewHolder tag, while a recycled row takes them back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.manager_image_item, null);
                holder.imageView = convertView
                        .findViewById(R.id.image);
                holder.nameView = convertView
                        .findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String key = folderNames.get(position);
            holder.nameView.setText(key);
            // load the folder's first image as its thumbnail
            // The thumbnail is the first path collected for the folder, in the order loadImages
            // returned them.
            Glide.with(getActivity()).load(Uri.fromFile(new File(folders.get(key).get(0)))).apply(new RequestOptions()).into(holder.imageView);
            return convertView;
        }
    }

    public class ViewHolder {
        public ImageView imageView;
        public TextView nameView;
    }
}
