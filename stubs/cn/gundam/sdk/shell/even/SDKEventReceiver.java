/*
 * Part of the stand-in for the UC game SDK (a sign-in and billing service that no registry serves):
 * results are delivered to SDKEventReceiver methods marked with @Subscribe.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
