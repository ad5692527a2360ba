/*
 * Part of the stand-in for the UC game SDK (a sign-in and billing service that no registry serves):
 * thrown when a call is given no activity.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
