/*
 * Keeps a date string, two ints, an id and three longs as public fields set straight from the
 * constructor in declared order.
 */
package com.sellevan.feminap.types;

public class StatItem 
{
	public String date;
	public int l_cycle;	public int l_period;
	public int id;
	public long start; public long end; public long ovul;
	
	public StatItem(String date, int l_cycle, int l_period,int id, long start, long end, long ovul)
	{
		this.date = date; this.l_cycle = l_cycle; this.l_period = l_period;
		this.id = id;
		this.start = start; this.end = end; this.ovul = ovul;
	}

}
