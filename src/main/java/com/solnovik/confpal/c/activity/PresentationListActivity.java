package com.solnovik.confpal.c.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnovik.confpal.c.Configuration;
import com.solnovik.confpal.c.MyBaseAdapter;
import com.solnovik.confpal.c.R;
import com.solnovik.confpal.c.model.Presentation;
import com.solnovik.confpal.c.util.I18nUtil;

import java.util.List;

/**
 * Slides: the ones already downloaded when the title My passes is txt_MyDownloadedSlides (My sends
 * no other sign of the mode), otherwise all downloadable ones. Each row shows the subject and its
 * session; a tap downloads the PDF if needed and opens it.
 */
public class PresentationListActivity extends BaseActivity {
	public static final String LOG_PREFIX_CONFPAL = "PresentationListActivity";

	private List<Presentation> presentations;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.my, R.string.txt_AllDownloadableSlides)) {
			return;
		}
		if (actionBar != null && paramTitle != null) {
			actionBar.setTitle(paramTitle);
		}
		if (I18nUtil.getStr(this, R.string.txt_MyDownloadedSlides).equals(paramTitle)) {
			presentations = Configuration.loadDownloadedPresentations(null, null);
		} else {
			presentations = Configuration.loadAllDownloadablePresentations(null, null);
		}
		ListView listView = (ListView) findViewById(R.id.myListView);
		listView.setAdapter(new PresentationLVAdapter(this, presentations.size()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				slideDownload(presentations.get(position), (ImageView) view.findViewById(R.id.listItemLeftIV));
			}
		});
	}

	public class PresentationLVAdapter extends MyBaseAdapter {
		public PresentationLVAdapter(Context context, int count) {
			super(context, count, "MyT");
		}

		@Override
		protected View buildView(int position) {
			return inflater.inflate(R.layout.listview_item_withpic, null);
		}

		@Override
		protected void fillDataToView(View v, int position) {
			Presentation p = presentations.get(position);
			((TextView) v.findViewById(R.id.homeNameTV)).setText(p.getSubject() + "\n" + p.getSessionName());
			// A downloaded slide has its download time stamped.
			((ImageView) v.findViewById(R.id.listItemLeftIV)).setImageResource(p.getTimestamp() > 0 ? R.drawable.slide : R.drawable.download);
		}

		@Override
		protected void customView(View v, int position) {
		}
	}
}
