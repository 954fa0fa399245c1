/*
 * Mutable pair of a number and a label; the no-argument constructor leaves number at 0 and label
 * null.
 */
package com.jalrimex.town.data;

// IDと文字列の組

public class IdLabelRecord
{
	public int number;              //  番号
	public String label;            //  文字列
	
	// コンストラクタ
	
	public IdLabelRecord() {}
	
	public IdLabelRecord(int number, String label) {
		this.number = number;
		this.label = label;
	}
}
