/*
 * Three strings, title, subtitle and description, all null until assigned.
 */
package com.jalrimex.town.data;

public class TextTriple
{
	public String title;
	public String subtitle;
	public String description;
}
