/*
 * SaveRecord subclass wrapping one ChatMessage array, which stays null until assigned.
 */
package com.jalrimex.town.data;

public class ChatHistory extends SaveRecord
{
    public ChatMessage[] messages;
}
