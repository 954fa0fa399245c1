package com.jalrimex.town.data;

// 時間範囲

public class TimeRangeRecord
{
	/**
	 * Nothing here enforces that startTime is not after endTime.
	 */
	public long startTime;          //  開始日時
	public long endTime;            //  終了日時

}
