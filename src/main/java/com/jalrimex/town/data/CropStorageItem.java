/*
 * A record of five ints stored as given by the constructor, with no range checks on rotation or
 * zIndex.
 */
package com.jalrimex.town.data;

public class CropStorageItem
{
	public int id;
	public int width;
	public int typeId;
	public int zIndex;
	public int rotation;

	public CropStorageItem(int id, int width, int typeId, int zIndex, int rotation) {
		this.id = id;
		this.width = width;
		this.typeId = typeId;
		this.zIndex = zIndex;
		this.rotation = rotation;
	}
}
