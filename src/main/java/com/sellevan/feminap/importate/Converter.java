package com.sellevan.feminap.importate;

import android.util.Log;

public class Converter {
	static float lb_u  = 2.20462f;			// 1 kg = 2,20462 lb
	static float ft_u  = 0.0328084f;		// 1 см         = 0,0328084 ft
	static float in_u = 0.393701f;			// 1 см         = 0,393701 in

	public static float kgToLbs(float kg)
	{
		// Rounds to one decimal place: 70 kg gives 154.3 lb.
		return (float) Math.round(kg*lb_u*10)/10;
	}
	public static float lbsToKg(float lb)
	{
		return (float) Math.round((lb/lb_u)*10)/10;
	}
	public static int cmToFt(float cm)
	{
		float in = cm*in_u;
		// The inches are rounded before the int division, as in cmToIn: 170 cm is 66.93 in, giving
		// 67, so 5 ft here and 7 in from cmToIn, and 182 cm gives 6 ft 0 in.
		return Math.round(in)/12;
	}
	public static int cmToIn(float cm)
	{
		float in = cm*in_u;
		return Math.round(in)%12;
	}
	public static float inToCm(int ft, int in) //переводить из футов и дюймов в сантиметры
	{
		int ins = (ft*12)+in;
		Log.e("ins", "ins"+ins);
		Log.e("ins", "-"+ins/in_u);
		return ins/in_u;
	}
	public static float round1(float val)
	{
		return (float) Math.round(val*10)/10;
	}
}
