/*
 * Static helpers: regex checks on numeric strings, screen and bar sizes in pixels, dp-to-pixel
 * conversion, aspect-ratio scaling, and great-circle distance between coordinates.
 */
package com.dalsanex.servicefinderbase.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.actionbarsherlock.R;

import java.util.regex.Pattern;

public class Utilities {

	/**
	 * Matches an optional minus, then digits, then an optional dot with any number of digits. "3."
	 * and "-2.50" match; ".5", "+1" and "1e3" do not.
	 */
	private static Pattern doublePattern = Pattern
			.compile("-?\\d+(\\.\\d*)?");
	private static Pattern integerPattern = Pattern.compile("-?\\d+");

	public static boolean isDouble(String string) {
		// Null or empty input returns false before the matcher runs, and matches() requires the
		// whole string to fit the pattern.
		return !(string == null || string.length() <= 0) && doublePattern.matcher(string).matches();
	}

	public static boolean isInteger(String string) {
		return !(string == null || string.length() <= 0) && integerPattern.matcher(string).matches();
	}
	
	@SuppressLint("NewApi")
	public static int[] getDisplayMetrics(Context context){
           
		// Holds the width in index 0 and the height in index 1, in pixels. HONEYCOMB_MR2 and later
		// use Display.getSize; older versions use the deprecated getters.
		int[] array = new int[2];
		Point size = new Point();
		WindowManager w = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2){
			w.getDefaultDisplay().getSize(size);
			array[0]=size.x;
			array[1]=size.y;
		} else {
			@SuppressWarnings("deprecation")
			Display d = w.getDefaultDisplay(); 
			array[0]= d.getWidth();
			array[1] = d.getHeight();
		}
		return array;
	}
	

	public static int getActionBarHeight(Context context){
		TypedValue typeValue = new TypedValue();
		// The attribute comes from the actionbarsherlock R class, so it is resolved against that
		// library's theme attribute; true follows references to the final value.
		context.getTheme().resolveAttribute(R.attr.actionBarSize, typeValue, true);
		int actionBarHeight = TypedValue.complexToDimensionPixelSize(typeValue.data, context.getResources().getDisplayMetrics());
		return actionBarHeight;
	}
	
	public static int getStatusBarHeight(Context context){
		int result = 0;
		// A fixed 25 dp rounded up rather than a size read from the system: density 1.5 gives
		// 37.5, which becomes 38.
		int heightInPixels = (int) Math.ceil(25 * context.getResources().getDisplayMetrics().density);
		if (heightInPixels > 0) {
			result = heightInPixels;
		}
		return result;
	}
	
	public static float convertDpToPixel(float dp,Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// 160 dpi is the baseline, so 320 dpi doubles the value: 10 dp gives 20 px. No rounding is
		// applied.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}
	
	public static int calAspectRatioDimen(float originalWidth, float originalHeight, int requiredNewDimen, boolean calHeight) {
		
	    float newDimen = 0;

	    // With calHeight true, the result is the height for a new width. For example, 1920x1080
	    // scaled to width 640 gives 640 * 0.5625 = 360. Otherwise the roles of width and height
	    // are swapped.
	    if (calHeight) {
	        float ratio = originalHeight / originalWidth;
	        newDimen = requiredNewDimen * ratio;
	    } else {
	        float ratio = originalWidth / originalHeight;
	        newDimen = requiredNewDimen * ratio;
	    }

	    return Math.round(newDimen);
	}
	
	public static double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
		double theta = lon1 - lon2;
		// Spherical law of cosines on latitudes and the longitude difference; the result is the
		// cosine of the central angle.
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
		// Rounding can take the cosine just above 1 for the same point; acos would give NaN.
		dist = Math.acos(Math.min(dist, 1));
		dist = rad2deg(dist);
		// Each degree of arc is 60 nautical miles, and 1.1515 converts that to statute miles: one
		// degree gives about 69.09 miles.
		dist = dist * 60 * 1.1515;
		// 'K' gives kilometres (one degree is about 111.19 km), 'N' gives nautical miles, and any
		// other character leaves statute miles.
		if (unit == 'K') {
			dist = dist * 1.609344;
		} else if (unit == 'N') {
			dist = dist * 0.8684;
			}
		return (dist);
		}
		
	private static double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}
		
	private static double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

}
