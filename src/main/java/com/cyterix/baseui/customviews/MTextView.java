/*
 * Provides a text view that applies a FontFactory typeface and optional styled attributes
 * (background selector, font name, tint for compound drawables) when it is created. It can also
 * replace one character of its text with an image span. When a listener is given, that span
 * becomes clickable through LinkMovementMethod. Because tapping the span would also fire the
 * view's own click listener, the class keeps that listener in tvClickListener: clickableSpan
 * detaches it on a span click and reattaches it 100 ms later.
 */
package com.cyterix.baseui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.cyterix.baseui.ImageUtils;
import com.cyterix.baseui.R;

public class MTextView extends AppCompatTextView{
	
	public interface IMTextViewListener {
		public void onClickImageSpan();
	}
	
	private Context mContext;
	private IMTextViewListener tvListener;
	private View.OnClickListener tvClickListener; 
	
	public MTextView(Context context) {
		this(context, null);
	}
	
	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
	}
	
	private void init(AttributeSet attrs) {
		// In the layout editor preview it returns early, so no styled attributes are read and no
		// asset font is loaded.
		if(isInEditMode()) return;
		String fontName = null;
		if(attrs != null) {
			TypedArray ta = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.MTextView, 0, 0);
			CustomViewUtils.setBackGroundSelector(this, ta);
			fontName = ta.getString(R.styleable.MTextView_font_name);
			// -1 is the "not set" sentinel, so drawables are tinted only when the attribute
			// supplies another color.
			int color = ta.getColor(R.styleable.MTextView_drawable_overlay_color, -1);
			if(color != -1) {
				setDrawableColor(color);
			}
			ta.recycle();
		}
		// A null fontName makes FontFactory.setFont use Roboto Regular, so every instance gets a
		// typeface even without attributes.
		setFontType(fontName);
	}
	
	
	/**
	 * Tints only the compound drawables present at the time of the call; drawables set later are
	 * not tinted.
	 */
	public void setDrawableColor(int color) {
		Drawable [] drawables = getCompoundDrawables();
		if(drawables != null) {
			for(Drawable drawable : drawables) {
				if(drawable != null)
					ImageUtils.drawOverlay(drawable, color, true);
			}
		}
	}
	
	public void setFontType(String fontName) {
		FontFactory.setFont(mContext, this, fontName);
	}
	
	@Override
	public void setTypeface(Typeface tf) {
		super.setTypeface(tf);
	}
	
	/**
	 * The listener is stored so clickableSpan can restore it after its temporary removal.
	 */
	public void setOnClickListener(View.OnClickListener clickListener) {
		tvClickListener = clickListener;
		setViewOnClickListener(clickListener);
	}
	
	private void setViewOnClickListener(View.OnClickListener clickListener) {
		super.setOnClickListener(clickListener);
	}
	
	public void strikeThru(boolean strikeThru) {
		if(strikeThru) 
			setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		else
			setPaintFlags(getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
	}
	
	public void underLine() {
		// Since & binds tighter than |, this clears strike-through and then sets underline, so the
		// two never show together.
		setPaintFlags(getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG) | Paint.UNDERLINE_TEXT_FLAG);
	}
	
	public void underLine(boolean underLine) {
		if(underLine) underLine();
		else setPaintFlags(getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
	}
	
	/**
	 * @param placeHolder index of the character that is replaced by the image
	 */
	public void setImageSpan(String text, int placeHolder, int imageResId, int horizontalMargin) {
		setImageSpan(text, placeHolder, imageResId, horizontalMargin, null);
	}
	
	/**
	 * @param placeHolder index of the character that is replaced by the image
	 * @param ocl notified when the image is clicked; may be null
	 */
	public void setImageSpan(String text, int placeHolder, int imageResId, int horizontalMargin, IMTextViewListener ocl) {
		// The span covers exactly one character: with text "Tap * to add" and placeHolder 4, the
		// '*' is drawn as the image. placeHolder must be less than the text length, or setSpan
		// throws.
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		PaddingableImageSpan span = new PaddingableImageSpan(mContext, imageResId, horizontalMargin);
		ssb.setSpan(span, placeHolder, placeHolder + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(ocl != null) {
			tvListener = ocl;
			// LinkMovementMethod is needed for the ClickableSpan to receive touches. When ocl is
			// null, no click span is added and the earlier tvListener is left as it was.
			setMovementMethod(LinkMovementMethod.getInstance());
			ssb.setSpan(clickableSpan, placeHolder, placeHolder + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(ssb);
	}
	
	
	private ClickableSpan clickableSpan = new ClickableSpan() {
		@Override
		public void onClick(View widget) {
			// Resets the selection to 0 and clears the selected state, so the tapped span is not
			// left highlighted.
			Selection.setSelection((Spannable)((TextView)widget).getText(), 0);
			widget.setSelected(false);
			tvListener.onClickImageSpan();
			// Suppress the view's own click briefly so the span click doesn't trigger it too.
			setViewOnClickListener(null);
			// The Handler is created on the thread running onClick, the UI thread, so the listener
			// is restored on that thread after 100 ms.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					setViewOnClickListener(tvClickListener);
				}
			}, 100);
		}
		
	};
}
