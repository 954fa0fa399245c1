/*
 * Holds name, nickname, email, phone and note strings plus tags and aliases arrays.
 */
package com.jalrimex.town.data;

public class Contact
{
    public String name;
    public String nickname;
    public String email;
    public String phone;
    public String[] tags;
    public String[] aliases;
    public String note;
}
