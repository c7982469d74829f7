/*
 * Static helpers for wall-clock milliseconds, a non-negative nanoTime reading and random UUID
 * strings; main prints sample timings and values.
 */
package unnamed;

import java.util.Date;
import java.util.UUID;

public abstract class TimeUtils{

	public static final long currentTimeMillis(){
		return System.currentTimeMillis();
	}
	
	/**
	 * 取距离当前最近某点的nano count, 绝对值.
	 * 
	 * @return long
	 */
	public static final long nanoTimeAbs(){
		long nt = System.nanoTime();
		// nanoTime may be negative because its origin is arbitrary; the sign is dropped rather
		// than the value being offset.
		if(nt < 0){
			return Math.abs(nt);
		}
		return nt;
	}
	
	/**
	 * get uuid.
	 * 
	 * @return 
	 */
	public static String newUuid()
	{
		UUID uuid = UUID.randomUUID();
		// Yields the 36-character hyphenated form of a random UUID.
		return uuid.toString();
	}
	
	public static void main(String[] as){
		for(int i=0; i<3; i++){
			long nt1 = System.nanoTime();
			long currTime = TimeUtils.currentTimeMillis();
			System.out.println(currTime);
			long nt2 = System.nanoTime();
			System.out.println("times: "+(nt2-nt1));
		}
		
		System.out.println("long sequence: "+TimeUtils.nanoTimeAbs());
		
		long currTime = TimeUtils.currentTimeMillis();
		Date dateObj = new Date(currTime);
		System.out.println(dateObj);
	}
}
