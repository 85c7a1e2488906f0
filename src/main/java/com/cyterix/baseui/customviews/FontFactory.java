package com.cyterix.baseui.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Font chooser for all the avenues of the application.<br>
 * The font cache map is on an static object throughout the whole application.
 */
public class FontFactory
{
	/**
	 * Keyed by lowercased font name, so cache lookups ignore case. The cache lives as long as the
	 * process.
	 */
	private static final HashMap<String, Typeface> mapFonts = new HashMap<String, Typeface>();
	
	public static enum FONT_DETAILS
	{
		CREDIT_CARD			("credit"				,"fonts/kredit.ttf"),
		ROBOTO_REGULAR		("roboto_regular"		,"fonts/Roboto-Regular.ttf"),
		ROBOTO_LIGHT		("roboto_light"			,"fonts/Roboto-Light.ttf"),
		ROBOTO_THING		("roboto_thin"			,"fonts/Roboto-Thin.ttf"),
		ROBOTO_MEDIUM		("roboto_medium"		,"fonts/Roboto-Medium.ttf"),
		ROBOTO_ITALIC		("roboto_italic"		,"fonts/Roboto-Italic.ttf"),
		ROBOTO_BOLD			("roboto_bold"			,"fonts/Roboto-Bold.ttf"),
		DIMBO_REGULAR		("dimbo"				,"fonts/Dimbo_Regular.ttf"),
		DIMBO_ITALIC		("dimbo_italic"			,"fonts/Dimbo_Italic.ttf");

		private String fontName, fontPath;
		
		private FONT_DETAILS(String fontName, String fontPath)
		{
			this.fontName = fontName;
			this.fontPath = fontPath;
		}
		
		public String getFontName()
		{
			return fontName;
		}
		
		public String getFontPath()
		{
			return fontPath;
		}
		
		/**
		 * Matches ignoring case. An unknown name falls back to the Roboto Regular path.
		 */
		public static String getFontPath(String fontName)
		{
			for(FONT_DETAILS details : FONT_DETAILS.values())
			{
				if(details.getFontName().equalsIgnoreCase(fontName))
					return details.getFontPath();
			}
			return ROBOTO_REGULAR.fontPath;
		}
	}

	/**
	 * Provides the font intended for the TTF font name passed.<br>
	 * <b>Note:</b><br>
	 * -->First of all the lookup is performed in the cache map.<br>
	 * -->Failing which we will try to load the font from the <b>assets</b> directory.<br>
	 * Returns the font if found anywhere.
	 */
	public static Typeface getFont(Context context, String fontName)
	{
		Typeface font				= null;
		// fontName must not be null here. An unknown name is cached under its own key, holding the
		// Roboto Regular typeface.
		String actualFontName		= fontName.toLowerCase();
		font = mapFonts.get(actualFontName);
		if(font == null) // font is not present in the cache map.
		{
			String fontPath	= FONT_DETAILS.getFontPath(actualFontName);
			try {
				font = Typeface.createFromAsset(context.getAssets(), fontPath);
				if(font != null) // Font was found.
				{
					mapFonts.put(actualFontName, font); // Putting the font into the cache map.
				}
			} catch (Exception e) 
			{
				// Nothing is cached on failure, so the next call tries the load again. In that
				// case null is returned.
				e.printStackTrace();
			}
		}
		return font;
	}
	
	/**
	 *Sets the font chosen in the view passed.<br>
	 * 
	 * <b>Note: If the font name is found as <b>null</b> then the default font is applied</b>
	 */
	public static void setFont(Context context, TextView textView, String fontName)
	{
		// Guarantees getFont gets a non-null name.
		if(fontName == null)
		{
			fontName = FONT_DETAILS.ROBOTO_REGULAR.getFontName();
		}
		
		Typeface font = getFont(context, fontName);
		// If the font fails to load, the view keeps its current typeface.
		if(font != null)
			textView.setTypeface(font);
	}
}
