/*
 * Keeps one ActionEntry per target in registry and drives their action lists from a(float dt).
 * runAction creates an entry through factory on a target's first action and appends the action.
 * a(dt) advances every non-persistent entry, removing each action whose b() turns true, and drops
 * entries whose list is empty. clearEntry is the only path out of the registry, and each list is
 * guarded by synchronizing on it.
 */
package com.jalrimex.town.common;

/**
 * Simple facade to actions.
 */
public class ActionManager implements a.a.a.h
{
  private static final String TAG = ActionManager.class.getSimpleName();

  private a.a.k.c.a_2 factory = new EntryFactory( this );
  protected final a.a.k.a.e registry = new a.a.k.a.e();

  public ActionManager()
  {
    super();
  }

  public void stopAll()
  {
    for ( a.a.k.a.g node = registry.a() ; node != null ; node = registry.a( node ) )
    {
      ActionEntry entry = (ActionEntry) node.a();
      
      if ( entry != null )
      {
        stopTarget( entry.target );
      }
    }
  }

  @Override
  public void a( float dt )
  {
    for ( a.a.k.a.g node = registry.a() ; node != null ; node = registry.a( node ) )
    {
      ActionEntry entry = (ActionEntry) node.a();
      
      if ( entry != null )
      {
    	// Entries created with pause true are never advanced here, yet they are still cleared once
    	// their list is empty.
    	if(!entry.persistent)
    	{
          synchronized(entry.actions)
          {
            // cursor lives on the entry so removeAt can shift it: with [A,B,C], removing B at
            // cursor 1 sets cursor to 0, and the increment then moves on to C.
            for ( entry.cursor = 0 ; entry.cursor < entry.actions.size() ; entry.cursor++ )
            {
              a.a.a.a.a_2 action = entry.actions.get( entry.cursor );
              action.a( dt );
  
              if ( action.b() )
              {
                action.a(); 
                
                // If a() cleared the entry, for example through stopTarget, cursor is already -1
                // and the removal is skipped.
                if ( registry.a( entry.target ) != null && entry.cursor >= 0 )
                {
                  removeAt( entry.cursor, entry);
                }
              }
            }
            entry.cursor = -1;
          }
    	}

        if ( entry.actions.isEmpty() )
        {
          clearEntry( entry );
        }
      }
    }
  }

  public void runAction( a.a.a.a.a_2 action, a.a.f.g target, boolean pause )
  {
    assert action != null : "Argument action must be non-null";
    assert target != null : "Argument target must be non-null";

    ActionEntry entry = (ActionEntry) registry.a( target );

    if ( entry == null )
    {
      entry = (ActionEntry) factory.c();
      entry.target = target;
      // persistent is fixed when the entry is created; later calls for the same target do not
      // change it.
      entry.persistent = pause;
      registry.a( target, entry );
    }

    synchronized( entry.actions )
    {
      assert ( !entry.actions.contains( action ) ) : "runAction: Action already running";
      entry.actions.add( action );
    }
    action.a( target );
  }

  public void stopTarget( a.a.f.g target )
  {
    if ( target != null )
    {
      ActionEntry entry = (ActionEntry) registry.a( target );

      if ( entry != null )
      {
        clearEntry( entry );
      }
    }
  }


  protected void clearEntry( ActionEntry entry )
  {
    synchronized( entry.actions )
    {
      entry.actions.clear();
    }
    entry.cursor = -1;
    // registry.b needs entry.target, so target is nulled only after this call.
    ActionEntry tmp = (ActionEntry) registry.b( entry.target );
    if ( tmp != null)
    {
      tmp.target = null;
      factory.a( tmp );
    }
  }

  public int countActions( a.a.f.g target )
  {
    int count = 0;
    ActionEntry entry = (ActionEntry) registry.a( target );

    if ( entry != null )
    {
      synchronized( entry.actions )
      {
        count = entry.actions.size();
      }
    }
    return count;
  }

  protected void removeAt( int index, ActionEntry entry)
  {
    synchronized( entry.actions )
    {
      entry.actions.remove( index );

      if ( entry.cursor >= index ) entry.cursor--;
  
      if ( entry.actions.isEmpty() )
      {
        clearEntry( entry );
      }
    }
  }

}
