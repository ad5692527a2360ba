/*
 * Part of the stand-in for the UC game SDK (a sign-in and billing service that no registry serves):
 * results are delivered to SDKEventReceiver methods marked with @Subscribe.
 */
package cn.gundam.sdk.shell.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int event();
}
