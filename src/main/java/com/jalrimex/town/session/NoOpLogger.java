/*
 * Empty implementation of com.b.a.b, set as Session's default logger.
 */
package com.jalrimex.town.session;

class NoOpLogger implements com.b.a.b {
}
