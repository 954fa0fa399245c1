/*
 * Per-target bookkeeping for ActionManager: target, persistent flag, action list and iteration
 * cursor.
 */
package com.jalrimex.town.common;

import java.util.ArrayList;

class ActionEntry
{
  a.a.f.g target;
  boolean persistent;
  int cursor = -1;
  final ArrayList<a.a.a.a.a_2> actions = new ArrayList<a.a.a.a.a_2>( 4 );

  ActionEntry()
  {
    super();
  }
}
