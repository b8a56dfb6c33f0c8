/*
 * Holds one row of display text with public fields set once by the constructor; every value is a
 * String except color.
 */
package com.sellevan.feminap.types;

public class ReportItem
{
	public String day; public String day_of_week;
	public String menstr;
	public String title;
	public String notes;
	public String pill;
	public String symp;
	public String love;

	public String temp; public String weight;

	public String smile; public int color;

	/**
	 * Title comes before menstr and smile before weight here, so swapped String arguments would
	 * compile silently.
	 */
	public ReportItem(String day, String day_of_week, String title, String menstr, String notes, String pill, String symp,
                      String love, String temp, String smile, String weight, int color)
	{
		this.day = day; this.day_of_week = day_of_week;
		this.title= title;
		this.notes = notes;this.pill = pill;this.symp = symp;this.love = love;
		this.temp = temp;this.smile = smile; this.weight = weight;
		this.color = color;
        this.menstr = menstr;
	}
}
