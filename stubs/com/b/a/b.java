/*
 * A plain stand-in for the outside sign-in SDK's logger type that session.Session holds (its
 * NoOpLogger implements it), not that SDK. The code calls no member of it.
 */
package com.b.a;

public interface b {
}
