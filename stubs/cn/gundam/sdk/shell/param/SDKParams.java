/*
 * Part of the stand-in for the UC game SDK (a sign-in and billing service that no registry serves):
 * the named values that the SDK calls take.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
