/*
 * Binds a list of contacts to rows that each show a checkbox, the name and a phone summary, and
 * keeps a shared selection list in step with the checkboxes. getView reuses inflated rows through
 * a holder kept in the view's tag. It ticks each checkbox when the selection contains that row's
 * contact, and gives it a click listener that adds or removes the contact. The selection list is
 * the caller's own object, so changes made here are seen by whoever else holds it.
 */
package app.transfer.share;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanefen.mobtransfer.huawei.R;

import java.util.List;

public class ContactAdapter extends BaseAdapter
{
    public List<ContactInfo> contacts;
    /**
     * Membership is decided by ContactInfo.equals, which compares text forms, so a separate object
     * with the same name, phones and note counts as selected.
     */
    public List<ContactInfo> selectedContacts;
    public Context context;

    public ContactAdapter(List<ContactInfo> contacts, List<ContactInfo> selectedContacts,Context context)
    {
        this.contacts = contacts;
        this.selectedContacts = selectedContacts;
        this.context = context;
    }

    @Override
    public int getCount()
    {

        return contacts.size();
    }

    @Override
    public Object getItem(int i)
    {
        // No item object or id is exposed; every row is built directly from the contacts list by
        // position.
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
        final ContactViewHolder holder;
        // Only a new row is inflated and wired to its holder; a recycled row already carries its
        // holder in the tag.
        if(view==null){
            holder = new ContactViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.contact_item,null);

            holder.checkBox = view.findViewById(R.id.cbContactItem);
            holder.nameView = view.findViewById(R.id.tvName);
            holder.phoneView = view.findViewById(R.id.tvPhone);

            holder.checkBox.setChecked(false);
            view.setTag(holder);
        }else{
            holder = (ContactViewHolder) view.getTag();
        }
        Log.e("ContactAdapter", "getView: "+contacts.toString());
        Log.e("ContactAdapter", "getViewsel: "+selectedContacts.toString());

        // The checked state is set on every bind, so a recycled row never keeps the tick of the
        // contact it showed before.
        if(selectedContacts.contains(contacts.get(position))){
            Log.e("ContactAdapter", "getView: contain");
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }
        holder.nameView.setText(contacts.get(position).name);
        // The phone text depends on the count: zero shows a "no phone number" label, one shows
        // that number, and three shows a label saying the contact has 3 numbers.
        if(contacts.get(position).phones.size()==0){
            holder.phoneView.setText("无电话号码");
        }else if(contacts.get(position).phones.size()==1){
            holder.phoneView.setText(contacts.get(position).phones.get(0));
        }else{
            holder.phoneView.setText("该联系人共"+contacts.get(position).phones.size()+"个电话号码");
        }

        // A new listener is set on every bind, so a reused row acts on its current position rather
        // than the one it was first built for.
        holder.checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(holder.checkBox.isChecked()){
                    selectedContacts.add(contacts.get(position));
                }else{
                    // remove drops only the first entry equal to this contact.
                    selectedContacts.remove(contacts.get(position));
                }

            }
        });
        return view;
    }
    public class ContactViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public TextView phoneView;
    }
}
