/*
 * Extends NamedRecord with a TextHolder and a TextTriple.
 */
package com.jalrimex.town.data;

public class TextEntry2 extends NamedRecord
{
	public TextHolder text;
	public TextTriple detail;
}
