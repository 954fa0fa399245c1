/*
 * Holds int sender and channel, text, nickname, avatar and time strings, and a read flag.
 */
package com.jalrimex.town.data;

public class ChatMessage
{
    public int sender;
    public int channel;
    public String text;
    public String nickname;
    public String avatar;
    public boolean read;
    public String time;
}
