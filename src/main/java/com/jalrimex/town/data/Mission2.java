/*
 * Save record that adds one members array to SaveRecord's inherited fields.
 */
package com.jalrimex.town.data;

public class Mission2 extends SaveRecord
{
    public Character[] members;
}
