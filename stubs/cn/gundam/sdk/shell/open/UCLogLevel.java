/*
 * Part of the stand-in for the UC game SDK (a sign-in and billing service that no registry serves):
 * the log levels and screen orientations that initSdk takes.
 */
package cn.gundam.sdk.shell.open;

public enum UCLogLevel {
    DEBUG
}
