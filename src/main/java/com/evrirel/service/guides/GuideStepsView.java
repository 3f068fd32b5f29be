/*
 * Renders one guide received in the Intent extra "guide". onCreate adds a bold title to the
 * guide_steps_content LinearLayout. Then, for each step, it adds a full-width image followed by a
 * horizontal row holding a numbered badge and the step text. translateNumberImage supplies the
 * badge drawable for each zero-based step index.
 */
package com.evrirel.service.guides;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirel.service.R;

public class GuideStepsView extends ActionBarActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.guide_steps_view);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.logo_vw);
		
		// The extra is put by GuidesList.onListItemClick; if it is absent, guide is null and the
		// title line below throws.
		GuideObject guide = (GuideObject)getIntent().getSerializableExtra("guide");
		
		LinearLayout content = (LinearLayout)findViewById(R.id.guide_steps_content);
		
		TextView titleTxt = new TextView(this);
		titleTxt.setTextSize(18.0f);
		titleTxt.setTypeface(null, Typeface.BOLD);
		// The header gives the step range, e.g. a guide with 5 steps shows "<title>. Steg 1-5".
		titleTxt.setText(guide.mTitle+". Steg 1-"+guide.getSteps());
		titleTxt.setPadding(20, 30, 0, 50);
		content.addView(titleTxt, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Each pass appends two children to content in order, the step image and then its text
		// row, so image and text stay paired visually.
		for (int i=0; i<guide.getSteps(); i++) {
			ImageView img = new ImageView(this);
			img.setImageDrawable(getResources().getDrawable(guide.getImageId(i)));
			img.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
			img.setScaleType(ScaleType.CENTER_CROP);
			img.setAdjustViewBounds(true);
			content.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			LinearLayout textContent = new LinearLayout(this);
			textContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textContent.setOrientation(LinearLayout.HORIZONTAL);
			textContent.setPadding(20, 20, 10, 80);

			ImageView numImg = new ImageView(this);
			numImg.setImageDrawable(getResources().getDrawable(translateNumberImage(i)));
			// Number badge is 35dp square
			final float scale = this.getResources().getDisplayMetrics().density;
			int widthHeight = (int) (35 * scale + 0.5f);
			textContent.addView(numImg, new LinearLayout.LayoutParams(widthHeight, widthHeight));
			
			TextView tv = new TextView(this);
			tv.setText(guide.getText(i));
			tv.setPadding(10, 10, 0, 0);
			Log.i(getClass().getSimpleName(), guide.getText(i));
			textContent.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			content.addView(textContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
	}
	
	/**
	 * Maps a zero-based step index to its badge drawable: 0 gives guider_1 and 8 gives guider_9.
	 * Any index outside 0-8 keeps the initial guider_1.
	 */
	private int translateNumberImage(int n) {
		int guideId = R.drawable.guider_1;
		switch(n) {
		case 0: guideId = R.drawable.guider_1; break;
		case 1: guideId = R.drawable.guider_2; break;
		case 2: guideId = R.drawable.guider_3; break;
		case 3: guideId = R.drawable.guider_4; break;
		case 4: guideId = R.drawable.guider_5; break;
		case 5: guideId = R.drawable.guider_6; break;
		case 6: guideId = R.drawable.guider_7; break;
		case 7: guideId = R.drawable.guider_8; break;
		case 8: guideId = R.drawable.guider_9; break;
		default: break;
		}
		
		return guideId;
	}
	
}
