/*
 * Background thread that reads every device contact, fills a ContactInfo for each and hands the
 * finished list to the send screen. For each row of the contacts table it runs two more queries by
 * contact id: one for phone numbers and one for the nickname rows in the data table. Only after
 * the loop does it write the activity's list, selection and counters and clear its loading flag.
 * The "selected/total" label is then updated through the label view's post, so the text is set on
 * the UI thread.
 */
package app.transfer.share;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.quanefen.mobtransfer.huawei.transfer.send.SendInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactLoader extends Thread
{
    public final SendInfoActivity activity;

    public ContactLoader(SendInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        super.run();

        //声明一个链表 用来装所有的联系人对象
        ArrayList<ContactInfo> list = new ArrayList<>();
        //得到一个内容解析者
        ContentResolver contentResolver = activity.getContentResolver();
        //联系人的Uri
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        //查询联系人数据
        Cursor cursor = contentResolver.query(uri,null,null,null,null);
        // 4.遍历联系人
        while (cursor.moveToNext()){
            // One ContactInfo per contacts row; its phones list starts empty, so a contact without
            // numbers keeps an empty list.
            ContactInfo contact = new ContactInfo();
            //4.1获取id字段  通过这个id去data表的data1中查询联系人具体信息
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            // 获取实际姓名
            String name = cursor.getString(cursor.getColumnIndex
                    (ContactsContract.Contacts.DISPLAY_NAME));
            contact.name = name;
            // 获取电话号码 在ContactsContract.CommonDataKinds.Phone常量类中获取
            // 通过contact_id筛选该联系人的电话号码
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID+"="+id,
                    null,
                    null);

            while (phone.moveToNext()) {
                String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Dashes and spaces are stripped, so "138-0000 1111" is stored as "13800001111".
                phoneNumber = phoneNumber.replace("-", "").replace(" ", "");
                contact.phones.add(phoneNumber);
            }
            // 获取备注（昵称）
            Cursor noteCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,  // 对应的是data表
                    new String[]{ContactsContract.Data._ID,ContactsContract.CommonDataKinds.Nickname.NAME}, // 要获取的列名
                    ContactsContract.Data.CONTACT_ID + "=?" + " AND " +
                            ContactsContract.Data.MIMETYPE + "='" +
                            ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE + "'",
                    //因为data表中存放着所有的数据信息，所以要指定mimetype。nickname的mimetype值为vnd.android.cursor.item/nickname
                    new String[]{id}, null); // 指定的数据
            // Each nickname row overwrites note, so when a contact has several, the last row read
            // is kept; with none, note stays null.
            if (noteCursor.moveToFirst()) {
                do {
                    //备注
                    String nickName = noteCursor.getString(noteCursor.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
                    contact.note = nickName;
                    Log.i("note:", nickName);

                } while (noteCursor.moveToNext());

            }
            // The contact is added even if it has no phones or nickname.
            list.add(contact);
            phone.close();
            noteCursor.close();
        }
        cursor.close();

        // Every contact starts selected, and both counters equal the list size, so 3 contacts show
        // "3/3".
        activity.allContacts = list;
        // addAll appends to the activity's existing selection list rather than replacing it, so
        // anything already in that list stays.
        activity.selectedContacts.addAll(activity.allContacts);
        activity.selectedContactCount = activity.allContacts.size();
        activity.contactTotal = activity.allContacts.size();
        // The fields above are written before loading is cleared and before the label update is
        // posted, so both see the final counts.
        activity.loading = false;
        activity.contactCountText.post(new Runnable()
        {
            @Override
            public void run()
            {
                activity.contactCountText.setText(activity.selectedContactCount+"/"+activity.contactTotal);
            }
        });

        Log.e("SendInfoActivity", "contacts:"+activity.allContacts.toString());
    }
}
