/*
 * Supplies fresh ActionEntry objects to ActionManager by overriding b(), and keeps the owning
 * manager.
 */
package com.jalrimex.town.common;

class EntryFactory extends a.a.k.c.a_2
{
  final ActionManager owner;

  EntryFactory( ActionManager mgr )
  {
    super();
    owner = mgr;
  }

  protected ActionEntry createEntry()
  {
    return new ActionEntry();
  }

  @Override
  protected Object b()
  {
    return createEntry();
  }
}
