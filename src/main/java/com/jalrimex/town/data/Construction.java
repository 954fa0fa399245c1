/*
 * SaveRecord subclass holding a single Label field named plan.
 */
package com.jalrimex.town.data;

public class Construction extends SaveRecord
{
    public Label plan;
}
