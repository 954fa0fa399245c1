/*
 * Text with an int limit and count; nothing in this class keeps count within limit.
 */
package com.jalrimex.town.data;

public class TextCountRecord
{
    public String text;                 //  文字列
    public int limit;                   //  上限
    public int count;                   //  件数
}
