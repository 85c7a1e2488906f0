/*
 * Builds a feedback screen whose five choices (rate, share, report a problem, suggest an idea,
 * contact) are rows added to a vertical container at run time. onCreate calls init, which loads
 * the row data into arrFeedbackData and wires the back button, and then bindViews, which inflates
 * one row per entry and sets each row's view id to its list position. onItemClick turns a tapped
 * row's id back into that position, reads the entry's title resource and picks the matching
 * Navigator action: open the store page, compose an email or share a text.
 */
package com.cyterix.appbase.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyterix.appbase.R;
import com.cyterix.baseui.config.AppAndHardWareInfo;
import com.cyterix.common.HardWareUtils;
import com.cyterix.common.utils.Navigator;

import java.util.ArrayList;

public class ActivityFeedback extends Activity{
	
	private Activity mContext;
	private LinearLayout feedbackContainer;
	private ArrayList<FeedbackItemData> arrFeedbackData = null;
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a caller holding only an application or service context start
	 * this screen.
	 */
	public static void launch(Context context)
	{
		Intent i = new Intent(context, ActivityFeedback.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mContext = this;
		// init must run before bindViews, since bindViews reads feedbackContainer and
		// arrFeedbackData, which init assigns.
		init();
		bindViews();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	private void init() 
	{
		feedbackContainer = (LinearLayout)findViewById(R.id.feedbackContainer);
		arrFeedbackData = new ArrayList<ActivityFeedback.FeedbackItemData>();
		
		// Each entry pairs title and subtitle string ids with an icon and a background color
		// resolved up front. onItemClick matches on titleResID, so every entry needs its own title
		// id.
		FeedbackItemData perfect = new FeedbackItemData(R.string.feedback_perfect_title, R.string.feedback_perfect_sub_title, R.drawable.feedback_its_perfect, getColorFromRes(R.color.feedback_perfect_bg));
		
		FeedbackItemData share = new FeedbackItemData(R.string.feedback_title_share, R.string.feedback_message_share, R.drawable.feedback_share, getColorFromRes(R.color.feedback_share_bg));
		
		FeedbackItemData wrong = new FeedbackItemData(R.string.feedback_wrong_title, R.string.feedback_wrong_sub_title, R.drawable.feedback_report_problem, getColorFromRes(R.color.feedback_wrong_bg));

		FeedbackItemData idea = new FeedbackItemData(R.string.feedback_idea_title, R.string.feedback_idea_sub_title, R.drawable.feedback_idea, getColorFromRes(R.color.feedback_idea_bg));
		
		FeedbackItemData contact = new FeedbackItemData(R.string.feedback_contact_title,R.string.feedback_contact_sub_title, R.drawable.feedback_e_mail, getColorFromRes(R.color.feedback_contact_bg));
		
		// The order of these adds sets each row's position, and so its view id: perfect 0, share
		// 1, wrong 2, idea 3, contact 4.
		arrFeedbackData.add(perfect);
		arrFeedbackData.add(share);
		arrFeedbackData.add(wrong);
		arrFeedbackData.add(idea);
		arrFeedbackData.add(contact);
		
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				ActivityFeedback.this.finish();
			}
		});
	}
	
	private void bindViews()
	{
		FeedbackItemData data = null;
		View itemView 				= null;
		TextView tvFeedbackTitle 	= null;
		TextView tvFeedbackSubTitle = null;
		ImageView ivFeedbackIcon 	= null;
		// Inflates feedback_item_view once per entry, fills it from the entry and adds it to the
		// container, so the screen shows one row per list element in list order.
		int size = arrFeedbackData.size();
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int LayoutRes = R.layout.feedback_item_view; 
		for(int i = 0; i < size; ++i) {
			data = arrFeedbackData.get(i);
			itemView 			= inflater.inflate(LayoutRes, null);	
			// The row is inflated without a parent and has no layout params until addView gives it
			// the container's defaults. It must be added before getLayoutParams is read, or the
			// cast and weight assignment below would fail.
			feedbackContainer.addView(itemView);
			tvFeedbackTitle 	= (TextView)itemView.findViewById(R.id.tvFeedbackTitle);
			tvFeedbackSubTitle 	= (TextView)itemView.findViewById(R.id.tvFeedbackSubTitle);
			ivFeedbackIcon		= (ImageView)itemView.findViewById(R.id.ivFeedbackIcon);
			
			tvFeedbackTitle.setText(data.titleResID);
			tvFeedbackSubTitle.setText(data.subTitleResID);
			ivFeedbackIcon.setImageResource(data.drawableID);
			itemView.setBackgroundColor(data.bgColor);
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)itemView.getLayoutParams();
			// Weight 1 on every row makes the rows share the container's space equally.
			params.weight = 1;
			
			// The view id is reused as the list index; for example, tapping the third row gives id
			// 2, and arrFeedbackData.get(2) returns the wrong entry, which opens the
			// report-a-problem email.
			itemView.setId(i);
			itemView.setOnClickListener(onItemClick);
		}
	}
	
	private View.OnClickListener onItemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			int itemPosition = v.getId();
			FeedbackItemData data = arrFeedbackData.get(itemPosition);
			// Only the perfect entry opens the market page. The three email branches differ only
			// in the subject and body passed; only the problem report attaches device info as its
			// body.
			if(data.titleResID == R.string.feedback_perfect_title)
			{
				Navigator.launchMarket(mContext, AppAndHardWareInfo.getInstance(getApplicationContext()).getPackageName());
			}
			else if(data.titleResID == R.string.feedback_wrong_title)
			{
				Navigator.launchMailIntent(mContext, getString(R.string.feedback_title_report_a_problem), getString(R.string.feedback_subject_report_problem), AppAndHardWareInfo.getInstance(mContext).getDeviceInfo(), getString(R.string.contact_me_email));
			}
			else if(data.titleResID == R.string.feedback_idea_title)
			{
				Navigator.launchMailIntent(mContext, getString(R.string.feedback_idea_title), getString(R.string.feedback_idea_sub_title), "", getString(R.string.contact_me_email));
			}
			else if(data.titleResID == R.string.feedback_contact_title)
			{
				Navigator.launchMailIntent(mContext, getString(R.string.feedback_contact_title), "", "", getString(R.string.contact_me_email));
			}
			else if(data.titleResID == R.string.feedback_title_share)
			{
				// The share text is the prefix string, a newline, and then the app's market URL,
				// offered through a chooser.
				String shareMessage = getString(R.string.feedback_share_content_prefix) + "\n" + Navigator.getMarketUrl(getApplicationContext());
				Navigator.shareText(ActivityFeedback.this, getString(R.string.feedback_share_chooser_title), shareMessage);
			}
		}
	};
	
	private int getColorFromRes(int res) {
		// Context.getColor exists only from API 23, so the version check selects it there and
		// falls back to the older Resources.getColor otherwise.
		if(HardWareUtils.isCurrentOSGreaterThan(android.os.Build.VERSION_CODES.LOLLIPOP_MR1)) {
			return getColor(res);
		} else {
			return getResources().getColor(res);
		}
	}
	
	/**
	 * Holds resource ids for one row plus an already resolved ARGB background color, not a color
	 * resource id.
	 */
	class FeedbackItemData
	{
		public int titleResID;
		public int drawableID;
		public int subTitleResID;
		public int bgColor;
		
		public FeedbackItemData(int titleResID, int subTitleResID, int drawbleID, int bgColor) 
		{
			this.titleResID 	= titleResID;
			this.subTitleResID	= subTitleResID;
			this.drawableID		= drawbleID;
			this.bgColor		= bgColor;
		}
	}
}
