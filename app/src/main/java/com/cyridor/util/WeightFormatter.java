/*
 * Formats grams as kilograms with a "kg" suffix, using three decimals below 10 g so that, for
 * example, 5 g shows as 0.005 kg.
 */
package com.cyridor.util;

import java.text.DecimalFormat;

public class WeightFormatter {
	
	static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
	static DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");
	
	public static String formatKilograms(long grams) {
		double kg = (double)grams / 1000.0;
		
		if(grams < 10) {
			return threeDecimalFormat.format(kg)+" kg";			
		} else {
			return twoDecimalFormat.format(kg)+" kg";	
		}
		
	}
	

}
