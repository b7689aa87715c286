/*
 * Maps a child's data to a drawable resource id for its avatar, in a static and an animated
 * variant. The entry methods pick the gray family when the install status is not installed and the
 * color family otherwise. Each family then switches on gender, sending any value other than BOY or
 * GIRL to the boy branch. Only the gray family goes on to switch on mood; the color family ignores
 * it. A null gender or mood throws NullPointerException from the switch instead of reaching
 * default.
 */
package com.ixrania.surfie.utils;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

public class CucumberFactory {

	/**
	 * Returns a static image id. For example, an installed GIRL yields gr_girl_01 whatever her
	 * mood, while a not-installed GIRL with mood SAD yields rd_girl_sad.
	 */
	public static int getCucumberResourceNoAnim(ChildDataResponseEntity childData)
	{
		int result;
		if(!childData.getInstallStatus().isInstalled())
		{
			result = getGrayCucumber(childData);
		}
		else
		{
			result = getColorCucumber(childData);
		}
		return result;
	}

	/**
	 * Animated counterpart of the method above. A not-installed BOY whose mood is neither BLUE nor
	 * SAD gets gr_boy_anim, which is the same id an installed BOY gets.
	 */
	public static int getCucumberResourceWithAnim(ChildDataResponseEntity childData)
	{
		int result;
		if(!childData.getInstallStatus().isInstalled())
		{
			result = getGrayCucumberWithAnim(childData);
		}
		else
		{
			result = getColorCucumberWithAnim(childData);
		}
		return result;
	}
	
	public static int getGrayCucumberWithAnim(ChildDataResponseEntity childData)
	{
		int result;
		switch(childData.getGender())
		{
		case BOY:
			result = getGrayBoyCucumberWithAnim(childData);
			break;
		case GIRL:
			result = getGrayGirlCucumberWithAnim(childData);
			break;
		default:
			result = getGrayBoyCucumberWithAnim(childData); //this is the default gender
			break;
		}
		return result;
	}

	private static int getGrayGirlCucumberWithAnim(ChildDataResponseEntity childData) {
		int result;
		// BLUE and SAD have their own drawables, and every other mood falls to the default branch.
		switch(childData.getUserMood())
		{
		case BLUE:
			result = R.drawable.ylw_girl_anim;
			break;
		case SAD:
			result = R.drawable.rd_girl_anim;
			break;
		default:
			result = R.drawable.gr_girl_anim;
		}
		return result;
	}

	private static int getGrayBoyCucumberWithAnim(ChildDataResponseEntity childData) {
		int result;
		switch(childData.getUserMood())
		{
		case BLUE:
			result = R.drawable.ylw_boy_anim;
			break;
		case SAD:
			result = R.drawable.rd_boy_anim;
			break;
		default:
			result = R.drawable.gr_boy_anim;
		}
		return result;
	}

	public static int getGrayCucumber(ChildDataResponseEntity childData) {
		int result;
		switch(childData.getGender())
		{
		case BOY:
			result = getGrayBoyCucumber(childData);
			break;
		case GIRL:
			result = getGrayGirlCucumber(childData);
			break;
		default:
			result = getGrayBoyCucumber(childData); //this is the default gender
			break;
		}

		return result;

	}

	private static int getGrayGirlCucumber(ChildDataResponseEntity childData) {
		int result;
		switch(childData.getUserMood())
		{
		case BLUE:
			result = R.drawable.ylwgirl_blue;
			break;
		case SAD:
			result = R.drawable.rd_girl_sad;
			break;
		default:
			result = R.drawable.gr_girl_happy;
		}
		return result;
	}

	private static int getGrayBoyCucumber(ChildDataResponseEntity childData) {
		int result;
		switch(childData.getUserMood())
		{
		case BLUE:
			result = R.drawable.ylwboy_blue;
			break;
		case SAD:
			result = R.drawable.rd_boy_sad;
			break;
		default:
			result = R.drawable.gr_boy_happy;
		}
		return result;
	}

	/**
	 * Reached only through getCucumberResourceNoAnim, which is why it is private while
	 * getGrayCucumber is public.
	 */
	private static int getColorCucumber(ChildDataResponseEntity childData)
	{
		int result;
		switch(childData.getGender())
		{
		case BOY:
				result = getColorBoyCucumber(childData);
			break;
		case GIRL:
				result = getColorGirlCucumber(childData);
			break;
		default:
			result = getColorBoyCucumber(childData); //this is the default gender
				break;
		}
		return result;
	}

	private static int getColorCucumberWithAnim(ChildDataResponseEntity childData)
	{
		int result;
		switch(childData.getGender())
		{
		case BOY:
				result = getColorBoyCucumberWithAnim(childData);
			break;
		case GIRL:
			result = getColorGirlCucumberWithAnim(childData);
			break;
		default:
			result = getColorBoyCucumberWithAnim(childData); //this is the default gender
				break;
		}
		return result;
	}

	/**
	 * The color getters take childData but read nothing from it, so mood and install details never
	 * change their result.
	 */
	private static int getColorBoyCucumber(ChildDataResponseEntity childData) {
		return R.drawable.gr_boy_01;
	}

	private static int getColorBoyCucumberWithAnim(ChildDataResponseEntity childData) {
		return R.drawable.gr_boy_anim;
	}
	
	private static int getColorGirlCucumber(ChildDataResponseEntity childData) {
		return R.drawable.gr_girl_01;
	}

	private static int getColorGirlCucumberWithAnim(ChildDataResponseEntity childData) {
		return R.drawable.gr_girl_anim;
	}
}
