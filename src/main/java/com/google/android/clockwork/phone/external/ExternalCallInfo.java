/*
 * Empty abstract base type; subclasses supply the actual call details.
 */
package com.google.android.clockwork.phone.external;

public abstract class ExternalCallInfo {
}
