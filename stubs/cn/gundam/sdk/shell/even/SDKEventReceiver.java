// Stand-in for the UC game SDK (sign-in and billing), which can't be had here.
package cn.gundam.sdk.shell.even;

/** Receives SDK events through its methods annotated with {@link Subscribe}. */
public abstract class SDKEventReceiver {
}
