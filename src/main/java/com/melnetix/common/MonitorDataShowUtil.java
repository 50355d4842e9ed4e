/*
 * Normalizes a numeric string for display with three decimals, and passes percentages and empty
 * input through as shown below.
 */
package com.melnetix.common;

/**
 * 用于解决浮点数结果以科学计数法显示的问题
 */
public class MonitorDataShowUtil {

    /**
     * <p>将十进制数字字符串格式化为保留三位小数的形式</p>
     * @param count
     * @return
     */
	public static String formatDouble(String count){
		if((count == null)||("".equals(count))){
 			return "0";
 		} 
		if(count.contains("%")){
            return count;
        }
		// Text that is not a number throws NumberFormatException here.
		Double countDouble = Double.valueOf(count);
		if(countDouble == 0){
			return "0";
		}
		else if(countDouble < 0.001){
			// Any value below 0.001, negatives included, is shown as "0.001".
			return "0.001";
		}
		else{
			// For example, "1.23456E-2" formats as "0.012". The decimal separator follows the
			// default locale.
			return String.format("%.3f", countDouble);
		}
	}
}
