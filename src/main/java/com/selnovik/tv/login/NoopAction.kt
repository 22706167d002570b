/*
 * Defines a do-nothing callback for places that require an action.
 */
package com.selnovik.tv.login

internal val NoopAction: () -> Unit = {}
