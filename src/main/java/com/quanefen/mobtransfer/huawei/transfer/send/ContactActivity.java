/*
 * Lets the user pick which contacts to send. It receives the full contact list and the current
 * selection as serializable extras and shows them through ContactAdapter. It returns the selection
 * under "selContact" with result code 1001, whether the user leaves by the back arrow or the
 * system back key. The select-all control empties the selection list and, when switching on,
 * refills it with every contact, then redraws the list.
 */
package com.quanefen.mobtransfer.huawei.transfer.send;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.transfer.share.ContactAdapter;
import app.transfer.share.ContactInfo;

import com.quanefen.mobtransfer.huawei.R;

import java.io.Serializable;
import java.util.List;

public class ContactActivity extends AppCompatActivity implements View.OnClickListener {
	public List<ContactInfo> allContacts;
	public List<ContactInfo> selectedContacts;
	public ListView contactListView;
	public ContactAdapter contactAdapter;
	public TextView selectAllButton;
	
	

	/**
	 * Starts true so that a non-empty incoming selection shows the 全不选 label. onCreate turns it
	 * false only when that selection is empty.
	 */
	public boolean allSelected = true ;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contact);
		selectedContacts = (List<ContactInfo>)getIntent().getSerializableExtra("selContact");
		Log.e("ContactActivity", "onCreate: "+selectedContacts.size());
		// 第一次进入默认全选
		allContacts = (List<ContactInfo>)getIntent().getSerializableExtra("allContact");
		if (selectedContacts.size() == 0) {
			allSelected = false;
		}



		// 返回
		ImageView backImageView = findViewById(R.id.ivLeft);
		backImageView.setImageResource(R.mipmap.fanhui3x);
		backImageView.setOnClickListener(this);

		// 标题
		TextView textView = findViewById(R.id.tvTitle);
		textView.setText("通讯录");

		// 全选
		selectAllButton = findViewById(R.id.tvRight);
		selectAllButton.setText(allSelected ? "全不选" : "全选");
		selectAllButton.setOnClickListener(this);


		// 联系人列表
		contactListView = findViewById(R.id.lvContact);
		contactAdapter = new ContactAdapter(allContacts, selectedContacts, this);
		contactListView.setAdapter(contactAdapter);


	}


	@Override
	public void onBackPressed() {

		Intent intent = new Intent();
		// Sends back the edited list. The caller dispatches on its own request code 1001 and does
		// not read this result code.
		intent.putExtra("selContact", (Serializable) selectedContacts);
		setResult(1001, intent);
		finish();

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ivLeft:
				Intent intent = new Intent();
				intent.putExtra("selContact", (Serializable) selectedContacts);
				setResult(1001, intent);
				finish();
				break;
			case R.id.tvRight:
				// 全选
				allSelected = !allSelected;
				selectAllButton.setText(allSelected ? "全不选" : "全选");
				// Edits the list taken from the intent in place instead of replacing it, so the
				// list returned on leaving is the one changed here. If allSelected is now false,
				// the selection ends empty.
				selectedContacts.clear();
				if (allSelected) {
					selectedContacts.addAll(allContacts);
				}
				// Points the adapter at this list before the redraw, so the checkmarks follow the
				// new contents.
				contactAdapter.selectedContacts = selectedContacts;
				contactAdapter.notifyDataSetChanged();



				break;
			default:
				break;

		}

	}
}
