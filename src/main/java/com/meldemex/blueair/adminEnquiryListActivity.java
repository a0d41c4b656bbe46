/*
 * Shows the enquiries found by a search. setEnquiry copies
 * adminSearchEnquiryActivity.enquirySearchItems into its own list once, in onCreate. It then
 * switches between the list and a no-result message and attaches enquiryAdapter, which reads that
 * list. Tapping a row opens adminEnquiryFollowUpsActivity with the chosen enquiry as its
 * "enquiryItem" extra.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldemex.blueair.model.enquiryItem;
import com.meldemex.blueair.util.fontManager;

import java.util.ArrayList;

public class adminEnquiryListActivity extends AppCompatActivity {

	private Activity mContext;
	private ProgressDialog mDialog;

	private ArrayList<enquiryItem> enquiryItems = new ArrayList<enquiryItem>();


	private TextView txt_title,txt_no_result_found;

	private ListView lv_enquiry;

	private LinearLayout ly_back;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_enquiry_list);
		mContext = adminEnquiryListActivity.this;

		initViews();
		setEnquiry();
	}


	private void initViews() {

		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_title.setText("Search");

		txt_no_result_found = (TextView)findViewById(R.id.txt_no_result_found);

		ly_back = (LinearLayout)findViewById(R.id.ly_back);
		ly_back.setVisibility(View.VISIBLE);
		ly_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				finish();
			}
		});

		lv_enquiry = (ListView)findViewById(R.id.lv_enquiry);
		lv_enquiry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {


				Intent intentObj = new Intent(mContext, adminEnquiryFollowUpsActivity.class);
				// The key matches the one adminEnquiryFollowUpsActivity reads. Position indexes
				// enquiryItems because the adapter shows rows in list order.
				intentObj.putExtra("enquiryItem",enquiryItems.get(position));
				startActivity(intentObj);

			}

		});
		setTypeface();

	}

	private void setTypeface() {

		txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());
	}

	private void setEnquiry() {

		// The copy is taken only in onCreate, so later changes to the search results are not seen
		// until this activity is recreated.
		enquiryItems.clear();

		enquiryItems.addAll(adminSearchEnquiryActivity.enquirySearchItems);

		// An empty copy hides the list and shows the no-result text; otherwise the reverse.
		if(enquiryItems.size() > 0) {

			txt_no_result_found.setVisibility(View.GONE);
			lv_enquiry.setVisibility(View.VISIBLE);

		}else {

			txt_no_result_found.setVisibility(View.VISIBLE);
			lv_enquiry.setVisibility(View.GONE);
		}

		enquiryAdapter adapterObj = new enquiryAdapter(mContext);
		lv_enquiry.setAdapter(adapterObj);

	}



	public class enquiryAdapter extends BaseAdapter {

		private Activity activity;

		public enquiryAdapter(Activity a) {
			activity = a;
		}

		@Override
		public int getCount() {
			return enquiryItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer, not the enquiry, so callers index enquiryItems
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			ViewHolder holder;

			// A row is inflated and its fonts set only when no recycled view is offered. Recycled
			// rows reuse the holder stored in their tag.
			if(convertView==null){
				vi = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_enquiry, null);

				holder = new ViewHolder();


				holder.txt_name = (TextView)vi.findViewById(R.id.txt_name);
				holder.txt_enquiry = (TextView)vi.findViewById(R.id.txt_enquiry);
				holder.txt_enquiry_date = (TextView)vi.findViewById(R.id.txt_enquiry_date);

				holder.txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
				holder.txt_enquiry.setTypeface(fontManager.getTypeFaceHelveticaLight());
				holder.txt_enquiry_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

				vi.setTag(holder);

			}else {

				holder = (ViewHolder) vi.getTag();
			}



			// Each enquiry must carry a non-null customer object. The "" prefix makes every value
			// a String, so setText never takes a number as a resource id.
			holder.txt_name.setText(""+enquiryItems.get(position).getCustomerObj().getName());
			holder.txt_enquiry.setText(""+enquiryItems.get(position).getEnquiryfor());
			holder.txt_enquiry_date.setText(""+enquiryItems.get(position).getEnquiryDate());

			return vi;
		}

		public class ViewHolder {

			public TextView txt_name, txt_enquiry, txt_enquiry_date;

		}

	}

}
