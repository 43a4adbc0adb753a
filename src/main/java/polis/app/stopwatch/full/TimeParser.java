/*
 * Splits a millisecond count into days, hours, minutes, seconds and milliseconds, and formats them
 * as text for display. Each string method calls the matching numeric getter, then zero-pads hours,
 * minutes and seconds to two digits and milliseconds to three.
 */
package polis.app.stopwatch.full;

public class TimeParser {
	
		
	//Methods for getting time values:
	public Integer getDays(Long time){
		Integer days = (int)(time / 86400000); // in milliseconds
		return days;
	}
	
	public Integer getHours(Long time){
		// Takes the remainder within the current day, then whole hours, e.g. 90000000 ms leaves
		// 3600000, giving 1.
		Integer hours = ((int)(time % 86400000)) / 3600000; // in milliseconds
		return hours;
	}	
	
	public Integer getMinutes(Long time){
		// For 3723000 ms, the remainder past whole hours is 123000, giving 2 minutes.
		Integer minutes = ((int)(time % 86400000)) % 3600000 / 60000; // in milliseconds
		return minutes;
	}
	
	public Integer getSeconds(Long time) {
		Integer seconds = (int) ((time / 1000) % 60); // in milliseconds
		return seconds;
	}
	
	public Integer getMilliseconds(Long time) {
		Integer milliseconds = (int) (time % 1000); // in milliseconds
		return milliseconds;


	}
	
	//Methods for getting textual values 
	public String getStringDays(Long time) {
		Integer days = getDays(time);
		return days.toString();
	}
	
	public String getStringHours(Long time) {
		int hours = getHours(time);
		return twoinString(hours);
	}
	
	public String getStringMinutes(Long time) {
		int minutes = getMinutes(time);
		return twoinString(minutes);
	}
	
	public String getStringSeconds(Long time){
		int seconds = getSeconds(time);
		return twoinString(seconds);
	}
	
	public String getStringMilliseconds(Long time){
		int millis = getMilliseconds(time);
		return threeinString(millis);
	
	}
	
	public String twoinString(int i){
		String two = "";
		// Pads single digits only, e.g. 5 becomes "05" and 42 stays "42".
		if(i<10){
			two=two+"0"+i;
		}
		else two=two+i;
		return two;
	}
	
	public String threeinString(int i){
		String three="";
		// For 7 this gives "007", and for 42 it gives "042".
		if(i<10)three="00"+i;
		if(10<=i && i<100)three="0"+i;
		if(i>=100) three=""+i;
		return three;
	}
}
